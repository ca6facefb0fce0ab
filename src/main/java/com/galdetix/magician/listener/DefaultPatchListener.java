package com.galdetix.magician.listener;

import android.content.Context;
import android.os.Bundle;

import com.galdetix.magician.loader.shareutil.SharePatchFileUtil;
import com.galdetix.magician.loader.shareutil.ShareTinkerInternals;
import com.galdetix.magician.service.TinkerPatchService;
import com.galdetix.magician.tinker.Tinker;

import java.io.File;

/**
 * Checks a received patch and, when it passes, starts the patch process on it.
 */
public class DefaultPatchListener implements PatchListener {
    public static final String KEY_PATCH_PATH = "patch_path";
    public static final String KEY_PATCH_MD5 = "md5";
    public static final String KEY_TARGET_VERSION_CODE = "patch_target_version_code";
    public static final String KEY_PATCH_TYPE = "patch_type";
    public static final String KEY_DIFF_RES_APK_MD5 = "key_diff_res_apk_md5";

    public static final int ERROR_PATCH_DISABLE = -1;
    public static final int ERROR_PATCH_NOTEXIST = -2;
    public static final int ERROR_PATCH_RUNNING = -3;
    public static final int ERROR_PATCH_MD5 = -4;
    public static final int ERROR_PATCH_ALREADY_APPLY = -5;

    protected final Context context;

    public DefaultPatchListener(Context context) {
        this.context = context;
    }

    @Override
    public int onPatchReceived(Bundle bundle) {
        int code = patchCheck(bundle);
        if (code == 0) {
            TinkerPatchService.startActionMoveAndOpt(context, bundle.getString(KEY_PATCH_PATH),
                    bundle.getString(KEY_PATCH_MD5), bundle.getString(KEY_TARGET_VERSION_CODE),
                    bundle.getInt(KEY_PATCH_TYPE, 1), bundle.getString(KEY_DIFF_RES_APK_MD5));
        }
        return code;
    }

    protected int patchCheck(Bundle bundle) {
        Tinker tinker = Tinker.getInstance();
        if (!tinker.isTinkerEnabled() || !ShareTinkerInternals.isTinkerEnableWithSharedPreferences(context)) {
            return ERROR_PATCH_DISABLE;
        }
        String path = bundle == null ? null : bundle.getString(KEY_PATCH_PATH);
        if (path == null || !SharePatchFileUtil.isLegalFile(new File(path))) {
            return ERROR_PATCH_NOTEXIST;
        }
        if (ShareTinkerInternals.isInPatchProcess(context)) {
            return ERROR_PATCH_RUNNING;
        }
        String md5 = bundle.getString(KEY_PATCH_MD5);
        if (!SharePatchFileUtil.isFileMd5Matched(new File(path), md5)) {
            return ERROR_PATCH_MD5;
        }
        if (md5 != null && md5.equals(tinker.getInstalledPatchVersion())) {
            return ERROR_PATCH_ALREADY_APPLY;
        }
        return 0;
    }
}
