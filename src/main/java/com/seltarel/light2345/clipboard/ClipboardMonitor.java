package com.seltarel.light2345.clipboard;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.seltarel.light2345.baseservice.base.BaseApplicationLike;
import com.seltarel.light2345.baseservice.common.PreferenceKeys;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.ClipboardUtils;
import com.seltarel.light2345.request.MainApi;

/**
 * Friend clipboard check: new clipboard text is sent once (by hash) to Friends/friendCheckClipBoard;
 * when the server answers with a page URL, that page is shown over the current activity.
 */
public class ClipboardMonitor {

    public interface ClipboardCheckCallback {
        void onMatched(String matched, String url);
    }

    /**
     * Only a living FragmentActivity of a logged-in user can host the dialog.
     */
    public static boolean canShowDialog(Activity activity) {
        return activity instanceof FragmentActivity
                && AppContextHolder.isActivityAlive(activity)
                && LoginServiceHelper.hasLogin();
    }

    public static void checkClipboard(ClipboardCheckCallback callback) {
        String text = ClipboardUtils.getClipboardText(AppContextHolder.getApplication(), "");
        if (TextUtils.isEmpty(text) || callback == null) {
            return;
        }
        String hash = String.valueOf(text.hashCode());
        // The same clipboard text is checked only once.
        if (TextUtils.equals(hash, CacheUtil.getString(PreferenceKeys.clipboardFriendLastHash))) {
            return;
        }
        CacheUtil.putString(PreferenceKeys.clipboardFriendLastHash, hash);
        MainApi.checkFriendClipboard(text, new BaseCallback<CommonResponse<String>>() {
            @Override
            public void onSuccess(CommonResponse<String> response) {
                if (response != null && !TextUtils.isEmpty(response.getData())) {
                    callback.onMatched(text, response.getData());
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    public static void showClipboardDialog(Activity activity, String matched, String url) {
        if (!canShowDialog(activity) || TextUtils.isEmpty(url)) {
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        if (manager.isStateSaved() || manager.findFragmentByTag(ClipboardDialogFragment.TAG) != null) {
            return;
        }
        manager.beginTransaction()
                .add(android.R.id.content, ClipboardDialogFragment.newInstance(url, matched), ClipboardDialogFragment.TAG)
                .commitAllowingStateLoss();
    }

    /**
     * A listener that checks text copied while the app is in front and shows the dialog on the top
     * activity.
     */
    public static ClipboardManager.OnPrimaryClipChangedListener createClipboardListener() {
        return () -> {
            Activity top = BaseApplicationLike.getInstance().getTopActivity();
            if (canShowDialog(top)) {
                checkClipboard((matched, url) -> showClipboardDialog(
                        BaseApplicationLike.getInstance().getTopActivity(), matched, url));
            }
        };
    }

    public static void addClipboardListener(ClipboardManager.OnPrimaryClipChangedListener listener) {
        ClipboardManager manager = getClipboardManager();
        if (manager != null && listener != null) {
            manager.addPrimaryClipChangedListener(listener);
        }
    }

    public static void removeClipboardListener(ClipboardManager.OnPrimaryClipChangedListener listener) {
        ClipboardManager manager = getClipboardManager();
        if (manager != null && listener != null) {
            manager.removePrimaryClipChangedListener(listener);
        }
    }

    private static ClipboardManager getClipboardManager() {
        Context context = AppContextHolder.getApplication();
        return context == null ? null : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
