/*
 * Connects a page's scan request to ScanPlanetActivity and returns the result to JS. handle needs
 * a payload with a non-empty "from", requests camera permission and, once it is granted, starts
 * the scanner from the proxy's fragment for a result. Denial shows a dialog that can open the
 * system permission settings. onActivityResult calls the page's "syncScanResult" with 200 and the
 * scanned text, or 417 when the text is empty. The code handle returns reflects only payload
 * validation, never the scan outcome.
 */
package com.seltarel.light2345.webview.businessimpl;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.galdetix.epermission.callback.MultiPermissionCallback;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.bean.MenuItem;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.utils.PermissionUtils;
import com.seltarel.light2345.baseservice.view.TwoButtonDialog;
import com.seltarel.light2345.personal.ScanPlanetActivity;
import com.seltarel.light2345.webview.business.BaseJsPresenter;
import com.seltarel.light2345.webview.business.IWebBusiness;
import com.seltarel.light2345.webview.business.IWebViewProxy;
import com.seltarel.light2345.webview.jsbridge.JsonResults;

import java.util.HashMap;
import java.util.List;

public class JsScanPresenter extends BaseJsPresenter {

    public JsScanPresenter(IWebViewProxy proxy){
        super(proxy);
    }

    @Override
    public String getUniqueTag() {
        return "scan";
    }

    @Override
    public JSONObject handle(String data, CallBackFunction function) {
        int code=requestScan(data);
        return JsonResults.createCodeObject(code);
    }

    @Override
    public int getLifeCycleLevel() {
        return 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // removeSelf runs for every result, including cancelled ones, before any early return.
        removeSelf();
        // Non-OK results send nothing to the page, so the page gets no callback for a cancelled
        // scan.
        if (resultCode == Activity.RESULT_OK){
            if(data==null){
                return;
            }
            if(proxy==null){
                return;
            }
            IWebBusiness iWebBusiness=proxy.getBusiness();
            if(iWebBusiness==null){
                return;
            }
            String scanResult=data.getStringExtra("scanResult");
            boolean isSuccess=!TextUtils.isEmpty(scanResult);
            JSONObject jsonObject=new JSONObject();
            // For example, a scanResult of "abc" gives {"code":200,"scanResult":"abc"}; an empty
            // or missing extra gives code 417.
            jsonObject.put("code",isSuccess?200:417);
            jsonObject.put("scanResult",scanResult);
            iWebBusiness.javaCallJs("syncScanResult", JsonUtils.toJsonString(jsonObject),null);
        }
    }

    private int requestScan(String data) {
        if(TextUtils.isEmpty(data)){
            return 405;
        }
        JSONObject jsonObject = JsonUtils.parseJsonObject(data);
        if(jsonObject==null){
            return 405;
        }
        String from = jsonObject.getString("from");
        if(TextUtils.isEmpty(from)){
            return 405;
        }
        // Returns 200 straight after starting the request; the permission flow and the scanner
        // launch complete later in the callbacks.
        PermissionUtils.requestPermissions(activity, new HashMap<String, MenuItem>() {
            {
                put(Manifest.permission.CAMERA, null);
            }
        }, new MultiPermissionCallback() {
            @Override
            public void onPermissionsGranted(List<String> perms) {
                // The scanner is started from the fragment, so a missing activity or proxy, or a
                // detached fragment, drops the request with no reply to the page.
                if(activity==null||proxy==null){
                    return;
                }
                Fragment fragment=proxy.getFragment();
                if(fragment==null||(!fragment.isAdded())){
                    return;
                }
                ScanPlanetActivity.startForResult(fragment, from);

            }

            @Override
            public void onPermissionsDenied(List<String> allPerms, List<String> deniedPerms) {
                showCameraPermissionDialog(activity);

            }
        });
        return 200;
    }

    private void showCameraPermissionDialog(Activity activity) {
        if (!AppContextHolder.isContextSafe(activity)) {
            return;
        }

        // Cancel does nothing and setCancelable(false) blocks dismissing by back press, so the
        // user has to pick one of the two buttons.
        TwoButtonDialog dialog = TwoButtonDialog.create(activity)
                .setTitleText(R.string.common_dialog_camera_title)
                .setContent(R.string.common_dialog_camera_content)
                .setConfirmText(R.string.common_dialog_camera_ok)
                .setCancelText(R.string.common_dialog_camera_cancel)
                .setClickListener(new TwoButtonDialog.ClickListener() {
                    @Override
                    public void onConfirm(TwoButtonDialog dialog) {
                        // Checked again because the activity may finish while the dialog is open.
                        if (!AppContextHolder.isContextSafe(activity)) {
                            return;
                        }
                        PermissionUtils.openPermissionSettings(activity);
                    }

                    @Override
                    public void onCancel(TwoButtonDialog dialog) {

                    }
                });
        dialog.setCancelable(false);
        dialog.show();

    }
}
