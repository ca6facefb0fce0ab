/*
 * Drives the hot-patch lifecycle. install registers a statistics listener and the reporter,
 * listener and result-service classes with TinkerInstaller. checkForPatch starts a server query
 * whose callbacks lead to a download and then an install. A successful check with an available
 * patch passes its HotCheckModel to a PatchDownloadCallback, which gives the downloaded file and
 * that same model to installPatch. The static restartPending flag is shared with
 * PlanetResultService, which sets it when a patch is applied while an activity is live.
 * restartProcess and restartAfterReport end the current process.
 */
package com.seltarel.light2345.baseservice.hotpatch;

import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.galdetix.magician.api.upgrade.HotCheckBean;
import com.galdetix.magician.api.upgrade.HotCheckModel;
import com.galdetix.magician.api.upgrade.HotPatchManager;
import com.galdetix.magician.entry.ApplicationLike;
import com.galdetix.magician.loader.api.MagicianCompat;
import com.galdetix.magician.tinker.TinkerInstaller;
import com.galdetix.magician.util.LaunchUtils;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.R;
import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.baseservice.hotpatch.tinker.DownloadReporter;
import com.seltarel.light2345.baseservice.hotpatch.tinker.LoadReporter;
import com.seltarel.light2345.baseservice.hotpatch.tinker.PatchListener;
import com.seltarel.light2345.baseservice.hotpatch.tinker.PatchReporter;
import com.seltarel.light2345.baseservice.statistics.EventTracker;
import com.seltarel.light2345.baseservice.statistics.StatisticsDispatcher;
import com.seltarel.light2345.baseservice.statistics.UmengStatistics;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.ChannelUtils;

import java.io.File;

public class MagicianUpdateHelper {

    public static final String TAG = "MagicianUpdateHelper";
    /**
     * Package-private so PlanetResultService can set it to true after a successful patch while an
     * activity is live; nothing in this class resets it.
     */
    static boolean restartPending;

    /**
     * Only a non-null bean whose isAvailable is true leads to a download; any other success
     * result, and every failure, is only logged.
     */
    private HotPatchManager.HotPatchCallback<HotCheckBean> checkCallback = new HotPatchManager.HotPatchCallback<HotCheckBean>() {
        @Override
        public void onFinish() {
            Logger.t(TAG).d("Magician check patch - onFinish");
        }

        @Override
        public void onStart() {
            Logger.t(TAG).d("Magician check patch - onStart");
        }

        @Override
        public void onFail(int state, int resultCode) {
            Logger.t(TAG).d("Magician check patch - onFail : " + state + " - httpCode : " + resultCode);
        }

        @Override
        public void onSuccess(HotCheckBean hotCheckBean) {
            if (hotCheckBean != null && hotCheckBean.isAvailable()) {
                Logger.t(TAG).d("Magician check patch - onSuccess have patch");
                HotCheckModel model = hotCheckBean.data;
                HotPatchManager.downloadHotPatch(model, new PatchDownloadCallback(model));
            } else {
                Logger.t(TAG).d("Magician check patch - onSuccess have no patch");
            }
        }
    };


    public static String getPatchVersionName() {
        return MagicianCompat.getHotPatchVersionName();
    }

    public static int getPatchVersionCode() {
        return MagicianCompat.getHotPatchVersionCode();
    }

    public static boolean isRestartPending() {
        return restartPending;
    }

    /**
     * Tied to the test-environment flag, so this reports true only when AppGlobals.isTestEnv is
     * set.
     */
    public static boolean isHotPatchEnabled() {
        return AppGlobals.isTestEnv;
    }

    /**
     * Versions are reported before installation. reportVersions needs only the application, so
     * versions are still reported when applicationLike is null and installation is skipped.
     */
    public static void install(Application application, ApplicationLike applicationLike) {
        reportVersions(application);
        installTinker(application, applicationLike);
    }

    private static void installTinker(Application application, ApplicationLike applicationLike) {
        if (application == null || applicationLike == null) {
            return;
        }

        // The statistic listener is set first so it is already in place when
        // TinkerInstaller.install runs.
        initStatisticListener(application);
        TinkerInstaller.install(applicationLike, new DownloadReporter(application), new LoadReporter(application),
                new PatchReporter(application), new PatchListener(application),
                PlanetResultService.class);
    }


    private static void reportVersions(Application application) {
        if (application == null) {
            return;
        }

        WlbStatisticsHelper.setVersionCode2(application, MagicianUpdateHelper.getPatchVersionCode());
        WlbStatisticsHelper.setVersionName2(application, MagicianUpdateHelper.getPatchVersionName());
    }

    public static void reportHotEvent(String pk) {
        EventTracker.track("hot", "all", pk, "", "cs", null);
    }

    /**
     * Tracks the kill and finishes activities before killProcess, since nothing after that call
     * runs in this process. If an earlier step throws, the exception is printed and killProcess is
     * skipped.
     */
    static void restartProcess() {
        try {
            UmengStatistics.trackKillProcess(AppContextHolder.getApplication2());
            LaunchUtils.finishActivities();
            Process.killProcess(Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initStatisticListener(final Application application) {
        com.galdetix.magician.api.MagicianAPI.getInstance().setStatisticListener(
                new com.galdetix.magician.listener.StatisticListener() {
                    @Override
                    public void onEvent(String event) {
                        WlbStatisticsHelper.sendEvent(application, event);
                    }

                    @Override
                    public void onError(String s) {
                        StatisticsDispatcher.recordEventWithValue(application, TAG, s);
                    }
                });

    }

    public static void restartAfterReport() {
        // The event is reported first because restartProcess ends the process.
        reportHotEvent("sytc");
        restartProcess();
    }

    public void checkForPatch(Context context) {
        if (!AppContextHolder.isContextSafe(context)) {
            return;
        }
        // The API key comes from the string resources of the application held by AppContextHolder,
        // not from the passed context, which is used only for the safety check.
        String apikey = AppContextHolder.getApplication2().getString(R.string.update_app_key);
        HotPatchManager.requestAndCheckPatch(ChannelUtils.getChannel(), apikey, checkCallback, true, false);
    }

    /**
     * A non-static inner class that keeps the model from the check, so the install step receives
     * the same metadata that led to the download.
     */
    class PatchDownloadCallback implements HotPatchManager.HotPatchCallback<File> {
        HotCheckModel patchModel;

        PatchDownloadCallback(HotCheckModel patchBean) {
            this.patchModel = patchBean;
        }

        @Override
        public void onFinish() {
            Logger.t(TAG).d("Magician download patch - onFinish : ");
        }

        @Override
        public void onStart() {
            Logger.t(TAG).d("Magician download patch - onStart : ");
        }

        @Override
        public void onFail(int state, int resultCode) {
            Logger.t(TAG).d("Magician download patch - onFail : ");
        }

        @Override
        public void onSuccess(File file) {
            Logger.t(TAG).d("Magician download patch - onSuccess : ");
            HotPatchManager.installPatch(file, patchModel);
        }
    }

}
