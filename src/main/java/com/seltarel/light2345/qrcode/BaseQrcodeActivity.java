/*
 * Runs a camera QR scanning screen that subclasses complete by supplying the layout, the result
 * handler and whether to close when the camera cannot open. onCreate builds the views and camera
 * objects. onResume opens the camera once the preview surface exists, either at once or from
 * surfaceCreated, with hasSurface tracking which case applies; onPause tears the handler and
 * driver down again. When the camera opens, a handler is created and the on-screen crop box is
 * mapped into camera coordinates. A live decode vibrates and passes the result to onScanResult,
 * while a picked image reports back through DecodeResultCallback.
 */
package com.seltarel.light2345.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.zxing.Result;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.PermissionUtils;
import com.seltarel.light2345.baseservice.view.TwoButtonDialog;
import com.seltarel.light2345.qrcode.camera.CameraManager;
import com.seltarel.light2345.qrcode.decode.ImageDecodeTask;
import com.seltarel.light2345.qrcode.utils.CaptureActivityHandler;
import com.seltarel.light2345.qrcode.utils.CaptureHelper;
import com.seltarel.light2345.qrcode.utils.ImagePathResolver;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * 二维码页面基类
 */
public abstract class BaseQrcodeActivity extends BaseActivity implements
        SurfaceHolder.Callback {
    private static final int REQUEST_PICK_IMAGE = 0X01;
    private SurfaceView previewView = null;
    private CaptureActivityHandler captureHandler;

    /**
     * True between surfaceCreated and surfaceDestroyed; decides whether onResume can open the
     * camera at once or must wait for the surface callback.
     */
    private boolean hasSurface;

    private RelativeLayout cropView;
    private ImageView scanLine;
    private LinearLayout captureContainer;


    private CameraManager cameraManager;

    /**
     * Crop box in camera coordinates; it stays null until the camera first opens and initCropRect
     * runs.
     */
    private Rect cropRect = null;
    private CaptureHelper captureHelper;

    /**
     * 设置布局
     */
    protected abstract void setupContentView();

    /**
     * 设置后退取消按钮
     */
    private void bindEvent() {
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            WlbStatisticsHelper.sendEvent(context, getStatEventName());
            onBackPressed();
        });
    }

    /**
     * 打开选择图片
     */
    private void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * 获取状态栏的高度
     */
    private int getStatusBarHeight() {
        try {
            // Looks up the platform's internal status bar dimension id by reflection and resolves
            // it to pixels; on any failure the height is taken as 0, so the crop top is left
            // unshifted.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 初始化摄像头
     */
    private void init() {
        cameraManager = new CameraManager(getApplication());
        captureHelper = new CaptureHelper(this);
    }

    /**
     * 初始化布局视图
     */
    private void initView() {
        previewView = findViewById(R.id.capture_preview);
        captureContainer = findViewById(R.id.capture_container);
        cropView = findViewById(R.id.capture_crop_view);
        scanLine = findViewById(R.id.capture_scan_line);
    }

    /**
     * 启动扫描线开始动画
     */
    private void startScanLineAnimation() {
        // Moves the line from the top of its parent down to 90% of the parent's height over 1.5
        // seconds, then jumps back to the top and repeats forever.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(1500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);
    }

    /**
     * 初始化识别区域Rect
     */
    private void initCropRect() {
        // Width is taken from the resolution's y and height from its x, swapped relative to the
        // screen axes.
        int cameraWidth = cameraManager.getCameraResolution().y;
        int cameraHeight = cameraManager.getCameraResolution().x;

        int[] location = new int[2];
        cropView.getLocationInWindow(location);

        int cropLeft = location[0];
        // The status bar height is subtracted from the window position, so the top is measured
        // from below the status bar.
        int cropTop = location[1] - getStatusBarHeight();

        int cropWidth = cropView.getWidth();
        int cropHeight = cropView.getHeight();

        int captureWidth = captureContainer.getWidth();
        int captureHeight = captureContainer.getHeight();

        // Each screen value is scaled by camera size over container size: a crop left of 270 in a
        // 1080-wide container with a camera width of 720 gives 270 * 720 / 1080 = 180. Integer
        // division truncates any remainder.
        int x = cropLeft * cameraWidth / captureWidth;
        int y = cropTop * cameraHeight / captureHeight;

        int width = cropWidth * cameraWidth / captureWidth;
        int height = cropHeight * cameraHeight / captureHeight;

        cropRect = new Rect(x, y, width + x, height + y);
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    /**
     * 选择一个图片，存在一个 intent 中，直接 decode 后返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick for this request code is decoded; a cancelled pick or any other
        // request goes straight to the superclass.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_IMAGE) {
            decodeImageFromIntent(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The subclass must set its layout before initView, because every findViewById there
        // depends on it.
        setupContentView();

        WlbStatisticsHelper.sendEvent(context, getStatPageName());

        initView();
        bindEvent();
        startScanLineAnimation();

        // Camera objects are created here, but the camera itself is opened later, from onResume or
        // surfaceCreated.
        init();

    }

    @Override
    protected void onDestroy() {
        captureHelper.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The handler is quit and set to null before the driver is closed, so
        // restartPreviewDelayed does nothing until the camera is opened again.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        captureHelper.pause();
        cameraManager.closeDriver();
        // The surface callback is removed only when no surface exists; with a live surface it
        // stays attached, so surfaceDestroyed can still clear hasSurface.
        if (!hasSurface) {
            previewView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureHandler = null;
        // If the surface survived the pause, the camera opens at once; otherwise opening waits for
        // surfaceCreated.
        if (hasSurface) {
            initCamera(previewView.getHolder());
        } else {
            previewView.getHolder().addCallback(this);
        }
        captureHelper.resume();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public void restartPreviewDelayed(long delayMS) {
        if (captureHandler != null) {
            // A positive delay posts the restart message later, while zero or a negative delay
            // sends it immediately. With no handler, as after onPause, nothing happens.
            if (delayMS > 0)
                captureHandler.sendEmptyMessageDelayed(R.id.restart_preview,
                        delayMS);
            else
                captureHandler.sendEmptyMessage(R.id.restart_preview);
        }
    }

    public Handler getCaptureHandler() {
        return captureHandler;
    }

    public void handleDecode(Result rawResult, Bundle bundle) {
        // Reports the handled decode to the helper, vibrates for 100 ms, then hands the result to
        // the subclass.
        captureHelper.onDecodeHandled();
        vibrate(100L);
        onScanResult(rawResult);
    }

    /**
     * 成功识别后震动
     */
    private void vibrate(long millisecond) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(millisecond);
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Returns early if the camera is already open, so a second call from onResume or
        // surfaceCreated does not reopen it.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(BaseQrcodeActivity.this, cameraManager,
                        768);
            }

            // Runs after openDriver so that the resolution is read from an opened camera.
            initCropRect();
        } catch (IOException ioe) {
            // Any I/O or runtime failure while opening is treated as a missing camera permission
            // and shown as the permission dialog.
            showCameraPermissionDialog(BaseQrcodeActivity.this);
        } catch (RuntimeException e) {
            showCameraPermissionDialog(BaseQrcodeActivity.this);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    /**
     * 识别结果回调
     *
     * @param result 识别的结果
     */
    protected abstract void onScanResult(Result result);

    /**
     * 显示摄像头权限提醒对话框
     */
    private void showCameraPermissionDialog(Activity activity) {
        // The activity is checked before the dialog is built and again inside each button handler,
        // since the buttons run later.
        if (!AppContextHolder.isContextSafe(activity)) {
            return;
        }
        TwoButtonDialog dialog = TwoButtonDialog.create(activity)
                .setTitleText(R.string.common_dialog_camera_title)
                .setContent(R.string.common_dialog_camera_content)
                .setConfirmText(R.string.common_dialog_camera_ok)
                .setCancelText(R.string.common_dialog_camera_cancel)
                .setClickListener(new TwoButtonDialog.ClickListener() {
                    @Override
                    public void onCancel(TwoButtonDialog dialog) {
                        //取消
                        if (!AppContextHolder.isContextSafe(activity)) {
                            return;
                        }
                        // Cancelling closes the screen only if the subclass allows it; otherwise
                        // the page stays open without a camera.
                        if (canFinishOnCameraDenied()) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onConfirm(TwoButtonDialog dialog) {
                        //打开摄像头权限
                        if (!AppContextHolder.isContextSafe(activity)) {
                            return;
                        }
                        PermissionUtils.openPermissionSettings(activity);
                    }
                });
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * 是否用户禁止相机权限后结束activity
     * 若之后可能需要图库扫描二维码功能，则可以重写此方法，返回false,否则返回true
     */
    protected abstract boolean canFinishOnCameraDenied();

    private void decodeImageFromIntent(Intent data) {
        // Null result data is handled like a failed decode: a toast, then a preview restart after
        // one second.
        if (data == null) {
            showShortToast(R.string.qrcode_discriminate_fail);
            restartPreviewDelayed(1000);
            return;
        }
        final String path = ImagePathResolver.resolve(this, data.getData());
        // The task's run() is called directly, so the decode executes on the thread runOnUiThread
        // uses rather than on a new one.
        runOnUiThread(() -> new ImageDecodeTask(path, new DecodeResultCallback(BaseQrcodeActivity.this)).run());
    }

    /**
     * @return 当前页面的统计页面名
     */
    protected String getStatPageName() {
        // Null by default; subclasses override this to name the page for the statistics event sent
        // in onCreate.
        return null;
    }

    /**
     * @return 当前页面的点击统计事件名
     */
    protected String getStatEventName() {
        // Null by default; subclasses override this to name the event sent when the back button is
        // tapped.
        return null;
    }
}
