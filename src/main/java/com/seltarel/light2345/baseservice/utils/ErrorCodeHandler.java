/*
 * Reacts to one specific server error code by ending the app process. handleErrorCode records the
 * exit through UmengStatistics and kills the process straight away, while showErrorDialog first
 * shows a blocking single-button dialog and does the same when it is confirmed. Both methods are
 * synchronized on the class, return true only for the matching code, and do nothing for any other
 * code.
 */
package com.seltarel.light2345.baseservice.utils;

import android.app.Activity;
import android.os.Process;

import com.seltarel.light2345.baseservice.R;
import com.seltarel.light2345.baseservice.base.BaseApplicationLike;
import com.seltarel.light2345.baseservice.statistics.UmengStatistics;
import com.seltarel.light2345.baseservice.view.OneButtonDialog;

public class ErrorCodeHandler {
    /**
     * The only code either method acts on; the comparison is exact and case-sensitive.
     */
    public static final String ERROR_CODE = "ERROR_9304";

    public synchronized static boolean handleErrorCode(String errorCode) {

        if (ERROR_CODE.equals(errorCode)) {
            // 上传用户退出事件
            UmengStatistics.trackKillProcess(AppContextHolder.getApplication2());
            Process.killProcess(Process.myPid());
            return true;
        }
        return false;
    }

    public synchronized static boolean showErrorDialog(String errorCode) {

        if (ERROR_CODE.equals(errorCode)) {
            // With no current activity, no dialog appears, yet true is still returned, so the
            // caller treats the code as handled.
            Activity currActivity = BaseApplicationLike.getInstance().getOnCreateActivity();
            if (currActivity != null) {
                OneButtonDialog dialog = OneButtonDialog.create(currActivity)
                        .setTitleText(R.string.common_hint)
                        .setHintText(R.string.common_sign_error)
                        .setConfirmListener(new OneButtonDialog.ClickListener() {
                            @Override
                            public void onConfirm(OneButtonDialog dialog) {
                                dialog.dismiss();
                                UmengStatistics.trackKillProcess(AppContextHolder.getApplication2());
                                Process.killProcess(Process.myPid());
                            }
                        });
                // The dialog cannot be dismissed by back or an outside tap, so confirming is the
                // only way out, and it kills the process.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
            return true;
        }
        return false;
    }
}
