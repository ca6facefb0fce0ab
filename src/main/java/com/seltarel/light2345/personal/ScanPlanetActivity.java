/*
 * Scans a QR code on top of BaseQrcodeActivity and returns its text to the caller. startForResult
 * stores an optional "from" tag in the intent, and initViews reads it back. onScanResult then
 * sends a statistics event tagged with it, sets RESULT_OK with the text under "scanResult", and
 * finishes.
 */
package com.seltarel.light2345.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.zxing.Result;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.statusbar.StatusBarUtil;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.qrcode.BaseQrcodeActivity;

import java.util.HashMap;

public class ScanPlanetActivity extends BaseQrcodeActivity {

    /**
     * Passed to Fragment.startActivityForResult, so the calling fragment gets this code back
     * together with the scan result.
     */
    public static final int REQUEST_CODE = 0x111;
    private static final String FROM_KEY = "from";
    private String from;

    /**
     * Starts without a "from" extra, so the scan event carries no from parameter.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, ScanPlanetActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void setupContentView() {
        // Pads the title bar so it sits below the status bar.
        StatusBarUtil.setTitleBarPadding(this,findViewById(R.id.rl_title));
    }

    public static void startForResult(Fragment fragment,String from) {
        if (fragment != null) {
            Context context = fragment.getContext();
            if (AppContextHolder.isContextSafe(context)) {
                Intent intent = new Intent(context, ScanPlanetActivity.class);
                intent.putExtra(FROM_KEY, from);
                fragment.startActivityForResult(intent, REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onScanResult(Result rawResult) {

        reportEvent("XXSM_01", from);

        Intent intent = new Intent();
        // A null scan result still finishes with RESULT_OK, carrying an empty string.
        intent.putExtra("scanResult", rawResult != null ? rawResult.getText() : "");
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected boolean canFinishOnCameraDenied() {
        return false;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getStringExtra(FROM_KEY);
        }
    }

    private void reportEvent(String eventId, String from) {
        HashMap<String, String> params = new HashMap<>();
        // A null or empty from is left out of the parameters rather than sent as an empty value.
        if (!TextUtils.isEmpty(from)) {
            params.put(FROM_KEY, from);
        }
        WlbStatisticsHelper.sendEvent(context, eventId, params);
    }
}
