package com.seltarel.light2345.qrcode.decode;

import com.google.zxing.Result;

/**
 * Result of decoding a QR code from a picked image.
 */
public interface DecodeImageCallback {
    int FAIL_NO_IMAGE = 1;
    int FAIL_NOT_FOUND = 2;

    void decodeFail(int type, String reason);

    void decodeSucceed(Result result);
}
