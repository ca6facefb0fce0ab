/*
 * Page for the local Wi-Fi safe scan switch stored through CleanSettingUtils. The check image and
 * its row share one click handler that reads the flag, selects the image to its inverse and saves
 * that inverse. onResume reloads the flag into the image so the page shows the stored state on
 * each return.
 */
package com.zenretec.cleansdk.settings.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.melrevik.libclean.utils.CleanSettingUtils;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.base.BaseFragment;

public class WifiSafeScanSettingFragment extends BaseFragment implements View.OnClickListener {
    public static WifiSafeScanSettingFragment newInstance() {
        return new WifiSafeScanSettingFragment();
    }

    private ImageView checkView;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both clickable views land here, and any other view id is ignored.
        if (id == R.id.iv_check || id == R.id.layout_content) {
            boolean wifiScanEnabled = CleanSettingUtils.isWifiScanLocalEnabled();
            checkView.setSelected(!wifiScanEnabled);
            CleanSettingUtils.setWifiScanLocalEnabled(!wifiScanEnabled);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root layout attributes in the XML are not applied to the
        // container.
        View view = inflater.inflate(R.layout.fragment_setting_wifi_scan, null);
        checkView = view.findViewById(R.id.iv_check);
        checkView.setOnClickListener(this);
        view.findViewById(R.id.layout_content).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkView != null) {
            boolean wifiScanEnabled = CleanSettingUtils.isWifiScanLocalEnabled();
            checkView.setSelected(wifiScanEnabled);
        }
    }
}
