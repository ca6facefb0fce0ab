// Stand-in for the cloudAds plugin's interstitial screen: one native ad's title and text in a card over a dim backdrop, with a close button.
package com.zalbevan.adware;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hosted by the host's translucent holder screen, which the plugin starts with this class in
 * "extra_plugin_bundle"; the ad and its listener wait here under the id the intent carries.
 */
public class InterstitialFragment extends Fragment {

    static final String HOLDER_ACTIVITY = "com.zalbevan.shell.activity.holder.CloudTranslucentFragmentActivity";
    static final String EXTRA_AD_ID = "cloud_ads_interstitial_id";

    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final Map<Integer, Object[]> PENDING = new ConcurrentHashMap<>();

    static void show(Context context, ICloudNative ad, InterstitialLoadListener listener) {
        int id = NEXT_ID.incrementAndGet();
        PENDING.put(id, new Object[]{ad, listener});
        Bundle pluginBundle = new Bundle();
        pluginBundle.putString("extra_plugin_component_class", InterstitialFragment.class.getName());
        pluginBundle.putString("extra_plugin_tag", "interstitial");
        Intent intent = new Intent().setClassName(context, HOLDER_ACTIVITY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("extra_plugin_bundle", pluginBundle)
                .putExtra(EXTRA_AD_ID, id);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Object[] pending = getArguments() != null ? PENDING.remove(getArguments().getInt(EXTRA_AD_ID)) : null;
        if (pending == null) {
            requireActivity().finish();
            return null;
        }
        final ICloudNative ad = (ICloudNative) pending[0];
        final InterstitialLoadListener listener = (InterstitialLoadListener) pending[1];
        Context context = requireContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0x99000000);

        FrameLayout card = new FrameLayout(context);
        card.setBackgroundColor(Color.WHITE);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, pad * 2, pad, pad);
        TextView title = new TextView(context);
        title.setTextColor(0xFF1A1A1A);
        title.setTextSize(18);
        title.setText(ad.getTitle());
        TextView desc = new TextView(context);
        desc.setTextColor(0xFF666666);
        desc.setText(ad.getDescription());
        texts.addView(title);
        texts.addView(desc);
        card.addView(texts);

        TextView close = new TextView(context);
        close.setText("×");
        close.setTextSize(20);
        close.setTextColor(0xFF666666);
        close.setPadding(pad, 0, pad / 2, 0);
        close.setOnClickListener(v -> {
            listener.onClose();
            requireActivity().finish();
        });
        card.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));

        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        cardParams.leftMargin = cardParams.rightMargin = pad * 2;
        root.addView(card, cardParams);

        ad.registerViewForInteraction(card, null, null, new ICloudNative.CloudNativeInteractionListener() {
            @Override
            public void onClick(View view) {
                listener.onClick();
            }

            @Override
            public void onShow(View view) {
                listener.onShow();
            }
        });
        return root;
    }
}
