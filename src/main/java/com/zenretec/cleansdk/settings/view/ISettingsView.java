/*
 * Callbacks a settings screen implements to show its rows and redraw them.
 */
package com.zenretec.cleansdk.settings.view;

import com.zenretec.cleansdk.settings.SettingItem;

import java.util.List;

public interface ISettingsView {
    void renderData(List<SettingItem> items);

    void notifyDataSetChanged();
}
