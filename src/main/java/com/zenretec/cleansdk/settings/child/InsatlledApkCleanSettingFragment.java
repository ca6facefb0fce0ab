/*
 * Toggle page for the local installed-APK clean setting kept by CleanSettingUtils. Its check image
 * and the enclosing row both route to onClick, which inverts the stored flag and sets the image's
 * selected state to the new value. onResume syncs the image from storage, so it also reflects
 * changes made elsewhere while the page was hidden.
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

public class InsatlledApkCleanSettingFragment extends BaseFragment implements View.OnClickListener {
    public static InsatlledApkCleanSettingFragment newInstance() {
        return new InsatlledApkCleanSettingFragment();
    }

    private ImageView checkView;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_check || id == R.id.layout_content) {
            boolean installedApkCleanEnable = CleanSettingUtils.isLocalInstalledApkCleanEnabled();
            checkView.setSelected(!installedApkCleanEnable);
            CleanSettingUtils.setLocalInstalledApkCleanEnabled(!installedApkCleanEnable);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching, so XML layout parameters resolve
        // against the parent while the fragment manager adds the view itself.
        View view = inflater.inflate(R.layout.fragment_setting_install_apk_clean, container, false);
        checkView = view.findViewById(R.id.iv_check);
        checkView.setOnClickListener(this);
        view.findViewById(R.id.layout_content).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the refresh when no view has been created.
        if (checkView != null) {
            boolean installedApkCleanEnabled = CleanSettingUtils.isLocalInstalledApkCleanEnabled();
            checkView.setSelected(installedApkCleanEnabled);
        }
    }
}
