/*
 * Shows recycle-bin pictures as grid cells, each with a thumbnail, a selection check, a selected
 * overlay and a remaining-days label. The adapter keeps its own list, filled by the constructor or
 * setData, but the RecyclableInfo objects in it are shared with the caller, so toggling a check
 * flips info.selected on the same object the caller holds. Check taps go out through
 * OnDataChangeListener with the item's path and new state. Taps elsewhere on a cell open
 * FileBigImageActivity at that position.
 */
package com.zenretec.cleansdk.recyclebin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.libclean.permission.ActivityUtils;
import com.melrevik.libclean.utils.DeviceInfo2;
import com.melrevik.libclean.utils.DensityUtils;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.filebrowser.FileBigImageActivity;
import com.zenretec.cleansdk.util.DateUtils2;
import com.zenretec.cleansdk.imageloader.ImageLoader2;
import com.zenretec.cleansdk.recyclebin.RecyclableInfo;

import java.util.ArrayList;
import java.util.List;

public class RecycleBinPicGridAdapter extends RecyclerView.Adapter<RecycleBinPicGridAdapter.PreviewHolder>
{
    /**
     * The caller's items are copied into this list rather than assigned, so later changes to the
     * caller's list reach the adapter only through setData.
     */
    private List<RecyclableInfo> data = new ArrayList<>();
    private Context context;
    private int itemSize;
    private int lastItemSize;

    public RecycleBinPicGridAdapter(Context context, List<RecyclableInfo> data)
    {
        this.context = context;
        if (data != null)
        {
            this.data.addAll(data);
        }
        // One third of the width left after two 15dp side margins and two 9dp gaps. On a 1080px
        // screen where dp2px(15) is 45 and dp2px(9) is 27, this is (1080 - 90 - 54) / 3 = 312px,
        // and the thumbnail is requested at that size in both dimensions.
        itemSize = (DeviceInfo2.getScreenWidth() - DensityUtils.dp2px(15) * 2 - DensityUtils.dp2px(9) * 2) / 3;
        lastItemSize = itemSize;
    }

    public List<RecyclableInfo> getData()
    {
        return data;
    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    /**
     * With overlay true the list is replaced, otherwise datas is appended; a null datas leaves
     * everything unchanged and triggers no refresh.
     */
    public void setData(List<RecyclableInfo> datas, boolean overlay)
    {
        if (datas == null)
        {
            return;
        }
        if (overlay)
        {
            data.clear();
        }
        data.addAll(datas);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PreviewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_recycle_bin_preview, viewGroup, false);
        return new PreviewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewHolder viewHolder, final int position)
    {
        if (data == null || position >= data.size())
        {
            return;
        }

        final RecyclableInfo info = data.get(position);

        if (info == null)
        {
            return;
        }

        try
        {
            ImageLoader2.loadResized(viewHolder.coverImage, "file://".concat(info.path), itemSize, lastItemSize);
            viewHolder.checkIcon.setSelected(info.selected);
            // items are kept for seven days (in milliseconds)
            long remainMillis = 604800000L - (System.currentTimeMillis() - info.time);
            // For an item moved in 2.5 days ago, the remainder is 604800000 - 216000000 =
            // 388800000 ms, which DateUtils2.toCeilDays turns into the day count shown. The
            // overlay below is visible only while the cell is selected.
            long days = DateUtils2.toCeilDays(remainMillis);
            viewHolder.dateText.setText(days + "天");
            viewHolder.layerView.setVisibility(viewHolder.checkIcon.isSelected() ? View.VISIBLE : View.GONE);

            viewHolder.checkIcon.setOnClickListener(v ->
            {
                info.selected = !info.selected;
                // Rebinding this position redraws the check and overlay from the flipped flag;
                // position is the value captured when the cell was bound.
                notifyItemChanged(position);
                if (dataChangeListener != null)
                {
                    dataChangeListener.onChanged(info.path, info.selected);
                }
            });
            viewHolder.itemView.setOnClickListener(v ->
            {
                // Only an Activity context can launch the viewer; with any other context the tap
                // does nothing.
                if (!(context instanceof Activity))
                {
                    return;
                }
                Activity activity = (Activity) context;
                if (ActivityUtils.isInvalid(activity))
                {
                    return;
                }
                Intent intent = new Intent(activity, FileBigImageActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("key_from", 2);
                activity.startActivity(intent);
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public static class PreviewHolder extends RecyclerView.ViewHolder
    {
        public SimpleDraweeView coverImage;
        public ImageView checkIcon;
        public TextView dateText;
        public View layerView;

        public PreviewHolder(@NonNull View itemView)
        {
            super(itemView);
            coverImage = itemView.findViewById(R.id.img_cover);
            checkIcon = itemView.findViewById(R.id.img_check);
            dateText = itemView.findViewById(R.id.tv_date);
            layerView = itemView.findViewById(R.id.img_layer);
        }
    }

    public interface OnItemClickListener
    {

    }

    /**
     * May stay null, in which case a toggle only updates the item and its cell.
     */
    private OnDataChangeListener dataChangeListener;

    public void setOnDataChangeListener(OnDataChangeListener l)
    {
        dataChangeListener = l;
    }

    public interface OnDataChangeListener
    {
        void onChanged(String path, boolean selected);
    }
}
