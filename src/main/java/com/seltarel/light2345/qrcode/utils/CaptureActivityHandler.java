package com.seltarel.light2345.qrcode.utils;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.seltarel.light2345.R;
import com.seltarel.light2345.qrcode.BaseQrcodeActivity;
import com.seltarel.light2345.qrcode.camera.CameraManager;

/**
 * Drives the scan loop: starts the preview, decodes preview frames inside the crop rect on a
 * background thread, hands a found code to the page and asks for the next frame otherwise.
 */
public class CaptureActivityHandler extends Handler {
    private static final int MSG_DECODE = 1;
    private static final int MSG_SUCCEEDED = 2;
    private static final int MSG_FAILED = 3;
    private final BaseQrcodeActivity activity;
    private final CameraManager cameraManager;
    /** Longest side, in camera pixels, of the area decoded when no crop rect is known. */
    private final int maxFrameSide;
    private final HandlerThread decodeThread = new HandlerThread("qrcode-decode");
    private final Handler decodeHandler;
    private boolean running = true;

    public CaptureActivityHandler(BaseQrcodeActivity activity, CameraManager cameraManager, int maxFrameSide) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        this.maxFrameSide = maxFrameSide;
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE && running) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == R.id.restart_preview || message.what == MSG_FAILED) {
            restartPreviewAndDecode();
        } else if (message.what == MSG_SUCCEEDED) {
            activity.handleDecode((Result) message.obj, null);
        }
    }

    private void restartPreviewAndDecode() {
        cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
    }

    private void decode(byte[] data, int width, int height) {
        Rect rect = activity.getCropRect();
        if (rect == null) {
            int side = Math.min(maxFrameSide, Math.min(width, height));
            rect = new Rect((height - side) / 2, (width - side) / 2, (height + side) / 2, (width + side) / 2);
        }
        // The crop rect is in portrait coordinates; the frame is landscape, so it is rotated first.
        byte[] rotated = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        Result result = null;
        try {
            Rect r = new Rect(Math.max(0, rect.left), Math.max(0, rect.top),
                    Math.min(height, rect.right), Math.min(width, rect.bottom));
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width,
                    r.left, r.top, r.width(), r.height(), false);
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        }
        if (result != null) {
            obtainMessage(MSG_SUCCEEDED, result).sendToTarget();
        } else {
            obtainMessage(MSG_FAILED).sendToTarget();
        }
    }

    public void quit() {
        running = false;
        cameraManager.stopPreview();
        decodeThread.quit();
        removeCallbacksAndMessages(null);
    }
}
