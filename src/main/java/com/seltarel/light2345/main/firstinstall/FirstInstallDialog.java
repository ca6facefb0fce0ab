/*
 * Shows a full-screen transparent dialog that plays a Lottie animation from a local file. The
 * caller sets the file before show(). show() then loads it, dismisses on a load failure, and on
 * success sends an exposure statistic and schedules a dismiss 2.5 seconds later.
 */
package com.seltarel.light2345.main.firstinstall;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.view.PopupDialog;
import com.seltarel.light2345.lottie.LottieAsyncView;
import com.seltarel.light2345.lottie.LottieImageShowCallback;

import java.io.File;

public class FirstInstallDialog extends PopupDialog {
    /**
     * Time between a successful animation load and the automatic dismiss.
     */
    private static final long DISMISS_DELAY_MS = 2500L;
    private LottieAsyncView lottieView;
    private File imageFile;

    public FirstInstallDialog(Context context) {
        super(context, R.style.Common_CustomDialogTransparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_first_install, null);
        setContentView(contentView);

        Window window = getWindow();
        if (window != null) {
            // Stretches the window to the full screen in both directions so the transparent style
            // covers everything behind it.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        lottieView = findViewById(R.id.iv_image_lottie);
    }

    @Override
    public void show() {
        // On the first show, Dialog.show() runs onCreate, so lottieView is only assigned after
        // this call. The null check below depends on that order.
        super.show();

        // Without a view or an existing file, the dialog stays open with no animation and no timed
        // dismiss.
        if (lottieView == null || imageFile == null || !imageFile.exists()) {
            return;
        }

        lottieView.loadAnimation(imageFile, new LottieImageShowCallback() {
            @Override
            public void onImageShowFailed() {
                dismiss();
            }

            @Override
            public void onImageShowSuccess() {
                StatisticsBuilderImpl.create()
                        .module("xtb")
                        .page("scaz")
                        .location(null)
                        .sid(null)
                        .event("bg")
                        .send();
                handler.postDelayed(() -> {
                    // The delayed dismiss runs only if AppContextHolder.isContextSafe still
                    // accepts the dialog's context when the 2.5 s have passed.
                    if (AppContextHolder.isContextSafe(getContext())) {
                        dismiss();
                    }
                }, DISMISS_DELAY_MS);
            }
        });
    }

    public void setImageFile(File imageFile) {
        // A null or missing file is ignored, and whatever file was set before is kept.
        if (imageFile != null && imageFile.exists()) {
            this.imageFile = imageFile;
        }
    }

    static private Handler handler = new Handler();
}
