/*
 * Static helpers build dialog content: a vertical list of radio-style rows whose taps go to an
 * OnItemClickListener, and loading dialogs built on MarketDialog with the common loading layout.
 * The list path turns a List, or null, into an array and then inflates one row per label into a
 * new LinearLayout. The loading variants without a message and with a string resource both pass
 * through createLoadingDialogWithMessage. That method fills in the message only after the dialog
 * reports that its custom view was added.
 */
package com.zenretec.cleansdk.widget.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.DensityUtils;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.tencent.view.ExportProgressDialog;

import java.util.List;

public class MarketDialogFactory {
    public static View createRadioList(Activity activity, List<String> labels, int selectedIndex, OnItemClickListener listener) {
        String[] items;
        // A null list becomes an empty array, so the result is an empty container rather than an
        // exception.
        if (labels == null) {
            items = new String[0];
        } else {
            items = labels.toArray(new String[0]);
        }
        return createRadioListView(activity, items, selectedIndex, listener);
    }

    public static MarketDialog createLoadingDialog(Activity activity) {
        return createLoadingDialogWithMessage(activity, null);
    }


    public static View createRadioListView(Activity activity, String[] labels, int selectedIndex, final OnItemClickListener listener) {
        View.OnClickListener itemClickListener;
        if (labels == null) {
            labels = new String[0];
        }

        LinearLayout contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int dp10 = DensityUtils.dp2px(10.0F);
        // The 10dp bottom margin is converted to pixels through DensityUtils and applies below the
        // whole list, even when it has no rows.
        contentParam.setMargins(0, 0, 0, dp10);
        contentView.setLayoutParams(contentParam);


        for (int i = 0; i < labels.length; i++) {
            // Inflating with contentView as parent but attachToRoot false gives the row
            // LinearLayout params from its XML; the addView below attaches it.
            View itemView = LayoutInflater.from(activity).inflate(R.layout.dialog_list_item, contentView, false);
            TextView tvContent = itemView.findViewById(R.id.tv_dialog_radio_list);
            ImageView ivChoice = itemView.findViewById(R.id.iv_dialog_radio_list);

            tvContent.setText(labels[i]);

            // Only the row whose index equals selectedIndex gets blue text and the selected icon,
            // so an index out of range, such as -1, leaves every row unselected. Unselected rows
            // keep the text colour from the layout.
            if (selectedIndex == i) {
                tvContent.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.main_blue));
                ivChoice.setImageResource(R.drawable.public_radio_select);
            } else {
                ivChoice.setImageResource(R.drawable.public_radio_normal);
            }

            // The loop index is copied into a local for each pass so that each click handler
            // reports its own row; the third row reports 2.
            int position = i;
            // 把事件分发下去
            itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(itemView, position);
                    }
                }
            };

            itemView.setOnClickListener(itemClickListener);
            contentView.addView(itemView);

            // Hiding the divider on the final row means a list of three shows dividers under the
            // first two only.
            if (i == labels.length - 1) {
                View divider = itemView.findViewById(R.id.divider_dialog_radio_list);
                divider.setVisibility(View.GONE);
            }
        }

        return contentView;
    }

    /**
     * 创建一个显示圆形 Progress 的加载提示框，message 非空时一并显示
     *
     * @param context Activity
     * @return actual dialog instance
     */
    public static MarketDialog createLoadingDialogWithMessage(Activity context, final CharSequence message) {
        MarketDialog dialog = new MarketDialog(context, R.style.CustomDialog);
        dialog.setCustomLayoutRes(R.layout.common_loading_dialog);
        // The message is set from the callback because the layout's views exist only once the
        // dialog adds its custom view. A null or empty message leaves the layout's own text in
        // place.
        if (!TextUtils.isEmpty(message)) {
            dialog.setCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
                @Override
                public void onCustomViewAdd(View rootView) {
                    if (rootView != null) {
                        TextView tips = (TextView) rootView.findViewById(R.id.message);
                        tips.setText(message);
                    }
                }
            });
        }

        return dialog;
    }


    public static MarketDialog createLoadingDialogFromRes(Activity context,
                                                          int msgResId) {
        // Without an Activity there is nothing to resolve the string against, so null is returned
        // and callers must check for it.
        if (context == null)
            return null;

        return createLoadingDialogWithMessage(context, context
                .getResources().getString(msgResId));
    }

    public static ExportProgressDialog createTencentView(Activity context) {
        return new ExportProgressDialog(context);
    }


    /**
     * Receives the tapped row view and its zero-based index into the labels passed in.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
