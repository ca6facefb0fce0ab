/*
 * Holds the child views of one app row so an adapter can set its icon, name, size, version texts
 * and check mark without looking them up on every bind.
 */
package com.zenretec.cleansdk.install;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.widget.RecyclerViewPlus;

class AppItemViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {

    SimpleDraweeView icon;
    TextView appName;
    TextView apkSize;
    TextView versionName;
    TextView versionInfo;
    ImageView checkView;

    /**
     * Looks up each child by id once, at construction. The casts assume the row layout gives these
     * ids these view types, and an id missing from the layout leaves its field null.
     */
    AppItemViewHolder(View itemView) {
        super(itemView);
        icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_app_icon);
        appName = (TextView) itemView.findViewById(R.id.tv_app_name);
        apkSize = (TextView) itemView.findViewById(R.id.tv_apk_size);
        versionName = (TextView) itemView.findViewById(R.id.tv_version_name);
        versionInfo = (TextView) itemView.findViewById(R.id.tv_version_info);
        checkView = (ImageView) itemView.findViewById(R.id.iv_check);
    }
}
