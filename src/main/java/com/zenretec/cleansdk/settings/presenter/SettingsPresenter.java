/*
 * Builds a fixed list of five setting rows and hands it to the view. onCreate fills the list, and
 * onViewCreated renders whatever the list holds at that moment. onSetAccessibility remembers a
 * valid row index. The next onResume then asks the view to refresh and clears that index, so each
 * marked row causes one refresh.
 */
package com.zenretec.cleansdk.settings.presenter;

import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.settings.SettingItem;
import com.zenretec.cleansdk.settings.view.ISettingsView;

import java.util.ArrayList;
import java.util.List;

public class SettingsPresenter implements ISettingsPresenter {

    private final List<SettingItem> items;
    private ISettingsView view;
    /**
     * Integer.MIN_VALUE means no row is pending, and because it is negative it fails the range
     * checks.
     */
    private int selectedIndex = Integer.MIN_VALUE;

    public SettingsPresenter(ISettingsView view) {
        this.view = view;
        items = new ArrayList<>();
    }

    @Override
    public void onCreate() {
        populateItems();
    }

    @Override
    public void onViewCreated() {
        view.renderData(items);

    }

    @Override
    public void onSetAccessibility(int index) {
        if (index >= 0 && index < items.size()) {
            selectedIndex = index;
        }
    }

    @Override
    public void onResume() {
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            view.notifyDataSetChanged();
            // Reset so that later resumes do not refresh again until another index is set.
            selectedIndex = Integer.MIN_VALUE;
        }
    }

    /**
     * Rows are added in this order whatever their type numbers, e.g. type 12 comes first and type
     * 11 last, and none are toggleable.
     */
    private void populateItems() {
        SettingItem item = new SettingItem();
        item.type = 12;
        item.titleRes = R.string.auto_clean;
        item.toggleable = false;
        items.add(item);

        item = new SettingItem();
        item.type = 16;
        item.titleRes = R.string.wifi_safe_scan;
        item.toggleable = false;
        items.add(item);

        item = new SettingItem();
        item.type = 14;
        item.titleRes = R.string.installed_apk_clean_alert;
        item.toggleable = false;
        items.add(item);

        item = new SettingItem();
        item.type = 15;
        item.titleRes = R.string.uninstall_clean_alert;
        item.toggleable = false;
        items.add(item);

        item = new SettingItem();
        item.type = 11;
        item.titleRes = R.string.charging_protection;
        item.toggleable = false;
        items.add(item);
    }
}
