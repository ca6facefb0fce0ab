/*
 * Shows the WiFi scan result on the shared clean-result screen. newInstance stores the WifiDetect
 * in the arguments. createContentView reads it back and shows the plain security text when all six
 * checks equal 2; otherwise it shows a warning built by buildDescription. filterItems removes at
 * most one list entry and getStatType supplies the "wifi" label.
 */
package com.zenretec.cleansdk.wifi.safe;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrevik.libclean.mode.MessageInfo;
import com.melrevik.libclean.utils.CollectionUtils;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.over.base.DefaultCleanOverFragment;
import com.zenretec.cleansdk.widget.FixedRatioImageView;

import java.util.Iterator;
import java.util.List;

public class WifiScanOverFragment extends DefaultCleanOverFragment {

    private static final String RESULT_KEY = "wifi_scan_result";
    private LinearLayout headRootView;
    /**
     * The flag is read only when the content view is created. hideHeadRoot must therefore run
     * before that point to take effect, while showHeadRoot acts directly on the existing view.
     */
    private boolean headRootVisible = true;

    public static WifiScanOverFragment newInstance(WifiDetect result) {
        WifiScanOverFragment fragment = new WifiScanOverFragment();
        // The base arguments come from createArguments. The result is added with putSerializable,
        // so WifiDetect must implement Serializable.
        Bundle args = fragment.createArguments(0L, 0L);
        args.putSerializable(RESULT_KEY, result);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 显示清理完成头布局
     */
    public void showHeadRoot() {
        // This does nothing before the view exists or while the fragment is not added. It also
        // leaves headRootVisible unchanged, so a recreated view still follows the flag.
        if (isAdded()) {
            if (headRootView != null) {
                headRootView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createContentView() {

        // The layout is inflated with the base class's headContainer as parent for layout
        // parameters but is not attached to it.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);

        headRootView = root.findViewById(R.id.head_root_view);
        headRootView.setVisibility(headRootVisible ? View.VISIBLE : View.GONE);

        View over = root.findViewById(R.id.fl_corner_decorate);
        if (over != null) {
            over.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }

        FixedRatioImageView image = (FixedRatioImageView) root.findViewById(R.id.img_result_head_bg);

        TextView desc = (TextView) root.findViewById(R.id.tv_clean_desc);
        ImageView done = (ImageView) root.findViewById(R.id.iv_done);
        Bundle bundle = getArguments();
        if (bundle != null) {
            WifiDetect result = (WifiDetect) bundle.getSerializable(RESULT_KEY);
            if (result != null) {
                // Any check value other than 2 takes the warning branch. A value other than 2 or 3
                // reaches this branch but adds nothing to buildDescription's count.
                if (result.detectFake == 2 && result.detectFishing == 2 && result.detectDNS == 2
                        && result.detectSecurity == 2 && result.detectARP == 2
                        && result.detectSSL == 2) {
                    image.setImageResource(R.drawable.shape_scan_head_blue_bg);
                    done.setImageResource(R.drawable.clean_finish_icon);
                    desc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    desc.setText(getString(R.string.security));
                } else {
                    image.setImageResource(R.drawable.bg_wifi_scan_warning);
                    done.setImageResource(R.drawable.resultspage_ic_warning);
                    desc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    desc.setText(buildDescription(result));
                }
            }
        }

        return root;
    }

    /**
     * 隐藏清理结果头布局
     */
    public void hideHeadRoot() {
        headRootVisible = false;
    }

    @Override
    protected void filterItems(List<MessageInfo> result) {
        // Returns immediately on an empty list, as reported by CollectionUtils.
        if (CollectionUtils.isEmpty(result)) {
            return;
        }

        for (Iterator<MessageInfo> iterator = result.iterator(); iterator.hasNext(); ) {
            MessageInfo info = iterator.next();
            if (info == null) continue;
            // Removes the first entry whose iconResId is 12, skipping null entries. It returns
            // right after the removal, so at most one entry is dropped and the iterator is not
            // advanced again.
            if (12 == info.iconResId) {
                iterator.remove();
                return;
            }
        }

    }

    /**
     * Counts the checks equal to 3 and names the first one in the order fake, phishing, DNS,
     * encryption, ARP, SSL. If DNS and SSL both equal 3, the result is "DNS劫持等2个问题". If only ARP
     * equals 3, the result is "ARP异常问题".
     */
    private String buildDescription(WifiDetect result) {
        int warning = 0;
        String title = "";
        if (result.detectFake == 3) {
            warning++;
            if (TextUtils.isEmpty(title)) {
                title = "虚假WiFi";
            }
        }

        if (result.detectFishing == 3) {
            warning++;
            if (TextUtils.isEmpty(title)) {
                title = "钓鱼WiFi";
            }
        }

        if (result.detectDNS == 3) {
            warning++;
            if (TextUtils.isEmpty(title)) {
                title = "DNS劫持";
            }
        }

        if (result.detectSecurity == 3) {
            warning++;
            if (TextUtils.isEmpty(title)) {
                title = "WiFi加密";
            }
        }

        if (result.detectARP == 3) {
            warning++;
            if (TextUtils.isEmpty(title)) {
                title = "ARP异常";
            }
        }

        if (result.detectSSL == 3) {
            warning++;
            if (TextUtils.isEmpty(title)) {
                title = "SSL Strip攻击";
            }
        }

        StringBuilder sBuilder = new StringBuilder(title);
        if (warning > 1) {
            sBuilder.append("等");
            sBuilder.append(warning);
            sBuilder.append("个问题");
        } else {
            sBuilder.append("问题");
        }

        return sBuilder.toString();
    }

    @Override
    protected String getStatType() {
        // This label identifies the screen to the base class as the WiFi result.
        return "wifi";
    }
}
