package com.zenretec.cleansdk.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.widget.RecyclerViewPlus;

/** Group title row of the settings list. */
class SettingGroupViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    final TextView title;

    SettingGroupViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.tv_title);
    }
}

/** A settings row: title, summary and a switch or arrow. */
class SettingSubItemViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    final TextView title;
    final TextView summary;
    final ImageView icon;

    SettingSubItemViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.tv_title);
        summary = itemView.findViewById(R.id.tv_content);
        icon = itemView.findViewById(R.id.func_indicator);
    }
}

/** The "about" row with its update spinner. */
class SettingAboutItemViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    final TextView title;
    final ImageView icon;
    final View divider;

    SettingAboutItemViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.tv_title);
        icon = itemView.findViewById(R.id.func_indicator);
        divider = itemView.findViewById(R.id.divider);
    }
}
