/*
 * Calendar variant of PermissionDialog with its own layout and a width fixed at 270 dp;
 * newInstance is the only way to build one. When the settings action is handled, the optional
 * AuthorizeClickCallback runs, and the keepDialogOpen flag chosen at construction decides the
 * value returned.
 */
package com.seltarel.light2345.calendar;

import android.content.Context;
import android.view.ViewGroup;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.bean.MenuItem;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.view.dialog.PermissionDialog;

public class CalendarPermissionDialog extends PermissionDialog {
    private static final int DIALOG_WIDTH_DP = 270;

    /**
     * Set once at construction; CalendarPresenter passes whether the calendar permission group is
     * already granted.
     */
    private boolean keepDialogOpen;

    private AuthorizeClickCallback authorizeCallback;

    private CalendarPermissionDialog(Context context, MenuItem item, boolean keepDialogOpen,
                                     AuthorizeClickCallback authorizeCallback) {
        super(context, item);
        this.keepDialogOpen = keepDialogOpen;
        this.authorizeCallback = authorizeCallback;
    }

    /**
     * Runs the callback before returning, so it runs whatever the flag says; returns false when
     * keepDialogOpen is true and true otherwise.
     */
    @Override
    protected boolean isSettingsHandled() {
        if (authorizeCallback != null) {
            authorizeCallback.onAuthorizeClick();
        }
        return !keepDialogOpen;
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        // Converts DIALOG_WIDTH_DP to pixels for this dialog's context; the height wraps the
        // content.
        int width = DisplayUtils.dpToPx(getContext(), DIALOG_WIDTH_DP);
        return new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_calendar_permissions;
    }

    public static CalendarPermissionDialog newInstance(Context context, MenuItem item,
                                                       boolean keepDialogOpen,
                                                       AuthorizeClickCallback authorizeCallback) {
        return new CalendarPermissionDialog(context, item, keepDialogOpen, authorizeCallback);
    }

    public interface AuthorizeClickCallback {
        void onAuthorizeClick();
    }
}
