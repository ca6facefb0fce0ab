package com.zensanor.appInfo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zensanor.appInfo.bean.InfoItem;
import com.zensanor.appInfo.view.statusbar.StatusBarHelper;

import java.util.List;

/**
 * The app-info page: title bar, logo, slogans and the host's menu rows, as set in AppInfoManager.
 */
public class AppInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_info_activity);
        AppInfoManager.SettingsBuilder settings = AppInfoManager.getSettingsBuilder(this);

        View titleBar = findViewById(R.id.app_info_title_bar);
        StatusBarHelper.setTranslucent(this);
        StatusBarHelper.setDarkFont(this, settings.statusBarHighLight);
        StatusBarHelper.addStatusBarPadding(titleBar);
        findViewById(R.id.app_info_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.app_info_title)).setText(settings.titleBarText);

        ImageView logo = findViewById(R.id.app_info_logo);
        if (settings.logoDrawableResId != 0) {
            logo.setImageResource(settings.logoDrawableResId);
        }
        logo.setOnClickListener(v -> {
            View.OnClickListener listener = AppInfoManager.getLogoClickListener();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        setText(R.id.app_info_slogan, settings.slogan);
        setText(R.id.app_info_sub_slogan, settings.subSlogan);

        ViewGroup menu = findViewById(R.id.app_info_menu);
        LayoutInflater inflater = LayoutInflater.from(this);
        List<InfoItem> items = AppInfoManager.getMenuList();
        for (int i = 0; i < items.size(); i++) {
            final InfoItem item = items.get(i);
            final int position = i;
            View row = inflater.inflate(R.layout.app_info_menu_item, menu, false);
            ((TextView) row.findViewById(R.id.app_info_item_name)).setText(item.name);
            ((TextView) row.findViewById(R.id.app_info_item_status)).setText(item.statusText);
            row.findViewById(R.id.app_info_item_arrow).setVisibility(item.showArrow ? View.VISIBLE : View.GONE);
            row.findViewById(R.id.app_info_item_divider).setVisibility(item.showDivider ? View.VISIBLE : View.GONE);
            ImageView icon = row.findViewById(R.id.app_info_item_icon);
            if (!TextUtils.isEmpty(item.iconUrl)) {
                icon.setVisibility(View.VISIBLE);
                Glide.with(this).load(item.iconUrl).into(icon);
            }
            row.setOnClickListener(v -> {
                AppInfoManager.OnMenuClickListener listener = AppInfoManager.getMenuClickListener();
                if (listener != null) {
                    listener.onClick(v, position, item.key);
                }
            });
            menu.addView(row);
        }
    }

    private void setText(int id, String text) {
        TextView view = findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
