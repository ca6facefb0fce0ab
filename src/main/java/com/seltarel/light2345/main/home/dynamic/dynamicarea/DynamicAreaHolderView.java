/*
 * Binds one rolling message to its card. The constructor looks up the icon, source, time, message
 * and link views, and setData fills them, loading the icon through GlideUtil and shortening the
 * message text first.
 */
package com.seltarel.light2345.main.home.dynamic.dynamicarea;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.main.bean.DynamicAreaEntity;
import com.telnelor.ui.banner.holder.Holder;

/**
 *@description 跑马灯item holder
 */
public class DynamicAreaHolderView extends Holder<DynamicAreaEntity.DynamicAreaInfo> {
    private ImageView iconView;
    private TextView fromView;
    private TextView timeView;
    private TextView messageView;
    private TextView jumpView;

    private final static int MAX_TITLE_LENGTH=14;

    public DynamicAreaHolderView(View itemView) {
        super(itemView);
        initViews(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        iconView = itemView.findViewById(R.id.dynamic_area_icon);
        fromView = itemView.findViewById(R.id.dynamic_area_from);
        timeView = itemView.findViewById(R.id.dynamic_area_time);
        messageView = itemView.findViewById(R.id.dynamic_area_message);
        jumpView = itemView.findViewById(R.id.dynamic_area_jump);
    }

    @Override
    public void setData(DynamicAreaEntity.DynamicAreaInfo data) {
        // A null item returns early, so the card keeps whatever it was last bound to.
        if (data == null) {
            return;
        }
        GlideUtil.loadImageFromView(data.getIconUrl(),iconView);
        fromView.setText(data.getSourceName());
        timeView.setText(data.getDynamicTime());
        messageView.setText(getEllipsizeText(data.getText()));
        jumpView.setText(data.getLinkText());
    }

    /**
     * Null or empty input gives an empty string. Text longer than 14 characters keeps its first 13
     * and gains "...", so a 20-character message becomes 16 characters, while a text of exactly 14
     * stays whole.
     */
    private String getEllipsizeText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        if (text.length() > MAX_TITLE_LENGTH) {
            text = text.substring(0, MAX_TITLE_LENGTH-1) + "...";
        }

        return text;
    }
}
