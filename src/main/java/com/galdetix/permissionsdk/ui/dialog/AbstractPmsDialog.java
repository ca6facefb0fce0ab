package com.galdetix.permissionsdk.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;

import permission.dialog.model.ImageDialogParams;

/**
 * 权限弹窗基类: 子类给出布局与按钮, 按钮点击交给OnConfirmClickListener
 */
public abstract class AbstractPmsDialog extends DialogFragment {

    /**
     * 子类未设置参数时使用的默认参数
     */
    protected ImageDialogParams mDefaultUiConfig = new ImageDialogParams();

    private OnConfirmClickListener onConfirmClickListener;

    public abstract int onCreateView();

    public abstract void onViewInitialized(@NonNull View view, @Nullable Bundle savedInstanceState);

    public abstract View getPositiveBtn();

    public abstract View getNegativeBtn();

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.onConfirmClickListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog closes only through its buttons.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(onCreateView(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewInitialized(view, savedInstanceState);
        View positive = getPositiveBtn();
        if (positive != null) {
            positive.setOnClickListener(v -> {
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onPositiveClick(v);
                }
            });
        }
        View negative = getNegativeBtn();
        if (negative != null) {
            negative.setOnClickListener(v -> {
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onNegativeClick(v);
                }
            });
        }
    }
}
