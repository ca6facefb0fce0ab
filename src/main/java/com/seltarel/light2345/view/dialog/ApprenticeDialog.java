/*
 * Shows a full-screen operator guide popup in one of two forms: a static background image loaded
 * with Glide, or a Lottie animation played from a local file. onCreate inflates the layout, looks
 * up the views, positions the close buttons and wires the click listeners. show() then picks the
 * form from guideWindow.isLottieType(), makes only that form's layout visible and sends a display
 * event. Clicks on the image or a close button dismiss the dialog before notifying the optional
 * ClickListener, and the page and location set beforehand go with every statistics event.
 */
package com.seltarel.light2345.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.RequestOptions;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.statusbar.StatusBarUtil;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.lottie.LottieAsyncView;
import com.seltarel.light2345.lottie.LottieImageShowCallback;
import com.seltarel.light2345.main.bean.GuideWindowData;

import java.io.File;

public class ApprenticeDialog extends OperatorGuideDialog{
    private ImageView imageView;
    private RelativeLayout normalLayout;
    private RelativeLayout lottieLayout;
    private ImageView deleteImageView;
    private LottieAsyncView lottieImageView;
    private ClickListener clickListener;
    private ImageView deleteLottieImageView;
    private String pageName,location;
    private File lottieFile;

    /**
     * Builds the static-image form; with no Lottie file set, a Lottie-type guide window is never
     * shown.
     */
    public static ApprenticeDialog newInstance(Context context, GuideWindowData.GuideWindow guideWindow){
        return new ApprenticeDialog(context,guideWindow);
    }
    /**
     * Builds the animated form; the file must exist at show time or the dialog stays hidden.
     */
    public static ApprenticeDialog newLottieInstance(Context context, GuideWindowData.GuideWindow guideWindow,File file){
        return new ApprenticeDialog(context,guideWindow,file);
    }
    public ApprenticeDialog(Context context, GuideWindowData.GuideWindow guideWindow) {
        super(context,guideWindow);
    }
    public ApprenticeDialog(Context context, GuideWindowData.GuideWindow guideWindow,File file) {
        super(context,guideWindow);
        this.lottieFile = file;
    }
    @Override
    protected void onCreate(Bundle bundle) {
        // Order matters: getRootLayout fills the view fields that the margin and listener steps
        // read. getBottomBgRes sets listeners without null checks, so every one of those view ids
        // must exist in the layout.
        super.onCreate(bundle);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_apprentice, null);
        setContentView(view, createLayoutParams());
        getRootLayout();
        getAnimationHeight();
        getBottomBgRes();
    }

    /**
     * 调整关闭按钮的位置，并在图片底部留出状态栏高度；
     */
    private void getAnimationHeight() {
        if (deleteLottieImageView==null||deleteImageView==null){
            return;
        }
        // Close buttons sit a fraction of the screen from the top and right edges, minus a fixed
        // 35 px; on a 1080x2000 screen topMargin is 240-35 = 205 and rightMargin is 162-35 = 127.
        // Both close buttons get the same margins, so they line up in either layout.
        int topMargin = (int) (DisplayUtils.getScreenHeight()*0.12) - 35;
        int rightMargin = (int) (DisplayUtils.getScreenWidth() * 0.15)-35;
        RelativeLayout.LayoutParams lottie = (RelativeLayout.LayoutParams) deleteLottieImageView.getLayoutParams();
        lottie.setMargins(0, topMargin, rightMargin, 0);
        deleteLottieImageView.setLayoutParams(lottie);
        RelativeLayout.LayoutParams imag = (RelativeLayout.LayoutParams) deleteImageView.getLayoutParams();
        imag.setMargins(0, topMargin, rightMargin, 0);
        deleteImageView.setLayoutParams(imag);
        // The status bar height is only read from an Activity, so other contexts get no bottom
        // padding; an exception from the lookup is printed and the dialog still opens.
        if (this.imageView!=null&&this.context instanceof Activity){
            try {
                this.imageView.setPadding(0,0,0,
                        StatusBarUtil.getStatusBarHeight((Activity) this.context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getRootLayout() {
        normalLayout = (RelativeLayout) findViewById(R.id.rl_normal);
        lottieLayout = (RelativeLayout) findViewById(R.id.rl_lottie);
        imageView = findViewById(R.id.iv_image);
        deleteImageView = findViewById(R.id.iv_delete);
        deleteLottieImageView = findViewById(R.id.iv_delete_lottie);
        lottieImageView = findViewById(R.id.iv_image_lottie);
    }

    /**
     * 设置图片、关闭按钮和取消的点击监听
     */
    private void getBottomBgRes() {
        imageView.setOnClickListener(v -> {
            dismiss();
            if (clickListener!=null){
                clickListener.onImageClick(guideWindow);
            }
        });
        // The Lottie animation is cancelled before dismissal so it stops once the dialog closes.
        lottieImageView.setOnClickListener(v -> {
            getLayoutId();
            dismiss();
            if (clickListener!=null){
                clickListener.onImageClick(guideWindow);
            }
        });
        deleteImageView.setOnClickListener(view -> {
            dismiss();
            if (clickListener!=null){
                clickListener.onCancel();
            }
        });
        deleteLottieImageView.setOnClickListener(view -> {
            getLayoutId();
            dismiss();
            if (clickListener!=null){
                clickListener.onCancel();
            }
        });
        // Cancelling the dialog, for example with the back key, is reported the same way as the
        // close buttons.
        setOnCancelListener(dialogInterface -> {
            dismiss();
            if (clickListener!=null){
                clickListener.onCancel();
            }
        });
    }

    /**
     * These values are read when each statistics event is sent, so they must be set before show()
     * or the events carry null page and location.
     */
    public ApprenticeDialog setPageAndLocation(String pageName,String location){
        this.pageName = pageName;
        this.location = location;
        return this;
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        int width = DisplayUtils.getScreenWidth();
        int height = DisplayUtils.getScreenHeight();
        return new ViewGroup.LayoutParams(width, height);
    }

    public ApprenticeDialog setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @Override
    public void show() {
        // A guide window without a background URL is never shown, in either form; guideWindow is
        // read here, so it must be non-null when show() is called.
        if (this.context == null||TextUtils.isEmpty(guideWindow.getGuideBackground())) {
            return;
        }
        if (guideWindow.isLottieType()){
            initDialog();
        }else {
            shouldStartAnimation();
        }
    }
    /**
     * 展示lottie动画弹窗;
     */
    private void initDialog() {
        // Each guard returns silently and leaves the dialog hidden when the context is no longer
        // usable or the animation file is missing.
        if (guideWindow==null){
            return;
        }
        if (!AppContextHolder.isContextSafe(this.context)) {
            return;
        }
        if (lottieFile==null||!lottieFile.exists()){
            return;
        }
        super.show();
        // After the dialog is shown, its window is stretched to the full screen size.
        if (getWindow()!=null){
            int width = DisplayUtils.getScreenWidth();
            int height = DisplayUtils.getScreenHeight();
            getWindow().setLayout(width,height);
        }
        setLottieVisible(true);
        if (lottieImageView!=null){
            lottieImageView.loadAnimation(lottieFile, new LottieImageShowCallback() {
                @Override
                public void onImageShowFailed() {
                    StatisticsBuilderImpl.create().module("yyw")
                            .page(pageName).location(location).sid(guideWindow.getSid()).event("lottiesb").send();
                    dismiss();
                }

                @Override
                public void onImageShowSuccess() {
                    StatisticsBuilderImpl.create().module("yyw")
                            .page(pageName).location(location).sid(guideWindow.getSid()).event("lottiecg").send();
                }
            });
            lottieImageView.setRepeatCount(100);
        }
        if (this.guideWindow==null){
            return;
        }
        // The display event is sent as soon as the dialog is shown, whether or not the animation
        // later loads.
        StatisticsBuilderImpl.create().module("yyw")
                .page(pageName).location(location).sid(this.guideWindow.getSid()).event("bg").send();

    }
    private void shouldStartAnimation() {
        // Uses the same context check as the Lottie path; Glide loads the background URL into the
        // image view asynchronously after the dialog is visible.
        if (!AppContextHolder.isContextSafe(this.context)) {
            return;
        }
        if (guideWindow==null){
            return;
        }
        super.show();
        setLottieVisible(false);
        GlideUtil.loadImageWithOptions(context, guideWindow.getGuideBackground(), imageView, new RequestOptions());
        StatisticsBuilderImpl.create().module("yyw")
                .page(pageName).location(location).sid(this.guideWindow.getSid()).event("bg").send();
    }
    /**
     * Only one of the two layouts is visible at a time; the hidden one uses GONE so it takes no
     * space.
     */
    private void setLottieVisible(boolean isLottie){
        if (this.lottieLayout==null||this.normalLayout==null){
            return;
        }
        if (isLottie){
            lottieLayout.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
        }else {
            lottieLayout.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Stops the Lottie animation if the view exists; the Lottie-layout listeners call it before
     * dismissing.
     */
    private void getLayoutId(){
        if (this.lottieImageView==null){
            return;
        }
        this.lottieImageView.cancelAnimation();
    }
    /**
     * Callbacks run after the dialog has already been dismissed; onImageClick receives the guide
     * window that was shown, and onCancel covers both close buttons and dialog cancellation.
     */
    public interface ClickListener{
        void onImageClick(GuideWindowData.GuideWindow guideWindow);
        void onCancel();
    }
}
