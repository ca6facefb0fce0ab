package com.zenretec.cleansdk.wifi.safe;

import android.os.Bundle;

import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.base.ImmersiveActivity;
import com.zenretec.cleansdk.util.StatusBarUtils2;

/**
 * Hosts the Wi-Fi safety scan, whose result page replaces it in the same container.
 */
public class WifiScanActivity extends ImmersiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_scan);
        if (savedInstanceState == null) {
            addFragment(R.id.fragmentContainer, WifiScanFragment.newInstance());
        }
    }

    public void setStatusBarColor(int color) {
        StatusBarUtils2.setStatusBarColor(this, color);
    }
}
