/*
 * Shows a fixed list of six Wi-Fi check rows in a RecyclerView, each with a title and a status
 * icon. The caller passes a WifiDetect to setDetectResult, which rebinds every row.
 * onBindViewHolder then reads the field that matches the row's position. It maps that value to an
 * icon, icon visibility, title opacity, and whether the shared rotate animation runs. Until a
 * result arrives, every row is shown as pending with its icon hidden.
 */
package com.zenretec.cleansdk.wifi.safe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenretec.cleansdk.R;

public class WifiAdapter extends RecyclerView.Adapter<WifiAdapter.WifiViewHolder> {

    /**
     * The number and order of these titles decide which WifiDetect field each position reads in
     * onBindViewHolder.
     */
    public static final String[] CHECK_TITLES = {"虚假WiFi验证", "钓鱼WiFi验证", "DNS劫持", "WiFi加密", "Arp异常", "SSL Strip攻击"};

    private WifiDetect detectResult;

    private Context context;

    private Animation loadingAnimation;

    public WifiAdapter(Context context) {
        super();
        this.context = context;
        // A rotation about the icon's own centre, with one instance shared by every row. Each turn
        // takes 500ms, and it repeats 8 times after the first for nine turns in total. fillAfter
        // holds the final angle.
        loadingAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setDuration(500);
        loadingAnimation.setRepeatCount(8);
        loadingAnimation.setFillAfter(true);
    }

    @Override
    public int getItemCount() {
        // There are always six rows, with or without a result; the result only changes how each
        // row is drawn.
        return CHECK_TITLES.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row is rebound, so passing null returns all rows to the pending state.
     */
    public void setDetectResult(WifiDetect detectResult){
        this.detectResult = detectResult;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public WifiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_item_wifi_scan, parent, false);
            return new WifiViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull WifiAdapter.WifiViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        if (holder.nameView!=null) {
            holder.nameView.setText(CHECK_TITLES[position]);
        }
        if (holder.statusView!=null){
            if (detectResult==null){
                // With no result yet, the status icon is hidden, but the rotation is still started
                // on it.
                holder.statusView.setVisibility(View.INVISIBLE);
                if (loadingAnimation != null) {
                    holder.statusView.startAnimation(loadingAnimation);
                }
            } else {
                int status = 0;
                // Position picks the field in CHECK_TITLES order, so position 2 reads detectDNS.
                switch (position){
                    case 0:
                        status = detectResult.detectFake;
                        break;
                    case 1:
                        status = detectResult.detectFishing;
                        break;
                    case 2:
                        status = detectResult.detectDNS;
                        break;
                    case 3:
                        status = detectResult.detectSecurity;
                        break;
                    case 4:
                        status = detectResult.detectARP;
                        break;
                    case 5:
                        status = detectResult.detectSSL;
                        break;
                }

                // A value outside 0 to 3 matches no case, so a recycled holder keeps the icon,
                // visibility and alpha it was last bound with.
                switch (status){
                    case 0:
                        // Status 0 hides the icon and dims the title to 60% opacity; the image and
                        // any running animation are left unchanged.
                        holder.statusView.setVisibility(View.INVISIBLE);
                        holder.nameView.setAlpha(0.6f);
                        break;
                    case 1:
                        holder.statusView.setVisibility(View.VISIBLE);
                        holder.statusView.setImageResource(R.drawable.wifiscan_ic_loading);
                        if (loadingAnimation != null) {
                            holder.statusView.startAnimation(loadingAnimation);
                        }
                        holder.nameView.setAlpha(1f);
                        break;
                    case 2:
                        holder.statusView.setVisibility(View.VISIBLE);
                        // Clearing the animation first stops a spinner left over from an earlier
                        // status 1 binding before the result icon is shown.
                        holder.statusView.clearAnimation();
                        holder.statusView.setImageResource(R.drawable.wifiscan_ic_complete);
                        holder.nameView.setAlpha(1f);
                        break;
                    case 3:
                        holder.statusView.setVisibility(View.VISIBLE);
                        holder.statusView.clearAnimation();
                        holder.statusView.setImageResource(R.drawable.wifiscan_ic_warning);
                        holder.nameView.setAlpha(1f);
                        break;
                }

            }
        }

    }

    /**
     * Caches the title and status views, which are looked up once for each inflated row.
     */
    class WifiViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        private ImageView statusView;

        public WifiViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_item_name);
            statusView = itemView.findViewById(R.id.iv_item_status);
        }
    }
}
