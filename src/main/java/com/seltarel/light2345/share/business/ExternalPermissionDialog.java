/*
 * Shows a fixed-width popup that asks the user to grant a permission, with an authorize button and
 * a close icon. Callers build it through create, which stores the item, the authorized flag and
 * two optional callbacks. onCreate then inflates the layout, finds the views and wires the clicks
 * in that order, because the listeners need the views found first. The statistics callback hears
 * the show, authorize and close events, while the authorize callback hears only the authorize tap.
 */
package com.seltarel.light2345.share.business;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.bean.MenuItem;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.PermissionUtils;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.baseservice.view.PopupDialog;

/**
 * 引导用户授权权限的dialog
 */
public class ExternalPermissionDialog extends PopupDialog {

    private static final int DIALOG_WIDTH_DP = 270;

    private TextView mTvPermissionTitle;
    private MenuItem mPermission;
    private TextView mTvToAuthorize;
    private ImageView mIvClose;

    private AuthorizeClickCallback mCallback;
    private StatisticsCallback mStatisticsCallback;

    /**
     * Flag passed in at creation. handleAuthorize returns its negation, so when it is true the
     * authorize tap falls through to the system permission settings.
     */
    private boolean mAlreadyAuthorized;

    private ExternalPermissionDialog(Context context, MenuItem functionIntroduce, boolean authorized,
            AuthorizeClickCallback callback, StatisticsCallback statisticsCallback) {
        super(context, 0);

        mPermission = functionIntroduce;
        mAlreadyAuthorized = authorized;
        this.mCallback = callback;
        this.mStatisticsCallback = statisticsCallback;
    }

    private void bindListeners() {
        // Dismisses before reporting and before any settings launch. The settings screen needs an
        // Activity, so with any other context nothing opens after the callbacks run.
        mTvToAuthorize.setOnClickListener(v -> {
            dismiss();
            if (mStatisticsCallback != null) {
                mStatisticsCallback.onToAuthorizeClick();
            }
            if (!handleAuthorize()) {
                if (context instanceof Activity) {
                    PermissionUtils.openPermissionSettings((Activity) context);
                }
            }
        });

        mIvClose.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (mStatisticsCallback != null) {
                    mStatisticsCallback.onClose();
                }
                dismiss();
            }
        });
    }

    /**
     * Runs the authorize callback if one was given, then returns true to mean the tap was handled.
     * Example: authorized false gives true and no settings page, while authorized true gives false
     * and the caller opens settings. Subclasses can override this to change that choice.
     */
    protected boolean handleAuthorize() {
        if (mCallback != null) {
            mCallback.onAuthorizeClick();
        }
        return !mAlreadyAuthorized;
    }

    /**
     * 创建Dialog中内容View的LayoutParams
     */
    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        int width = DisplayUtils.dpToPx(getContext(), DIALOG_WIDTH_DP);
        return new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void findViews() {
        mTvToAuthorize = findViewById(R.id.tv_to_authorize);
        mIvClose = findViewById(R.id.iv_close);
        mTvPermissionTitle = findViewById(R.id.tv_permission_title);
        // The title text is taken from the item's getIcon value.
        mTvPermissionTitle.setText(mPermission.getIcon());

    }

    /**
     * 构造权限申请的弹框
     *
     * @param callback   点击去授权时回调这个方法，统一由使用方处理后续逻辑
     */
    public static ExternalPermissionDialog create(Context context, MenuItem functionIntroduce, boolean authorized,
            AuthorizeClickCallback callback, StatisticsCallback statisticsCallback) {
        return new ExternalPermissionDialog(context, functionIntroduce, authorized, callback, statisticsCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before content is set, and the transparent window
        // background lets the layout's own shape show, so both run ahead of super.onCreate and
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.onCreate(savedInstanceState);

        // Inflated from the application context with no parent, so the size comes from
        // createLayoutParams: 270 dp wide, with the height wrapping the content.
        View view = LayoutInflater.from(AppContextHolder.getApplication2())
                .inflate(R.layout.dialog_external_permissions, null);
        setContentView(view, createLayoutParams());
        findViews();
        bindListeners();
        setCancelable(true);
        if (mStatisticsCallback != null) {
            mStatisticsCallback.onShow();
        }
    }

    public interface AuthorizeClickCallback {

        void onAuthorizeClick();
    }

    public interface StatisticsCallback {

        void onShow();

        void onToAuthorizeClick();

        void onClose();
    }
}
