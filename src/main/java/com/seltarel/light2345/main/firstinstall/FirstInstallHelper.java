/*
 * Keeps a first-install flag in CacheUtil, fetches the server's first-install config, and caches
 * its Lottie file so a one-time popup can play it later. fetchFirstInstallConfig must store the
 * flag as "1" and save the file path before showFirstInstallPopup can show anything. Showing
 * clears the flag. After that, fetching stops and canShowPopupAfterFirstInstall returns true.
 */
package com.seltarel.light2345.main.firstinstall;

import android.app.Activity;
import android.text.TextUtils;

import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.base.BaseApplicationLike;
import com.seltarel.light2345.baseservice.popup.layer.WindowLayer;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.Md5Utils;
import com.seltarel.light2345.lottie.LottieDownloadHelper;
import com.seltarel.light2345.main.bean.FirstInstallEntity;
import com.seltarel.light2345.request.MainApi;

import java.io.File;

import popup.manager.core.PopupView;
import popup.manager.core.PopupViewManager;

public class FirstInstallHelper {

    private static final String KEY_USER_FIRST_INSTALL = "key_user_first_install";

    private static final String KEY_USER_FIRST_INSTALL_LOTTIE_FILE = "key_user_first_install_lottie_file";

    /**
     * Returns the cached animation file only if a path was saved and the file still exists on
     * disk; otherwise returns null.
     */
    public static File getFirstInstallLottieFile() {
        String lottieFile = CacheUtil.getString(KEY_USER_FIRST_INSTALL_LOTTIE_FILE, "");
        if (!TextUtils.isEmpty(lottieFile)) {
            File file = new File(lottieFile);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    /**
     * True only when the stored value is exactly "1". A missing key counts as false.
     */
    public static boolean isFirstInstall() {
        String value = CacheUtil.getString(getFirstInstallKey());
        return TextUtils.equals(value, "1");
    }

    public static void fetchFirstInstallConfig() {
        // Once the flag has been written as "0", the config is never requested again. A missing
        // key or "1" lets the request go out.
        if (CacheUtil.contains(getFirstInstallKey()) && !isFirstInstall()) {
            return;
        }

        MainApi.trackTag("firstInstall");
        MainApi.getFirstInstall(new BaseCallback<FirstInstallEntity>() {
            @Override
            public void onError(int errorCode, String msg) {

            }

            @Override
            public void onSuccess(FirstInstallEntity data) {
                setFirstInstall(data.isFirstInstall());
                if (data.isFirstInstall()) {
                    File lottieFile = getFirstInstallLottieFile();
                    if (lottieFile != null && lottieFile.exists()) {
                        // A cached file whose MD5 matches the server's image MD5 is reused without
                        // downloading. A mismatch deletes the file and falls through to a new
                        // download.
                        if (TextUtils.equals(Md5Utils.fileMd5(lottieFile), data.getImageMd5())) {
                            return;
                        }
                        lottieFile.delete();
                    }
                    // The path is saved only after a download yields an existing file, so
                    // getFirstInstallLottieFile returns null until then.
                    LottieDownloadHelper.downloadLottie(data.getImage(), f -> {
                        if (f != null && f.exists()) {
                            CacheUtil.putString(KEY_USER_FIRST_INSTALL_LOTTIE_FILE, f.getAbsolutePath());
                        }
                    });
                }
            }
        });
    }

    public static void showFirstInstallPopup() {
        if (isFirstInstall()) {
            Activity topActivity = BaseApplicationLike.getInstance().getTopActivity();
            if (topActivity instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) topActivity;
                PopupViewManager popupViewManager = activity.getPopupViewManager();
                if (popupViewManager != null) {
                    // The display is handed to the activity as a pending runnable instead of
                    // running here.
                    activity.setPendingRunnable(() -> {
                        showFirstInstallView(topActivity, popupViewManager);
                    });
                }
            }
            // The flag is cleared even when no BaseActivity or PopupViewManager was found, so the
            // popup is attempted at most once.
            setFirstInstall(false);
        }
    }

    public static void setFirstInstall(boolean isFirstInstall) {
        CacheUtil.putString(getFirstInstallKey(), isFirstInstall ? "1" : "0");
    }

    private static String getFirstInstallKey() {
        return CacheUtil.suffixKey(KEY_USER_FIRST_INSTALL);
    }

    private static void showFirstInstallView(Activity activity, PopupViewManager popupViewManager) {
        // Context and file are checked again here because the runnable runs some time after it was
        // queued.
        if (!AppContextHolder.isContextSafe(activity) || popupViewManager == null) {
            return;
        }
        File lottieFile = getFirstInstallLottieFile();
        if (lottieFile == null || !lottieFile.exists()) {
            return;
        }

        FirstInstallDialog dialog = new FirstInstallDialog(activity);
        dialog.setImageFile(lottieFile);

        // Wraps the dialog in a WindowLayer and queues it at priority 2400 with a condition that
        // always passes. PopupViewManager decides when it actually appears.
        WindowLayer window = new WindowLayer(activity, dialog);
        PopupView popupView = new PopupView.PopupViewBuilder()
                .setLayer(window)
                .setPriority(2400)
                .setCondition(() -> true)
                .build();
        popupViewManager.addPopup(popupView);
    }

    public static boolean canShowPopupAfterFirstInstall() {
        // Returns false only while the flag is "1" and the animation file exists, that is, while
        // the first-install popup is still due. If no file was downloaded, the caller is not held
        // back.
        if (isFirstInstall()) {
            File lottieFile = getFirstInstallLottieFile();
            return lottieFile == null || !lottieFile.exists();
        }
        return true;
    }
}
