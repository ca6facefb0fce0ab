/*
 * Abstract full-screen popup that shows one remote image with a close button; subclasses supply
 * the image URL and the handlers for taps on the image, the close button and the surrounding root
 * view. onCreate inflates the shared layout, binds the two image views through ButterKnife,
 * attaches debounced listeners and starts the Glide load.
 */
package com.seltarel.light2345.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.baseservice.view.PopupDialog;

public abstract class BaseImageDialog  extends PopupDialog {
    View rootView;
    @BindView(R.id.iv_image)
    ImageView imageView;
    @BindView(R.id.iv_close)
    ImageView closeView;

    /**
     * Defaults to a non-cancelable dialog, so the back key does not close it and closing is left
     * to the subclass click handlers.
     */
    public BaseImageDialog(Context context) {
        this(context,false);
    }
    private void bindListeners(){
        imageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onImageClick(v);
            }
        });
        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onCloseClick(v);
            }
        });
        // The root spans the screen; taps that land outside the image and close views reach
        // onRootClick.
        rootView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onRootClick(v);
            }
        });
    }

    protected void loadImage(){
        GlideUtil.loadImageWithOptions(context,getImageUrl(),imageView,new RequestOptions());
    }

    protected abstract void onRootClick(View v);

    protected abstract void onCloseClick(View v);

    protected abstract String getImageUrl();

    protected abstract void onImageClick(View v);


    /**
     * Applies the transparent dialog style first, then the cancelable flag.
     */
    public BaseImageDialog(Context context, boolean canceled) {
        this(context,R.style.Common_CustomDialogTransparent);
        this.context = context;
        setCancelable(canceled);
    }


    public BaseImageDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_common_image, null);
        setContentView(rootView, createLayoutParams());
        // Binding must come after setContentView, because the views are looked up in the window
        // content, and before bindListeners, which dereferences the bound fields.
        ButterKnife.bind(this);
        bindListeners();
        loadImage();

    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        int width = DisplayUtils.getScreenWidth();
        int height = DisplayUtils.getScreenHeight();
        return new ViewGroup.LayoutParams(width, height);
    }
}
