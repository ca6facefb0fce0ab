/*
 * Dialog that sends the user to the settings screen after a permission has been refused.
 * onViewInitialized binds the views from pms_dialog_setting. It then fills gaps in the caller's
 * ImageDialogParams from the inherited mDefaultUiConfig and applies the result to texts, colors,
 * button backgrounds and margins. mode chooses between a single go-to-settings button and a layout
 * that also shows the negative button. setMode and setUiConfig only store values, so they take
 * effect only if called before onViewInitialized runs.
 */
package com.galdetix.permissionsdk.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.epermission.R;

import permission.dialog.DrawableUtils;
import permission.dialog.model.ImageDialogParams;

/**
 * description：展示跳转设置页面弹窗的对话框
 */

public class PmsSettingDialog extends PmsBaseDialog {
    public static final String TAG = "PmsSettingDialog";

    // 1 时同时显示取消按钮，否则只显示前往设置按钮
    private int mode = 0;
    /**
     * Caller-supplied texts and colors; null means the defaults are used as they are.
     * mergeDefaultConfig writes into this object, so caller-owned params are changed in place.
     */
    private ImageDialogParams uiConfig = null;

    private TextView negativeBtn;
    private TextView positiveBtn;
    private TextView titleText;
    private TextView foreverRejectContentText;
    private TextView foreverRejectTitleText;

    /**
     * Does nothing unless both uiConfig and the activity are present. Empty strings and zero
     * values leave the layout's own text and colors untouched.
     */
    private void updateUi() {
        Activity activity = getActivity();
        if (uiConfig != null && activity != null) {
            if (!TextUtils.isEmpty(uiConfig.contentText)) {
                titleText.setText(uiConfig.contentText);
            }
            if (!TextUtils.isEmpty(uiConfig.title)) {
                foreverRejectTitleText.setText(uiConfig.title);
            }
            if (!TextUtils.isEmpty(uiConfig.subtitle)) {
                foreverRejectContentText.setText(uiConfig.subtitle);
            }
            if (uiConfig.themeResId != 0) {
                // TextView.setTextColor takes a color int, so themeResId is read here as a color
                // value, not a resource id.
                positiveBtn.setTextColor(uiConfig.themeResId);
            }

            // A nonzero requestCode is handed to DrawableUtils.setTextViewBackground. Only when it
            // is zero is a pressable drawable built from titleResId and buttonResId.
            if (uiConfig.requestCode != 0) {
                DrawableUtils.setTextViewBackground(positiveBtn, uiConfig.requestCode);
            } else {
                // 一直拒绝弹框这个色值确定，如果参数为0时，设置默认值
                if (uiConfig.titleResId == 0) {
                    // The default is stored back into uiConfig, which is the shared
                    // mDefaultUiConfig object itself when the caller supplied no config.
                    uiConfig.titleResId = Color.parseColor("#FF3097FD");
                }
                Drawable positiveBtnDrawable =
                        DrawableUtils.createPressableDrawable(activity, uiConfig.titleResId, uiConfig.buttonResId, false);
                if (positiveBtnDrawable != null) {
                    positiveBtn.setBackgroundDrawable(positiveBtnDrawable);
                }
            }
            // Margins are adjusted per mode below; null params skip that step.
            ViewGroup.MarginLayoutParams marginParams =
                    (ViewGroup.MarginLayoutParams) positiveBtn.getLayoutParams();
            // Mode 1 shows the negative button and clears the positive button's side margins. Any
            // other value hides the negative button and gives the positive button 30dp on each
            // side.
            if (mode == 1) {
                negativeBtn.setVisibility(View.VISIBLE);
                positiveBtn.setText(activity.getString(R.string.go_setting_right_now));


                if (marginParams != null) {
                    marginParams.leftMargin = 0;
                    marginParams.rightMargin = 0;
                    // Writing the params back makes the view pick up the changed margins.
                    positiveBtn.setLayoutParams(marginParams);
                }

                if (uiConfig.descResId != 0) {
                    negativeBtn.setTextColor(uiConfig.descResId);
                }
                // The negative button mirrors the positive one. A nonzero gravity goes to
                // setTextViewBackground; otherwise a pressable drawable is built from iconResId
                // (default white) and layoutResId, passing true as the last argument where the
                // positive button passes false.
                if (uiConfig.gravity != 0) {
                    DrawableUtils.setTextViewBackground(negativeBtn, uiConfig.gravity);
                } else {
                    // 一直拒绝弹框这个色值确定，如果参数为0时，设置默认值
                    if (uiConfig.iconResId == 0) {
                        uiConfig.iconResId = Color.parseColor("#FFFFFFFF");
                    }
                    Drawable negativeBtnDrawable =
                            DrawableUtils.createPressableDrawable(activity, uiConfig.iconResId, uiConfig.layoutResId,
                                    true);
                    if (negativeBtnDrawable != null) {
                        negativeBtn.setBackgroundDrawable(negativeBtnDrawable);
                    }
                }
            } else {
                negativeBtn.setVisibility(View.GONE);
                positiveBtn.setText(activity.getString(R.string.pms_go_setting));
                if (marginParams != null) {
                    marginParams.leftMargin = DrawableUtils.dp2px(activity, 30f);
                    marginParams.rightMargin = DrawableUtils.dp2px(activity, 30f);
                    positiveBtn.setLayoutParams(marginParams);
                }
            }

            // Applied after the mode branch so configured button texts replace the mode's default
            // strings. For example, mode 1 with titleText set shows titleText rather than
            // go_setting_right_now.
            if (!TextUtils.isEmpty(uiConfig.titleText)) {
                positiveBtn.setText(uiConfig.titleText);
            }
            if (!TextUtils.isEmpty(uiConfig.buttonText)) {
                negativeBtn.setText(uiConfig.buttonText);
            }

        }
    }

    @Override
    public View getNegativeBtn() {
        return negativeBtn;
    }


    @Override
    public View getPositiveBtn() {
        return positiveBtn;
    }

    @Override
    public int onCreateView() {
        return R.layout.pms_dialog_setting;
    }

    @Override
    public void onViewInitialized(@NonNull View view, @Nullable Bundle savedInstanceState) {
        titleText = view.findViewById(R.id.pms_title_tv);
        foreverRejectTitleText = view.findViewById(R.id.pms_forever_reject_title_tv);
        foreverRejectContentText = view.findViewById(R.id.pms_forever_reject_content_tv);
        positiveBtn = view.findViewById(R.id.pms_positive_btn);
        negativeBtn = view.findViewById(R.id.pms_negative_btn);
        // Defaults must be merged before updateUi, which reads only uiConfig.
        mergeDefaultConfig();
        updateUi();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setUiConfig(ImageDialogParams uiConfig) {
        this.uiConfig = uiConfig;
    }


    /**
     * Fills only the empty text fields (contentText, title, subtitle, titleText, buttonText) from
     * mDefaultUiConfig; colors and backgrounds are not merged. With no caller config the default
     * object is used directly, and with no default nothing changes.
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
            if (TextUtils.isEmpty(uiConfig.titleText)) {
                uiConfig.titleText = mDefaultUiConfig.titleText;
            }
            if (TextUtils.isEmpty(uiConfig.buttonText)) {
                uiConfig.buttonText = mDefaultUiConfig.buttonText;
            }
        } else {
            uiConfig = mDefaultUiConfig;
        }
    }
}
