/*
 * Setting page for the local uninstall-clean flag held by CleanSettingUtils. A tap on the check
 * image or on its row flips the stored flag and sets the image's selected state to the new value,
 * with selected meaning enabled. onResume re-applies the stored flag to the image, keeping the two
 * in step when the page is shown again.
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

public class UninstallCleanSettingFragment extends BaseFragment implements View.OnClickListener {
    public static UninstallCleanSettingFragment newInstance() {
        return new UninstallCleanSettingFragment();
    }

    private ImageView checkView;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_check || id == R.id.layout_content) {
            boolean uninstallCleanEnabled = CleanSettingUtils.isLocalUninstallCleanEnabled();
            // The image and the store both get the same inverted value, read once: if the stored
            // flag is true, the image becomes unselected and false is saved.
            checkView.setSelected(!uninstallCleanEnabled);
            CleanSettingUtils.setLocalUninstallCleanEnabled(!uninstallCleanEnabled);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with the container as parent but not attached, so the returned view is left for
        // the fragment framework to add.
        View view = inflater.inflate(R.layout.fragment_uninstall_alert_layout, container, false);
        checkView = view.findViewById(R.id.iv_check);
        checkView.setOnClickListener(this);
        view.findViewById(R.id.layout_content).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkView != null) {
            boolean uninstallCleanEnabled = CleanSettingUtils.isLocalUninstallCleanEnabled();
            checkView.setSelected(uninstallCleanEnabled);
        }
    }
}
