/*
 * Result screen after APK cleanup: it builds the header card that reports the freed size and
 * removes one entry from the recommendation list. newInstance stores the size and animation
 * duration in the arguments that the base class reads back. The base class then calls
 * createContentView to build the header. When recommendations are shown, it also calls loadData,
 * which passes the provider's items through filterItems. hideHead only takes effect if it is
 * called before the header is built, and showHead only acts once the header exists.
 */
package com.zenretec.cleansdk.over;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrevik.libclean.mode.MessageInfo;
import com.melrevik.libclean.utils.SizeFormatter;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.over.base.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

public class ApkCleanOverFragment extends DefaultCleanOverFragment {

    private LinearLayout headRootView;
    /**
     * Read only once, in createContentView, so later changes need showHead to become visible.
     */
    private boolean headVisible = true;

    public static ApkCleanOverFragment newInstance(long deleteSize, long animDuration) {
        ApkCleanOverFragment instance = new ApkCleanOverFragment();
        Bundle bundle = instance.createArguments(deleteSize, animDuration);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Does nothing before the header is inflated or after the fragment is detached.
     */
    public void showHead() {
        if (isAdded() && headRootView != null) {
            headRootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getStatType() {
        return "appClean";
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(this.getActivity())
                .inflate(R.layout.common_clean_over_result, this.headContainer, false);

        headRootView = view.findViewById(R.id.head_root_view);
        headRootView.setVisibility(headVisible ? View.VISIBLE : View.GONE);

        View decorateView = view.findViewById(R.id.fl_corner_decorate);
        if (decorateView != null) {
            decorateView.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }

        TextView tvDesc = (TextView) view.findViewById(R.id.tv_clean_desc);
        // A zero or negative size shows the no-APK message instead of a size.
        if (deleteSize <= 0) {
            tvDesc.setText(getString(R.string.no_apk));
        } else {
            // The first two parts of the formatted size are joined into one string and inserted
            // into an HTML-formatted description.
            String[] desc = SizeFormatter.splitSize(deleteSize);
            Spanned spanned = Html.fromHtml(getString(R.string.apk_clean_result_desc,
                    desc[0] + desc[1]));
            tvDesc.setText(spanned);
        }

        return view;
    }

    public void hideHead() {
        headVisible = false;
    }

    @Override
    protected void filterItems(List<MessageInfo> cleanItems) {
        if (cleanItems != null && cleanItems.size() > 0) {
            Iterator<MessageInfo> iterator = cleanItems.iterator();
            while (iterator.hasNext()) {
                MessageInfo messageInfo = iterator.next();
                // Removes only the first item whose icon id is 3, because the break stops the
                // loop. For icons [1, 3, 3] the list becomes [1, 3].
                if (messageInfo != null && 3 == messageInfo.iconResId) {
                    iterator.remove();
                    break;
                }
            }
        }
    }
}
