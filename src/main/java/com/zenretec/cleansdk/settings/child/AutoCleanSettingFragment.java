/*
 * Settings page with one check image that toggles the local auto-clean flag stored through
 * CleanSettingUtils. onCreateView inflates the layout and wires both the check image and its
 * surrounding row to the same click handler. Each click reads the stored flag, shows the inverse
 * and writes the inverse back. onResume re-reads the flag so the image matches the stored value
 * whenever the page returns.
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

public class AutoCleanSettingFragment extends BaseFragment implements View.OnClickListener {
    public static AutoCleanSettingFragment newInstance() {
        return new AutoCleanSettingFragment();
    }

    private ImageView checkView;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Either the image or the whole row flips the setting, so both ids share one branch and
        // any other id is ignored.
        if (id == R.id.iv_check || id == R.id.layout_content) {
            boolean autoClean = CleanSettingUtils.isAutoCleanLocalEnabled();
            checkView.setSelected(!autoClean);
            CleanSettingUtils.setAutoCleanLocalEnabled(!autoClean);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auto_clean_setting, null);
        checkView = view.findViewById(R.id.iv_check);
        checkView.setOnClickListener(this);
        view.findViewById(R.id.layout_content).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards the case where no view has been created yet.
        if (checkView != null) {
            boolean autoClean = CleanSettingUtils.isAutoCleanLocalEnabled();
            checkView.setSelected(autoClean);
        }
    }
}
