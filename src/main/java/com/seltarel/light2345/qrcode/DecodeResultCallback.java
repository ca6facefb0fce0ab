/*
 * Forwards the outcome of decoding a picked image to the scanning activity: success goes to
 * onScanResult, and failure shows a toast and restarts the preview after one second.
 */
package com.seltarel.light2345.qrcode;

import com.google.zxing.Result;
import com.seltarel.light2345.R;
import com.seltarel.light2345.qrcode.decode.DecodeImageCallback;

class DecodeResultCallback implements DecodeImageCallback {
    final BaseQrcodeActivity activity;

    DecodeResultCallback(BaseQrcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void decodeFail(int type, String reason) {
        activity.showShortToast(R.string.qrcode_discriminate_fail);
        activity.restartPreviewDelayed(1000);
    }

    @Override
    public void decodeSucceed(Result result) {
        activity.onScanResult(result);
    }
}
