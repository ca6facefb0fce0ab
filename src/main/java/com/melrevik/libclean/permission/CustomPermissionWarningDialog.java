/*
 * A permission warning dialog on top of AbstractPmsDialog that supplies its layout, finds its
 * views and hands the base class its two buttons. Texts and an image from an optional
 * ImageDialogParams are put onto those views. Those values are applied only while the view is
 * being initialized, so setUiConfig must be called before the dialog's view is created for them to
 * show.
 */
package com.melrevik.libclean.permission;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrevik.libclean.R;
import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;

import permission.dialog.model.ImageDialogParams;

public class CustomPermissionWarningDialog extends AbstractPmsDialog {

    private TextView titleTv;
    private TextView contentTv;
    private TextView positiveBtn;
    private TextView negativeBtn;
    private ImageView bgImage;
    /**
     * Optional display values; while null, the layout's own texts and image stay as they are.
     */
    private ImageDialogParams uiConfig;

    @Override
    public int onCreateView() {
        return R.layout.layout_custom_permission_warning_dialog;
    }

    @Override
    public void onViewInitialized(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        titleTv = rootView.findViewById(R.id.pms_title_tv);
        contentTv = rootView.findViewById(R.id.pms_warning_content_tv);
        positiveBtn = rootView.findViewById(R.id.pms_runtime_warning_positive_btn);
        negativeBtn = rootView.findViewById(R.id.pms_runtime_warning_negative_btn);
        bgImage = rootView.findViewById(R.id.pms_warning_bg_iv);
        bindUiConfig();
    }

    @Override
    public View getNegativeBtn() {
        return negativeBtn;
    }

    @Override
    public View getPositiveBtn() {
        return positiveBtn;
    }

    /**
     * Only stores the config; it reaches the views during the next onViewInitialized.
     */
    public void setUiConfig(ImageDialogParams uiConfig) {
        this.uiConfig = uiConfig;
    }

    /**
     * Copies each non-empty config field onto a view: contentText goes to the title, subtitle to
     * the content text, leftIcon to the background image and titleText to the positive button.
     * Empty or null fields leave the layout defaults in place.
     */
    private void bindUiConfig() {
        if (uiConfig == null) {
            return;
        }
        if (!TextUtils.isEmpty(uiConfig.contentText) && titleTv != null) {
            titleTv.setText(uiConfig.contentText);
        }
        if (!TextUtils.isEmpty(uiConfig.subtitle)) {
            contentTv.setText(uiConfig.subtitle);
        }
        if (uiConfig.leftIcon != null && bgImage != null) {
            bgImage.setImageDrawable(uiConfig.leftIcon);
        }
        if (!TextUtils.isEmpty(uiConfig.titleText)) {
            positiveBtn.setText(uiConfig.titleText);
        }
    }

}
