/*
 * Hosts the cleaning result web page in a WebView and gives its script native features through one
 * bridge handler. onCreate reads the host and the "page" query from the launching Uri, gets the
 * shared ScanHelper and asks for storage permission. Only a granted permission leads to loadPage,
 * which builds the views, registers the bridge and picks the page URL. The page then sends JSON
 * messages with a "method" field, and bridgeHandler dispatches them to scan, clean, speed, deep
 * link, download, ad and statistics helpers. Fields such as packageNames, scannedSize, backHandled
 * and adContainer carry state between those calls. backHandled decides whether back and close are
 * handed to the page through notifyClose or simply finish the activity.
 */
package com.zenretec.cleansdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.google.gson.Gson;
import com.melrevik.libclean.ScanRecorder;
import com.melrevik.libclean.datacenter.DataCenter;
import com.melrevik.libclean.download.DownloadConfig;
import com.melrevik.libclean.executor.AppExecutors;
import com.melrevik.libclean.permission.ActivityUtils;
import com.melrevik.libclean.permission.PermissionHelper;
import com.melrevik.libclean.scan.IScanResult;
import com.melrevik.libclean.speed.SpeedManager;
import com.melrevik.libclean.tencent.scan.TencentScanResult;
import com.melrevik.libclean.utils.ApkInstallUtils;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.DensityUtils;
import com.melrevik.libclean.utils.NetworkUtils;
import com.melrevik.libclean.utils.statistic.StatisticEvent;
import com.melrevik.libclean.utils.statistic.StatisticEventCreator;
import com.melrevik.libclean.utils.statistic.StatisticSpec;
import com.melrevik.libclean.ScanHelper;
import com.galdetix.epermission.callback.MultiPermissionCallback;
import com.valnelix.downloads.DownloadManager;
import com.valnelix.downloads.DownloadNotifier;
import com.zenretec.cleansdk.positions.FuncParamBuilder;
import com.zenretec.cleansdk.positions.ResultPosition;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 清理结果页
 */
public class CleanWebViewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Relative to ApiUrls.getBaseUrl(false); loadPage uses the landing path when pageParam is
     * "clean" and the SDK path otherwise.
     */
    private static final String CLEAN_LANDING_PATH = "/template/h5/clean-landing/clean-landing.html";
    private static final String CLEAN_SDK_PATH = "/template/h5/clean-sdk/clean-sdk.html";

    // JS Bridge 方法名常量
    private static final String JS_HANDLE_CLOSE = "handleClosePageClick";
    /**
     * Each value is matched against the "method" field of a message arriving at the single handler
     * registered as JS_CALL_JAVA_ALL_IN_ONE; a value not listed here falls to the default case and
     * gets no reply.
     */
    private static final String JS_GET_GARBAGE_SIZE = "getGarbageSize";
    private static final String JS_IS_INSTALL_CLEAN_APP = "isInstallCleanApp";
    private static final String JS_START_CLEAN_APP = "startCleanApp";
    private static final String JS_DOWNLOAD_APK = "downloadApk";
    private static final String JS_CLOSE_WINDOW = "closeWindow";
    private static final String JS_SYSTEM_SCAN = "systemScan";
    private static final String JS_STOP_SCAN = "stopScan";
    private static final String JS_GET_PACKAGE_NAME = "getPackageName";
    private static final String JS_GET_SPEED_SCORE = "getSpeedScore";
    private static final String JS_START_SPEED = "startSpeed";
    private static final String JS_GET_INSTALL_APPS = "getInstallApps";
    private static final String JS_ADD_AD_VIEW = "addAdView";
    private static final String JS_SEND_NEW_EVENT = "sendNewEvent";
    private static final String JS_HIDE_AD_VIEW = "hideAdView";
    private static final String JS_CLEAN = "clean";
    private static final String JS_BACK_HANDLER = "backHandler";
    private static final String JS_SHOW_LEAVE_POPUP = "showLeavePopup";
    private static final String JS_GET_CLEAN_FUNC = "getCleanFunc";

    // JS Bridge 处理器名及其他方法名
    private static final String JS_CALL_JAVA_ALL_IN_ONE = "jsCallJavaAllInOne";
    private static final String JS_CLEAN_ALT = "clean";
    private static final String JS_CLEAN_WECHAT = "clean_wechat";
    private static final String JS_PIC_CLEAN = "picClean";

    // 每日弹窗控制
    private static final String PREF_SHOW_APK_FILES = "show_apk_files";
    /**
     * The key is this prefix followed by today's yyyy-MM-dd date, so each day gets a fresh flag
     * and a flag set on an earlier day no longer counts.
     */
    private static final String PREF_SHOW_TIME_PREFIX = "show_time_pre_";
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private RelativeLayout netLayout;
    private ScrollerWebView webView;
    private ScanHelper scanHelper;
    /**
     * Set only by the permission callback; startSystemScan does nothing while it is false.
     */
    private boolean permissionGranted = false;
    private String pageUrl;
    private ImageView closeButton;
    private FrameLayout adContainer;
    /**
     * Size in bytes; written when a system scan reaches state 5 and again by getScannedSizeText.
     */
    private long scannedSize = 0L;
    /**
     * Host part of the launching Uri, sent back to the page unchanged by getPackageName.
     */
    private String appName = "";
    /**
     * Value of the "page" query parameter; it selects the landing page or the SDK page and feeds
     * buildFuncParam.
     */
    private String pageParam = "";
    /**
     * Last name string the page passed to isInstallCleanApp, possibly several names joined by ';'.
     * reportShowEvent and notifyClose reuse it, and until it is set they treat the app as not
     * installed.
     */
    private String packageNames = "";
    /**
     * Stays -1 until the download notifier reports a status; notifyPathChange reads it to decide
     * whether to install.
     */
    private int downloadStatus = -1;
    /**
     * True once the page sends backHandler, and reset on every page start, so each loaded page has
     * to opt in again before back and close are passed to it.
     */
    private boolean backHandled;
    /**
     * Every message is parsed as JSON and must carry "method"; getString and the JSONObject
     * constructor throw on bad or missing data, and the catch swallows that, so a malformed
     * message gets no reply and changes nothing. Only some cases answer through function.
     */
    private final BridgeHandler bridgeHandler = (data, function) -> {
        try {
            JSONObject request = new JSONObject(data);
            String method = request.getString("method");
            switch (method) {
                case JS_SYSTEM_SCAN: {
                    startSystemScan();
                    break;
                }

                case JS_GET_GARBAGE_SIZE: {
                    // The reply is the scanned size in megabytes as a two-decimal string.
                    function.onCallBack(getScannedSizeText());
                    break;
                }

                case JS_IS_INSTALL_CLEAN_APP: {
                    // Here "params" is a JSON string nested inside the message and parsed a second
                    // time. The name is stored for later use, and the reply is "1" if any listed
                    // package is installed, else "0".
                    String params = request.getString("params");
                    JSONObject jsonObject = new JSONObject(params);
                    packageNames = jsonObject.getString("name");
                    boolean isInstall = isPackageInstalled(packageNames);
                    function.onCallBack(isInstall ? "1" : "0");
                    break;
                }

                case JS_START_CLEAN_APP: {
                    String params = request.getString("params");
                    JSONObject jsonObject = new JSONObject(params);
                    String deepLink = jsonObject.optString("deepLink");
                    String position = jsonObject.optString("position");

                    // Named positions win over deepLink: a message with position "wifi" and a
                    // non-empty deepLink opens only the WIFI target. An unknown position with an
                    // empty deepLink opens nothing.
                    if ("apkclean".equals(position)) {
                        openDeepLink(ResultPosition.ResultPositionKind.APK_CLEAN);
                    } else if ("picclean".equals(position)) {
                        openDeepLink(ResultPosition.ResultPositionKind.PIC_CLEAN);
                    } else if ("wifi".equals(position)) {
                        openDeepLink(ResultPosition.ResultPositionKind.WIFI);
                    } else if (!TextUtils.isEmpty(deepLink)) {
                        openDeepLink(deepLink);
                    }

                    // The result event is sent whenever a position is present, even when nothing
                    // was opened.
                    if (!TextUtils.isEmpty(position)) {
                        StatisticSpec.sendNewEvent(StatisticEventCreator.createResultEvent(position));
                    }
                    break;
                }

                case JS_DOWNLOAD_APK: {
                    String params = request.getString("params");
                    JSONObject jsonObject = new JSONObject(params);
                    String url = jsonObject.getString("url");

                    // A "from" value of "1" is counted as an add-window event and any other value
                    // as a deep-clean click; both paths then start the same download.
                    String from = jsonObject.getString("from");
                    if ("1".equals(from)) {
                        StatisticSpec.sendNewEvent(StatisticEventCreator.createResultAddWindowEvent());
                    } else {
                        StatisticSpec.sendNewEvent(StatisticEventCreator.createResultDeepCleanClickEvent());
                    }

                    downloadApk(url);
                    break;
                }

                case JS_CLOSE_WINDOW: {
                    StatisticSpec.sendNewEvent(StatisticEventCreator.createResultCloseWindowEvent());
                    finish();
                    break;
                }

                case JS_STOP_SCAN: {
                    // stopScan only turns deep scan off and sends show events; it does not cancel
                    // the scan through any other call.
                    reportShowEvent();
                    break;
                }

                case JS_GET_PACKAGE_NAME: {
                    // Builds the reply by hand as a one-field JSON object holding appName.
                    function.onCallBack("{\"name\":\"" + appName + "\"}");
                    break;
                }

                case JS_GET_SPEED_SCORE: {
                    JSONObject data1 = new JSONObject();
                    data1.put("score", SpeedManager.getInstance().getScoreLevel());
                    function.onCallBack(data1.toString());
                    break;
                }

                case JS_START_SPEED: {
                    JSONObject data2 = new JSONObject();
                    // The page gets both scores before ActivityRunnable is queued on a background
                    // thread.
                    data2.put("oldScore", SpeedManager.getInstance().getScoreLevel());
                    data2.put("newScore", SpeedManager.getInstance().getPriorityScore());
                    function.onCallBack(data2.toString());
                    AppExecutors.runInBackground(new ActivityRunnable(this));
                    break;
                }

                case JS_GET_INSTALL_APPS: {
                    function.onCallBack(DataCenter.getInstance().getUserAppsBriefJson());
                    break;
                }

                case JS_ADD_AD_VIEW: {
                    // Unlike the cases above, "params" is read as a JSON object here. A missing
                    // height throws and ends up in the catch, and a height of zero or less shows
                    // nothing.
                    JSONObject paramsJson = request.getJSONObject("params");
                    int height = paramsJson.getInt("height");
                    if (height > 0) {
                        showAdView(height);
                    }
                    break;
                }

                case JS_SEND_NEW_EVENT: {
                    JSONObject eventParams = request.getJSONObject("params");
                    if (eventParams != null) {
                        reportEvent(eventParams);
                    }
                    break;
                }

                case JS_HIDE_AD_VIEW: {
                    hideAdView();
                    break;
                }

                case JS_CLEAN: {
                    runClean();
                    break;
                }

                case JS_BACK_HANDLER: {
                    // From now until the next page start, the close button and the back key call
                    // notifyClose instead of finishing.
                    backHandled = true;
                    break;
                }

                case JS_SHOW_LEAVE_POPUP: {
                    // A missing or non-object "params" throws before handleLeavePopup runs, so its
                    // null check only covers a null result.
                    JSONObject params = request.getJSONObject("params");
                    handleLeavePopup(params);
                    break;
                }

                case JS_GET_CLEAN_FUNC: {
                    // Reply keys are taken as written and do not follow the getter names
                    // one-to-one; for example "weixin" is filled from isAdEnabled and "wifiSafe"
                    // from isCacheCleanEnabled.
                    CleanFeatureSwitches switches = new CleanFeatureSwitches();
                    JSONObject data3 = new JSONObject();
                    data3.put("speed", switches.isBoostEnabled());
                    data3.put("virus", switches.isVirusCleanEnabled());
                    data3.put("power", switches.isPowerCleanEnabled());
                    data3.put("weixin", switches.isAdEnabled());
                    data3.put("resultDownloads", switches.isSafeScanEnabled());
                    data3.put("apkCleanSwitch", switches.isApkCleanEnabled());
                    data3.put("wifiSafe", switches.isCacheCleanEnabled());
                    data3.put("picClean", switches.isPicCleanEnabled());
                    function.onCallBack(data3.toString());
                    break;
                }

                default:
                    break;
            }
        } catch (Throwable ignored) {
        }
    };

    /**
     * Nothing is loaded until this callback fires. A grant builds the views and loads the page,
     * and a denial finishes the activity unless ActivityUtils reports it already invalid.
     */
    private void requestStoragePermission() {
        PermissionHelper.showStoragePermissionDialog(this, new MultiPermissionCallback() {
            @Override
            public void onPermissionsGranted(List<String> allGrantedPermissions) {
                permissionGranted = true;
                loadPage();
            }

            @Override
            public void onPermissionsDenied(List<String> allDeniedPermissions, List<String> foreverDeniedPermissions) {
                permissionGranted = false;
                if (!ActivityUtils.isInvalid(CleanWebViewActivity.this)) {
                    finish();
                }
            }
        });
    }

    /**
     * Writes the flag notifyClose reads. Both use the same pattern and Locale.CHINA, so they build
     * identical keys for the same day.
     */
    private void markShownToday() {
        SharedPreferences.Editor prefs = getPreferences(Context.MODE_PRIVATE).edit();
        String today = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(new Date());
        prefs.putBoolean(PREF_SHOW_TIME_PREFIX + today, true);
        prefs.apply();
    }

    /**
     * Subclassing BridgeWebViewClient and calling super keeps the bridge's own handling of page
     * loads and URL interception in place. Without a webView there is nothing to attach to.
     */
    private void setupWebViewClient() {
        if (webView == null) {
            return;
        }
        BridgeWebViewClient webViewClient = new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Cleared before super runs, so a newly started page begins without back handling
                // until it sends backHandler again.
                backHandled = false;
                super.onPageStarted(view, url, favicon);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // On Lollipop and later the request variant is used; a request without a URL goes
                // to super, and any other is passed to the String variant.
                if (request == null || request.getUrl() == null) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Load and HTTP errors are ignored here; the no-network layout is shown only by
            // loadPage's own connectivity check.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            }
        };

        webView.setWebViewClient(webViewClient);
    }

    /**
     * Turns deep scan off, then sends three show events when any package in packageNames is
     * installed, or one deep-clean show event otherwise.
     */
    private void reportShowEvent() {
        scanHelper.setDeepScan(false);
        if (isPackageInstalled(packageNames)) {
            StatisticSpec.sendNewEvent(StatisticEventCreator.createWetchatCleanShowEvent());
            StatisticSpec.sendNewEvent(StatisticEventCreator.createApkCleanShowEvent());
            StatisticSpec.sendNewEvent(StatisticEventCreator.createPicCleanShowEvent());
        } else {
            StatisticSpec.sendNewEvent(StatisticEventCreator.createDeepCleanShowEvent());
        }
    }

    /**
     * Each call replaces the scan listener. When scanState reports 5, deep scan is switched off
     * and scannedSize takes the selected total, which getGarbageSize then reports.
     */
    private void startSystemScan() {
        if (permissionGranted) {
            scanHelper.setDeepScan(true);
            scanHelper.setScanListener(new IScanResult() {
                @Override
                public void scanning(String subTitle) {
                }

                @Override
                public void scanState(int currentState) {
                    if (currentState == 5) {
                        scanHelper.setDeepScan(false);
                        scannedSize = scanHelper.getTotalSelectedSize();
                    }
                }
            });
            scanHelper.startScan(false);
        }
    }

    /**
     * Clearing adContainer lets a later showAdView create a new ad; while it is non-null,
     * showAdView returns at once.
     */
    private void hideAdView() {
        if (webView != null) {
            webView.hideNativeView();
        }
        adContainer = null;
    }

    /**
     * Handles the close button. If the page has sent backHandler, the page is asked through
     * notifyClose("click") and the activity stays open; otherwise a back-click event is sent and
     * the activity finishes.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        if (v.getId() == R.id.iv_close) {
            if (backHandled) {
                notifyClose("click");
            } else {
                StatisticSpec.sendNewEvent(StatisticEventCreator.createResultBackClickEvent());
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);

        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(67108864, 67108864);
            getWindow().addFlags(134217728);
            getWindow().addFlags(67108864);
        }

        setContentView(R.layout.activity_clean_web_view);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            // Without a Uri both fields keep their empty defaults. A Uri without a "page" query
            // leaves pageParam null, which the "clean".equals check in loadPage tolerates.
            appName = uri.getHost();
            pageParam = uri.getQueryParameter("page");
        }

        // Obtained before the permission request, so bridge cases that use scanHelper find it set
        // by the time the page can call them.
        scanHelper = ScanHelper.getInstance(getApplicationContext(), false);
        // The request is asynchronous; loadPage runs only from the grant callback.
        requestStoragePermission();
        StatisticSpec.sendNewEvent(StatisticEventCreator.createResultShowEvent());

        // 发送显示事件
        StatisticEvent event = new StatisticEvent.Builder()
                .setActionId("show")
                .setPageName("sdk")
                .sendNow()
                .build();
        StatisticSpec.sendNewEvent(event);
    }

    /**
     * For back, super is not called once the key is handled, so the default finish does not happen
     * here. Before views exist (closeButton null, e.g. while the permission dialog is open), the
     * default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backHandled) {
                notifyClose("back");
            } else {
                if (closeButton == null) {
                    return super.onKeyDown(keyCode, event);
                }
                // Reuses onClick so the back key and the close button share one path, including
                // the back-click event and finish.
                closeButton.performClick();
            }
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        webView = findViewById(R.id.bridgeWebView);
        netLayout = findViewById(R.id.netLayout);
        netLayout.setVisibility(View.GONE);
        WebSettings webSetting = webView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBuiltInZoomControls(true);
        String defaultUA = webSetting.getUserAgentString();
        // The suffix is appended with no separator, so the agent string becomes the default string
        // followed directly by "app".
        webSetting.setUserAgentString(defaultUA + "app");
        webSetting.setAppCacheEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The only Java handler; the page reaches every native feature by name through the
        // "method" field handled in bridgeHandler.
        webView.registerHandler(JS_CALL_JAVA_ALL_IN_ONE, bridgeHandler);
        setupWebViewClient();
    }

    /**
     * Stops deep scan, closes the helper's databases and marks the scan finished before reading
     * results. When junk items exist, they are copied into a new list for DataCenter, the total is
     * recorded and the next scan is forced to start over. The background service is launched
     * whether or not items existed, and nothing at all happens when scanHelper is null.
     */
    private void runClean() {
        if (scanHelper != null) {
            scanHelper.setDeepScan(false);
            scanHelper.closeDatabases();
            scanHelper.onScanFinished();

            if (scanHelper.getJunkItems() != null) {
                DataCenter.getInstanceFromContext(AppContextHolder.getContext())
                        .setScanManager(new TencentScanResult(new ArrayList<>(scanHelper.getJunkItems()), scanHelper.getTotalJunkSize()));
                ScanRecorder.record(AppContextHolder.getContext(), scanHelper.getTotalJunkSize());
                scanHelper.setForceRescan(true);
            }

            BackgroundDoSomethingService.launch(AppContextHolder.getContext(), "", "");
        }
    }

    private String getDownloadPath() {
        File file = getDownloadDir();
        if (file != null) {
            return file.getAbsolutePath();
        }
        return "";
    }

    private String getScannedSizeText() {
        // runOnUiThread runs this at once when already on the UI thread and posts it otherwise.
        runOnUiThread(() -> scannedSize = scanHelper.getFilterCount());
        double bytesInMb = 1024 * 1024.0;
        // Bytes to megabytes, e.g. 5242880 / 1048576 = 5.0, formatted as "5.00".
        double sizeMb = scannedSize / bytesInMb;
        return new Formatter().format("%.2f", sizeMb).toString();
    }

    /**
     * Parses an intent: URI, adds the browsable category and clears component and selector, so the
     * target is resolved only through intent filters. It is started in a new task only if some
     * activity resolves it, and parse or start failures are logged and dropped.
     */
    private void openDeepLink(String deepLink) {
        if (TextUtils.isEmpty(deepLink)) {
            return;
        }

        try {
            Intent intent = Intent.parseUri(deepLink, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);

            if (canHandleIntent(intent)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPage() {
        // The permission callback can arrive after the activity has begun finishing; loading then
        // would touch a dying window.
        if (isFinishing() || isDestroyed()) {
            // Activity 已销毁或正在销毁，不再继续加载 WebView
            return;
        }
        initViews();

        // Landing page: base + CLEAN_LANDING_PATH + "?func=clean". Otherwise base +
        // CLEAN_SDK_PATH, followed by "#/main?func=<id>" only when buildFuncParam returns text.
        if ("clean".equals(pageParam)) {
            pageUrl = ApiUrls.getBaseUrl(false) + CLEAN_LANDING_PATH;
            pageUrl += "?func=clean";
        } else {
            pageUrl = ApiUrls.getBaseUrl(false) + CLEAN_SDK_PATH;
            String params = buildFuncParam();
            if (!TextUtils.isEmpty(params)) {
                pageUrl += "#/main?" + params;
            }
        }

        if (NetworkUtils.isNetworkAvailable(this)) {
            webView.loadUrl(pageUrl);
        } else {
            // Offline: the retry layout stays visible until a tap finds the network available,
            // then the same pageUrl is loaded and the layout hidden.
            netLayout.setVisibility(View.VISIBLE);
            netLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkUtils.isNetworkAvailable(CleanWebViewActivity.this)) {
                        webView.loadUrl(pageUrl);
                        netLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Returns "" when FuncParamBuilder yields no id, so loadPage adds no hash route.
     */
    private String buildFuncParam() {
        String funcId = new FuncParamBuilder().build(pageParam);
        if (TextUtils.isEmpty(funcId)) {
            return "";
        }
        return "func=" + funcId;
    }

    private void downloadApk(String url) {
        // The toast appears before the download starts, whatever the outcome.
        String downloadMsg = getResources().getString(R.string.download_toast_msg);
        Toast.makeText(this, downloadMsg, Toast.LENGTH_LONG).show();

        final DownloadManager manager = DownloadManager.getInstance(this);
        // Status is reset before forceDownload so the notifier's reports belong to this request.
        manager.initDownloadStatus();

        DownloadManager.Request request = new DownloadManager.Request(url);
        // Files go to the app's internal "apk" folder, not the external directory chosen by
        // getDownloadDir.
        request.setDownloadDir(Uri.parse(new File(getFilesDir(), "apk").getAbsolutePath()));

        manager.forceDownload(request, new DownloadNotifier() {
            @Override
            public void notifyProgress(long progress, long total, long speedInBytes) {
            }

            @Override
            public void notifyPathChange(String path) {
                // 8：下载成功
                if (downloadStatus == 8) {
                    ApkInstallUtils.makeExecutableAndInstall(AppContextHolder.getContext(), path);
                }
            }

            @Override
            public void notifyStatus(int status, int serverCode) {
                // Kept in a field because the path and the status arrive in separate callbacks;
                // the install in notifyPathChange depends on the status having been reported
                // first.
                downloadStatus = status;
            }
        });
    }

    /**
     * 获取下载目录
     */
    private File getDownloadDir() {
        File apkDir;
        // With external storage mounted, the DownloadConfig folder is created if missing and the
        // public Downloads folder is used when mkdirs fails; otherwise the internal "apk" folder
        // is used. The result is never null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            apkDir = new File(Environment.getExternalStorageDirectory(), DownloadConfig.DOWNLOAD_DIR);
            if (!apkDir.exists()) {
                if (!apkDir.mkdirs()) {
                    apkDir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
                }
            }
        } else {
            apkDir = new File(getFilesDir(), "apk");
        }
        return apkDir;
    }

    /**
     * Accepts one package name or several joined by ';' and returns true as soon as any one is
     * installed, e.g. "a;b" is true when only b is. An empty or null value is false.
     */
    private boolean isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        if (packageName.contains(";")) {
            String[] packages = packageName.split(";");
            for (String name : packages) {
                if (AppContextHolder.isInstalled(name)) {
                    return true;
                }
            }
            return false;
        } else {
            return AppContextHolder.isInstalled(packageName);
        }
    }

    private void handleLeavePopup(JSONObject params) {
        if (params == null) return;
        // A missing "isShow" counts as false. When shown, the event is sent, today's flag is
        // written for notifyClose and the close button is hidden; otherwise a back-click event is
        // sent and the activity finishes.
        if (params.optBoolean("isShow", false)) {
            StatisticSpec.sendNewEvent(StatisticEventCreator.createResultAddWindowShowEvent());
            markShownToday();
            closeButton.setVisibility(View.GONE);
        } else {
            StatisticSpec.sendNewEvent(StatisticEventCreator.createResultBackClickEvent());
            finish();
        }
    }

    private void onAdHidden() {
    }

    /**
     * True when at least one activity matches the intent; a NullPointerException during the query
     * is treated as no match.
     */
    private boolean canHandleIntent(Intent intent) {
        try {
            PackageManager manager = getPackageManager();
            List<ResolveInfo> activities = manager.queryIntentActivities(intent, 0);
            return !activities.isEmpty();
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Only one ad at a time, and none without a session token. The container is screen width minus
     * 20dp wide and placed offset + 10dp from the top, e.g. offset 300px on a screen where 10dp is
     * 30px gives 330.
     */
    private void showAdView(int offset) {
        if (adContainer != null) {
            // 广告已显示
            return;
        }
        String token = SessionManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        adContainer = new FrameLayout(this);
        int paddingBottom = DensityUtils.dpToPx(10.0F);
        int marginTop = offset + paddingBottom;
        float margin = 10f;
        int width = DensityUtils.getScreenWidth() - DensityUtils.dpToPx(this, 20);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        adContainer.setLayoutParams(layoutParams);

        webView.showNativeView(adContainer, margin, margin, marginTop, DensityUtils.getScreenWidth(), 0, false);

        token = SessionManager.getInstance().getToken();
        // The token is read again just before loading. onAdShow measures the ad after a post so it
        // has content, and onAdFailed clears the container so another ad can be requested.
        NativeExpressAdLoader.loadNativeExpressAd(adContainer, this, token, new NativeExpressAdLoader.AdCallback() {
            @Override
            public void onAdShow(FrameLayout adView) {
                if (adView != null) {
                    adView.post(() -> {
                        int height = measureHeight(adView);
                        onAdSizeChanged(width, height);
                        StatisticEvent amStatisticEvent = new StatisticEvent.Builder().setActionId("show").setType("sdk").setPageName("main").setPosition("ad").sendNow().build();
                        StatisticSpec.sendNewEvent(amStatisticEvent);
                    });
                }
            }

            @Override
            public void onAdFailed() {
                hideAdView();
                onAdHidden();
            }

            @Override
            public void onAdClick(boolean satisfiedCondition) {
                super.onAdClick(satisfiedCondition);
                StatisticEvent amStatisticEvent = new StatisticEvent.Builder().setActionId("click").setType("sdk").setPageName("main").setPosition("ad").sendNow().build();
                StatisticSpec.sendNewEvent(amStatisticEvent);
            }
        });
    }

    private void onAdSizeChanged(int width, int height) {
    }

    /**
     * Both specs are UNSPECIFIED, so the height is the view's natural content height, not one
     * limited by its parent.
     */
    private int measureHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * The "event" field holds a JSON string that Gson turns into a StatisticEvent; a parse failure
     * is logged and no event is sent.
     */
    private void reportEvent(JSONObject params) {
        if (params == null) return;
        String eventJson = params.optString("event");

        try {
            StatisticEvent event = new Gson().fromJson(eventJson, StatisticEvent.class);
            StatisticSpec.sendNewEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知网页处理页面关闭点击
     */
    public void notifyClose(String type) {
        if (webView != null) {
            try {
                JSONObject callbackParams = new JSONObject();
                callbackParams.put("type", type);
                SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
                String today = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(new Date());
                boolean isToday = prefs.getBoolean(PREF_SHOW_TIME_PREFIX + today, false);
                boolean shouldDisable = isToday || isPackageInstalled(packageNames);
                callbackParams.put("todayIsShow", shouldDisable);
                final String paramsJson = callbackParams.toString();
                webView.callHandler(JS_HANDLE_CLOSE, paramsJson, (val) -> {
                });
            } catch (Throwable ignored) {
            }
        }
    }

}
