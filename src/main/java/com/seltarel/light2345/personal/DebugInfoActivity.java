/*
 * Displays build and install diagnostics and links to other debug tools. initViews fills the text
 * views first and then wires the click handlers. The text views show the channel, first-install
 * channel, app token, signature MD5, version name and code, and push registration id. The patch
 * rows are filled only when hot patching reports enabled; otherwise the patch block is hidden.
 * Tapping the version name three times within 1.5 seconds makes the push info row visible, and
 * that row then opens the push info route. The view fields are assigned by
 * DebugInfoActivity_ViewBinding.
 */
package com.seltarel.light2345.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.galdetix.gamezonesdk.step.StepInfoActivity;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.baseservice.hotpatch.MagicianUpdateHelper;
import com.seltarel.light2345.baseservice.sdk.EnvSwitchSdkHelper;
import com.seltarel.light2345.baseservice.service.PushServiceHelper;
import com.seltarel.light2345.baseservice.utils.ChannelUtils;
import com.seltarel.light2345.baseservice.utils.PackageUtils;
import com.seltarel.light2345.baseservice.view.CommonToolBar;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;

public class DebugInfoActivity extends BaseActivity {

    @BindView(R.id.toolBar)
    CommonToolBar toolBar;

    @BindView(R.id.channelText)
    TextView channelText;
    @BindView(R.id.originalhannelText)
    TextView originalChannelText;
    @BindView(R.id.buildText)
    TextView buildText;
    @BindView(R.id.md5Text)
    TextView md5Text;
    @BindView(R.id.versionNameText)
    TextView versionNameText;
    @BindView(R.id.versionCodeText)
    TextView versionCodeText;

    @BindView(R.id.patchVersionNameText)
    TextView patchVersionNameText;
    @BindView(R.id.patchVersionCodeText)
    TextView patchVersionCodeText;

    @BindView(R.id.debugWebView)
    View debugWebView;
    @BindView(R.id.patchInfoLayout)
    View patchInfoLayout;

    @BindView(R.id.ll_pushInfo)
    View pushInfoLayout;

    @BindView(R.id.ll_step)
    View stepInfoLayout;
    @BindView(R.id.jPushIdText)
    TextView jPushIdText;

    @BindView(R.id.ll_env)
    View envSwitchLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_debug_info;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        showDebugInfo();
        bindListeners();
    }

    private void showDebugInfo() {
        channelText.setText(ChannelUtils.getChannel());
        originalChannelText.setText(ChannelUtils.getFirstInstallChannel(this));
        buildText.setText(String.valueOf(AppGlobals.appToken));
        md5Text.setText(PackageUtils.getAppSignatureMd5(this, AppGlobals.packageName));
        versionNameText.setText(PackageUtils.getAppVersionName(this));
        versionCodeText.setText(String.valueOf(PackageUtils.getAppVersionCode(this)));
        jPushIdText.setText(PushServiceHelper.getRegistrationId(this));

        // The patch version getters are called only when hot patching is enabled, so a disabled
        // build never reads patch data and shows no patch block.
        if (!MagicianUpdateHelper.isHotPatchEnabled()) {
            patchInfoLayout.setVisibility(View.GONE);
        } else {
            patchInfoLayout.setVisibility(View.VISIBLE);
            patchVersionNameText.setText(MagicianUpdateHelper.getPatchVersionName());
            patchVersionCodeText.setText(String.valueOf(MagicianUpdateHelper.getPatchVersionCode()));
        }
    }

    private void bindListeners() {
        toolBar.setBackClickListener(v -> finish());

        // Keeps the uptime of the last clickCount taps in a sliding window and checks whether the
        // oldest of them lies within windowMillis of now. Example: taps at 10000, 10600 and 11200
        // ms leave [10000, 10600, 11200], and 10000 >= 11200 - 1500 = 9700, so the row is shown.
        // Had the first tap been at 9500, the check would fail and one more quick tap would be
        // needed.
        versionNameText.setOnClickListener(new DebouncedClickListener() {
            //设置点击次数和间隔
            private int clickCount = 3;
            private long windowMillis = 1500;
            //初始化clickTimes时保证每个数组位都是0
            long[] clickTimes = new long[clickCount];

            @Override
            public void onDebouncedClick(View v) {
                // Shifting entries down by one drops the oldest time and keeps the array in
                // ascending order, with the newest slot last.
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                // Until three taps have been recorded, clickTimes[0] is still 0, which passes only
                // while uptime is under 1500 ms.
                if (clickTimes[0] >= (SystemClock.uptimeMillis() - windowMillis)) {
                    //如果Push调试页没有显示
                    if (pushInfoLayout.getVisibility() == View.GONE){
                        pushInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        debugWebView.setOnClickListener(v -> DebugWebViewActivity.start(context));

        // Opens the screen through the deep link launcher with the "/push/info" path rather than a
        // direct Intent.
        pushInfoLayout.setOnClickListener(v -> {
            DeepLinkLauncher.getInstance().setSession(
                    NavigationParams.builder()
                            .setContext(context)
                            .setPath("/push/info")
                            .build()
            );
        });

        stepInfoLayout.setOnClickListener(v -> startActivity(new Intent(this, StepInfoActivity.class)));

        //跳转到 环境切换 界面
        envSwitchLayout.setOnClickListener(v -> EnvSwitchSdkHelper.openSettings());
    }

}
