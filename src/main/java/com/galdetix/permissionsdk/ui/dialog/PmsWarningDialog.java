/*
 * Dialog that shows a privacy notice before a sensitive permission is requested. warningType picks
 * the layout in onCreateView and the positive button id in onViewInitialized, so setWarningType
 * must be called before the view is created. onViewInitialized binds the views and fills empty
 * fields of the caller's ImageDialogParams from the inherited mDefaultUiConfig. updateUi then
 * applies the texts, icons and the button's color and background. Only a positive button exists,
 * and getNegativeBtn returns null.
 */
package com.galdetix.permissionsdk.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.epermission.R;

import permission.dialog.DrawableUtils;
import permission.dialog.model.ImageDialogParams;

/**
 * description：展示申请敏感权限隐私声明的Dialog
 */

public class PmsWarningDialog extends PmsBaseDialog {
    public static final String TAG = "PmsWarningDialog";
    // 0 使用 pms_dialog_warning 布局，否则使用 pms_dialog_runtime_warning 布局
    private int warningType = 0;
    /**
     * Null until setUiConfig is called. mergeDefaultConfig either fills it from mDefaultUiConfig
     * or replaces it with that object.
     */
    private ImageDialogParams uiConfig = null;


    private TextView positiveBtn;
    private TextView titleText;
    private TextView warningTitleText;
    private TextView warningContentText;
    private ImageView iconImage;
    private ImageView bgImage;

    /**
     * Unlike the setting dialog, this runs without an activity check and passes getContext when
     * building the drawable.
     */
    private void updateUi() {
        if (uiConfig != null) {
            if (!TextUtils.isEmpty(uiConfig.contentText) && titleText != null) {
                titleText.setText(uiConfig.contentText);
            }
            if (!TextUtils.isEmpty(uiConfig.title) && warningTitleText != null) {
                warningTitleText.setText(uiConfig.title);
            }
            // A nonempty subtitle forces the content text visible.
            if (!TextUtils.isEmpty(uiConfig.subtitle)) {
                warningContentText.setText(uiConfig.subtitle);
                warningContentText.setVisibility(View.VISIBLE);
            }
            if (uiConfig.rightIcon != null && iconImage != null) {
                iconImage.setImageDrawable(uiConfig.rightIcon);
                iconImage.setVisibility(View.VISIBLE);
            }
            // Both views are hidden only when the icon and the subtitle are both absent. If just
            // one is present, the other keeps its layout visibility: an icon with an empty
            // subtitle leaves the content text as inflated.
            if (uiConfig.rightIcon == null && TextUtils.isEmpty(uiConfig.subtitle)) {
                if (iconImage != null) {
                    iconImage.setVisibility(View.GONE);
                }
                if (warningContentText != null) {
                    warningContentText.setVisibility(View.GONE);
                }
            }
            // leftIcon fills the background image; a null leftIcon keeps the layout's drawable.
            if (uiConfig.leftIcon != null && bgImage != null) {
                bgImage.setImageDrawable(uiConfig.leftIcon);
            }

            if (!TextUtils.isEmpty(uiConfig.titleText)) {
                positiveBtn.setText(uiConfig.titleText);
            }
            if (uiConfig.themeResId != 0) {
                positiveBtn.setTextColor(uiConfig.themeResId);
            }
            // Same rule as the setting dialog. A nonzero requestCode goes to
            // setTextViewBackground; otherwise a pressable drawable is built from titleResId,
            // whose default is written back into uiConfig, and buttonResId.
            if (uiConfig.requestCode != 0) {
                DrawableUtils.setTextViewBackground(positiveBtn, uiConfig.requestCode);
            } else {
                // 色值确定，如果没传则设置默认值
                if (uiConfig.titleResId == 0) {
                    uiConfig.titleResId = Color.parseColor("#FF3097FD");
                }
                Drawable positiveBtnDrawable =
                        DrawableUtils.createPressableDrawable(getContext(), uiConfig.titleResId, uiConfig.buttonResId, false);
                if (positiveBtnDrawable != null) {
                    positiveBtn.setBackgroundDrawable(positiveBtnDrawable);
                }
            }

        }
    }

    @Override
    public View getNegativeBtn() {
        // This dialog has no negative button, so callers get null.
        return null;
    }

    @Override
    public View getPositiveBtn() {
        return positiveBtn;
    }

    @Override
    public int onCreateView() {
        // Any nonzero warningType selects the runtime layout.
        return warningType == 0 ? R.layout.pms_dialog_warning
                : R.layout.pms_dialog_runtime_warning;
    }

    @Override
    public void onViewInitialized(@NonNull View view, @Nullable Bundle savedInstanceState) {
        titleText = view.findViewById(R.id.pms_title_tv);
        warningTitleText = view.findViewById(R.id.pms_warning_title_tv);
        warningContentText = view.findViewById(R.id.pms_warning_content_tv);
        if (warningType == 0) {
            positiveBtn = view.findViewById(R.id.pms_warning_positive_btn);
        } else {
            positiveBtn = view.findViewById(R.id.pms_runtime_warning_positive_btn);
        }
        iconImage = view.findViewById(R.id.pms_warning_icon_iv);
        bgImage = view.findViewById(R.id.pms_warning_bg_iv);

        // Merge before updateUi so defaults fill empty fields first.
        mergeDefaultConfig();

        updateUi();
    }

    public void setWarningType(int warningType) {
        this.warningType = warningType;
    }

    public void setUiConfig(ImageDialogParams uiConfig) {
        this.uiConfig = uiConfig;
    }

    /**
     * Copies defaults into empty texts (contentText, title, subtitle, titleText) and null icons;
     * buttonText and colors are not merged. Without a caller config the default object is used
     * directly.
     */
    private void mergeDefaultConfig() {
        if (mDefaultUiConfig == null) {
            return;
        }
        if (uiConfig != null) {
            if (TextUtils.isEmpty(uiConfig.contentText)) {
                uiConfig.contentText = mDefaultUiConfig.contentText;
            }
            if (TextUtils.isEmpty(uiConfig.title)) {
                uiConfig.title = mDefaultUiConfig.title;
            }
            if (TextUtils.isEmpty(uiConfig.subtitle)) {
                uiConfig.subtitle = mDefaultUiConfig.subtitle;
            }
            if (uiConfig.rightIcon == null) {
                uiConfig.rightIcon = mDefaultUiConfig.rightIcon;
            }
            if (uiConfig.leftIcon == null) {
                uiConfig.leftIcon = mDefaultUiConfig.leftIcon;
            }
            if (TextUtils.isEmpty(uiConfig.titleText)) {
                uiConfig.titleText = mDefaultUiConfig.titleText;
            }
        } else {
            uiConfig = mDefaultUiConfig;
        }
    }
}
