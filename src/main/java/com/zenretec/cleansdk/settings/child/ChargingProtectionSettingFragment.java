/*
 * Charging protection settings page where one check image mirrors the locally stored
 * charging-protection flag from CleanSettingUtils. Clicking the image or its row reads the current
 * flag and writes its inverse, updating the image to match at the same time. onResume refreshes
 * the image from storage so it shows the stored value when the page comes back.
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

/**
 * 充电保护管理
 */
public class ChargingProtectionSettingFragment extends BaseFragment implements View.OnClickListener {

    public static ChargingProtectionSettingFragment newInstance() {
        return new ChargingProtectionSettingFragment();
    }

    private ImageView checkView;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_check || id == R.id.layout_content) {
            // The stored flag, not the image state, decides the new value, so a click stays
            // correct even if the image has fallen out of step with storage.
            boolean charging = CleanSettingUtils.isChargingProtectionLocalEnabled();
            checkView.setSelected(!charging);
            CleanSettingUtils.setChargingProtectionLocalEnabled(!charging);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's layout parameters are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_setting_charging, null);
        checkView = view.findViewById(R.id.iv_check);
        checkView.setOnClickListener(this);
        view.findViewById(R.id.layout_content).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkView != null) {
            boolean charging = CleanSettingUtils.isChargingProtectionLocalEnabled();
            checkView.setSelected(charging);
        }
    }
}
