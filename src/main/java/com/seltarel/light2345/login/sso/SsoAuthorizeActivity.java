/*
 * Screen that lets a logged-in user approve a third-party app's single sign-on request and reports
 * the outcome to that app by broadcast. Intent extras are parsed into authInfo first, and creation
 * is skipped with an error result when the user is logged out or the extras are missing. Otherwise
 * the presenter checks the app against a whitelist. After the button click, it fetches a token and
 * then requests authorization, calling back into this view at each step. Every outcome is packed
 * as a code/msg Bundle, plus data on success, sent to the caller's package, and the activity then
 * finishes.
 */
package com.seltarel.light2345.login.sso;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.BackHandlerUtil;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.baseservice.utils.PackageUtils;
import com.seltarel.light2345.baseservice.view.CommonToolBar;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.login.R;

/**
 * sso授权界面
 */
@Route(path = "/authorize/activity")
public class SsoAuthorizeActivity extends BaseActivity implements SsoAuthorizeContract.View {

    private static final String TAG = "SsoAuthorizeActivity";

    /**
     * Extra names in the result Bundle the calling app receives.
     */
    public static final String CODE_KEY = "code";
    public static final String MSG_KEY = "msg";
    public static final String DATA_KEY = "data";

    private CommonToolBar toolBar;
    private LinearLayout contentRoot;
    private ImageView ivAppIcon;
    private TextView tvAppName;
    private Button authorizeButton;

    private SsoAuthInfoModel authInfo;
    /**
     * Result reported when the user backs out. It is set when app verification fails, so the
     * caller gets that failure rather than a plain cancel.
     */
    private Bundle pendingResult;
    /**
     * True only after onGetOauthAppInfoSuccess. It gates both the button click and the authorize
     * step.
     */
    private boolean appVerified;

    private SsoAuthorizePresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_sso_authorize;
    }

    @Override
    protected void initViews(@androidx.annotation.Nullable Bundle savedInstanceState) {
        presenter = new SsoAuthorizePresenter(this, this);
        initViews();
        initBackListener();

        // The app's signature MD5 is read locally from the caller's package name and sent with the
        // game name and package for the whitelist check.
        if (presenter != null && authInfo != null) {
            presenter.getOauthAppInfoAndCheckWhiteList(authInfo.getGameName(),
                    PackageUtils.getAppSignatureMd5(this, authInfo.getPackageId()),
                    authInfo.getPackageId());
        }

        authorizeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Clicks before verification succeeds, or after it failed, do nothing, and the
                // debounced listener also drops rapid repeats.
                if (presenter != null && appVerified) {
                    presenter.fetchToken();
                }
            }
        });
    }

    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so authInfo is already set for any override the base class
        // calls during creation, such as shouldSkipOnCreate and initViews.
        parseIntentData();

        super.onCreate(savedInstanceState);
    }

    /**
     * Despite its name, this only checks that the activity context is still usable. When it is, it
     * also dismisses the loading dialog, so every callback that passes this check closes the
     * spinner.
     */
    private boolean checkNetworkAvailable() {
        if (!AppContextHolder.isContextSafe(this)) {
            return false;
        }

        dismissLoadingDialog();
        return true;
    }

    private boolean hasAuthInfo() {
        return authInfo != null;
    }

    @Override
    public void onBackPressed() {
        // Lets a handler registered with BackHandlerUtil consume the back press first.
        if (BackHandlerUtil.handleBack(this)) {
            return;
        }

        // With nothing pending, backing out reports ERROR_BACK_CANCEL (2005).
        if (pendingResult == null) {
            pendingResult = buildErrorBundle(SsoErrorCodes.ERROR_BACK_CANCEL,
                    getString(R.string.login_sso_authorize_error_msg_2005));
        }
        broadcastAuthResultAndFinish(pendingResult);

        super.onBackPressed();
    }

    @Override
    protected boolean shouldSkipOnCreate() {
        // Login is checked before the parameters, so a logged-out user gets ERROR_LOGOUT even when
        // the extras are also missing.
        if (!LoginServiceHelper.hasLogin()) {
            // 未登录
            String errorMsg = getString(R.string.login_sso_logout);

            // 向前一个界面传递失败
            Bundle result = buildErrorBundle(SsoErrorCodes.ERROR_LOGOUT, errorMsg);
            broadcastAuthResultAndFinish(result);
            Logger.t(TAG).d("failed, error message = " + errorMsg);
            return true;
        }

        // 检查参数是否完整
        if (!hasAuthInfo()) {
            String errorMsg = getString(
                    R.string.login_sso_authorize_common_error_param_check_failed);

            // 向前一个界面传递失败
            Bundle result = buildErrorBundle(SsoErrorCodes.ERROR_PARAM_CHECK, errorMsg);
            broadcastAuthResultAndFinish(result);
            Logger.t(TAG).d(
                    "parseAndCheckAuthParams failed, error message = " + errorMsg);
            return true;
        }

        return super.shouldSkipOnCreate();
    }

    @Override
    protected void onDestroy() {
        // Cancels both the whitelist request and the tagged authorize request when the screen goes
        // away.
        if (presenter != null) {
            presenter.cancelNetRequest();
        }
        super.onDestroy();
    }

    @Override
    public void onGetOauthAppInfoStart() {
        if (!AppContextHolder.isContextSafe(this)) {
            return;
        }
        showLoadingDialog(getString(R.string.login_sso_authorize_loading), false, true);
    }

    @Override
    public void onGetOauthAppInfoSuccess(SsoThirdAppInfoModel ssoThirdAppInfoModel) {
        // If the context is no longer usable, the result is dropped silently; otherwise the dialog
        // closes before the app info is shown.
        if (!checkNetworkAvailable()) {
            return;
        }
        appVerified = true;
        showAppInfo(ssoThirdAppInfoModel);
    }

    @Override
    public void onGetOauthAppInfoFailed(int error, String errorMsg, String serverMsg) {
        // Unlike the success path, this records the failure even when the context is unusable. The
        // Toast shows the server's own text, while errorMsg is what the caller receives once the
        // user backs out.
        checkNetworkAvailable();
        appVerified = false;
        pendingResult = buildErrorBundle(error, errorMsg);

        // 需要显示些认证失败
        if (!TextUtils.isEmpty(serverMsg)) {
            ToastUtils.showLongToast(serverMsg);
        }
    }

    @Override
    public void onFetchTokenStart() {
        if (!AppContextHolder.isContextSafe(this)) {
            return;
        }
        showLoadingDialog(getString(R.string.login_sso_authorize_loading), false, true);
    }

    @Override
    public void onFetchTokenSuccess() {
        // A token that arrives while unverified or without authInfo becomes ERROR_UNKNOWN (2000)
        // instead of leading to authorize.
        if (presenter != null && authInfo != null && appVerified) {
            presenter.authorize(authInfo.getExId(), authInfo.getExtendData());
        } else {
            onFetchTokenFailed(SsoErrorCodes.ERROR_UNKNOWN,
                    getString(R.string.login_sso_authorize_error_msg_2000));
        }
    }

    @Override
    public void onFetchTokenFailed(int error, String errorMsg) {
        if (!checkNetworkAvailable()) {
            return;
        }
        // A token failure ends the flow at once, unlike an app-info failure, which waits for the
        // user to back out.
        broadcastAuthResultAndFinish(buildErrorBundle(error, errorMsg));
    }

    @Override
    public void onAuthorizeStart() {
    }

    @Override
    public void onAuthorizeSuccess(String data) {
        if (!checkNetworkAvailable()) {
            return;
        }

        // Success carries code 200, a fixed message and the server's data string under DATA_KEY.
        Bundle buildBundle = buildResultBundle(SsoErrorCodes.SUCCESS_CODE,
                getString(R.string.login_sso_authorize_error_msg_200), data);
        broadcastAuthResult(buildBundle);
    }

    @Override
    public void onAuthorizeFailed(int error, String errorMsg) {
        if (!checkNetworkAvailable()) {
            return;
        }
        broadcastAuthResultAndFinish(buildErrorBundle(error, errorMsg));
    }

    /**
     * Leaves authInfo null when the intent has no extras, which shouldSkipOnCreate reports as
     * ERROR_PARAM_CHECK.
     */
    private void parseIntentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            authInfo = SsoAuthInfoModel.parseBundleData(bundle);
        }
    }

    /**
     * Error bundles carry no DATA_KEY entry.
     */
    private Bundle buildErrorBundle(int error, String errorMsg) {
        Bundle buildBundle = new Bundle();
        buildBundle.putInt(CODE_KEY, error);
        buildBundle.putString(MSG_KEY, errorMsg);
        return buildBundle;
    }

    private Bundle buildResultBundle(int code, String msg, String data) {
        Bundle buildBundle = new Bundle();
        buildBundle.putInt(CODE_KEY, code);
        buildBundle.putString(MSG_KEY, msg);
        buildBundle.putString(DATA_KEY, data);
        return buildBundle;
    }

    private void initViews() {
        toolBar = (CommonToolBar) findViewById(R.id.toolBar);
        contentRoot = (LinearLayout) findViewById(R.id.content_root);
        ivAppIcon = (ImageView) findViewById(R.id.iv_third_app_icon);
        tvAppName = (TextView) findViewById(R.id.tv_third_app_name);
        authorizeButton = (Button) findViewById(R.id.btn_sso_authorize);
    }

    private void initBackListener() {
        toolBar.setBackClickListener(v -> onBackPressed());
    }

    private void showAppInfo(SsoThirdAppInfoModel data) {
        // The icon and name area becomes visible only when app data is non-null.
        if (data != null) {
            GlideUtil.loadImageWithPlaceholder(this, data.getIcon(), ivAppIcon);
            tvAppName.setText(data.getName());
            contentRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 广播授权结果并结束当前activity
     *
     * @param buildBundle 授权结果
     */
    private void broadcastAuthResultAndFinish(Bundle buildBundle) {
        // The broadcast is limited to the caller's package and uses responseActivityName as its
        // action, so the caller must register a receiver for that action. Any exception while
        // building or sending the intent still finishes the activity.
        if (!checkNetworkAvailable()) {
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setPackage(authInfo.getPackageId());
            intent.setAction(authInfo.getResponseActivityName());
            intent.putExtras(buildBundle);
            sendBroadcast(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Sends the same package-targeted broadcast as broadcastAuthResultAndFinish and also finishes.
     * Only the authorize success path uses it.
     */
    private void broadcastAuthResult(Bundle buildBundle) {
        if (!checkNetworkAvailable()) {
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setPackage(authInfo.getPackageId());
            intent.setAction(authInfo.getResponseActivityName());
            intent.putExtras(buildBundle);
            sendBroadcast(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
}
