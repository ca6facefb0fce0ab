/*
 * Shows a transparent-styled popup that explains one permission described by a MenuItem and offers
 * a button that leads to the permission settings. onCreate inflates the layout from
 * getLayoutResId, finds the views, wires the listeners and then fills the views from the item, so
 * a subclass can swap the layout as long as it keeps the same view ids. Both show and the
 * authorize tap report a statistics event through trackPermissionEvent: an ask event when shown
 * and a yes event on the tap. A subclass can return true from isSettingsHandled to skip the
 * default jump to settings.
 */
package com.seltarel.light2345.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.bean.MenuItem;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.PermissionUtils;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.baseservice.view.PopupDialog;

import java.util.Arrays;

public class PermissionDialog extends PopupDialog {

    private ImageView headerBg;
    private ImageView closeButton;
    private TextView titleText;
    private TextView contentText;
    private TextView authorizeButton;
    private MenuItem permissionInfo;

    public PermissionDialog(Context context, MenuItem menuItem) {
        super(context, R.style.Common_CustomDialogTransparent);
        permissionInfo = menuItem;
        if (menuItem != null) {
            // Whether the dialog can be cancelled follows the item's enabled flag; with a null
            // item the dialog keeps its default cancelable state.
            setCancelable(permissionInfo.isEnabled());
        }
    }

    private void setUpListeners() {
        // The order is fixed: the yes event is sent first, then the dialog closes, and only then
        // are settings opened, and only when the context is an Activity and no subclass handled
        // it.
        authorizeButton.setOnClickListener(v -> {
            trackPermissionEvent(false);
            dismiss();
            if (!isSettingsHandled() && context instanceof Activity) {
                PermissionUtils.openPermissionSettings((Activity) context);
            }
        });

        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });
    }

    private void bindPermissionInfo() {
        // With a null item the views keep whatever the layout gives them.
        if (permissionInfo == null) {
            return;
        }

        // The header image resource comes from getCode and the body text from getIcon, so the
        // MenuItem fields must carry those values for this dialog.
        headerBg.setImageResource(permissionInfo.getCode());
        titleText.setText(permissionInfo.getSubtitle());
        contentText.setText(permissionInfo.getIcon());
    }

    private void findViews() {
        headerBg = findViewById(R.id.iv_header_bg);
        titleText = findViewById(R.id.tv_permission_title);
        contentText = findViewById(R.id.tv_permission_content);
        authorizeButton = findViewById(R.id.tv_to_authorize);
        closeButton = findViewById(R.id.iv_close);
    }

    public static PermissionDialog newInstance(Context context, MenuItem menuItem) {
        return new PermissionDialog(context, menuItem);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(getContext(), getLayoutResId(), null), createLayoutParams());
        findViews();
        setUpListeners();
        bindPermissionInfo();
    }

    @Override
    public void show() {
        super.show();
        // The ask event is sent after super.show, once for every call to show.
        trackPermissionEvent(true);
    }

    protected int getLayoutResId() {
        return R.layout.dialog_common_permissions;
    }

    /**
     * The label is matched against six permission strings, and its index in the permissions array
     * picks the event pair. For example, WRITE_EXTERNAL_STORAGE is index 2, which shares a case
     * with index 1 and gives PERMISSION_STORAGE_DIY_ASK when isAsk is true. Any other label leaves
     * event null, and sendEvent is still called with it.
     */
    private void trackPermissionEvent(boolean isAsk) {
        if (permissionInfo == null) {
            return;
        }
        String event = null;
        // The order of this array must match the numbered cases below, since each index selects an
        // event.
        String[] permissions = new String[]{
                Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.CAMERA
                , Manifest.permission.READ_CALENDAR
                , Manifest.permission.WRITE_CALENDAR
        };
        switch (permissionInfo.getLabel()) {
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.CAMERA:
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                switch (Arrays.asList(permissions).indexOf(permissionInfo.getLabel())) {
                    case 0:
                        event = isAsk ? "PERMISSION_PHONE_DIY_ASK" : "PERMISSION_PHONE_DIY_YES";
                        break;
                    case 1:
                    case 2:
                        event = isAsk ? "PERMISSION_STORAGE_DIY_ASK" : "PERMISSION_STORAGE_DIY_YES";
                        break;
                    case 3:
                        event = isAsk ? "PERMISSION_CAMERA_DIY_ASK" : "PERMISSION_CAMERA_DIY_YES";
                        break;
                    case 4:
                    case 5:
                        event = isAsk ? "PERMISSION_CALENDAR_DIY_ASK" : "PERMISSION_CALENDAR_DIY_YES";
                        break;
                }
                break;
        }
        WlbStatisticsHelper.sendEvent(context, event);
    }

    /**
     * Defaults to false, so the authorize button opens the system permission settings unless a
     * subclass overrides this.
     */
    protected boolean isSettingsHandled() {
        return false;
    }
}
