/*
 * Displays a placeholder panel that switches between a loading indicator and an empty-state block
 * made of an image, a title, detail text and a button. The constructor inflates the layout into
 * this frame, caches the child views, then applies styled attributes through the same setters that
 * callers use later. Loading and content are kept exclusive: a private helper hides the content
 * container whenever the loader is shown. Each text setter hides its view when given null, and the
 * two button setters each hide the other button.
 */
package com.telnelor.ui.emptyview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.telnelor.ui.roundwidget.UIRoundButton;
import com.telnelor.ui.widget.UILoadingView;

public class UIEmptyView extends FrameLayout {

    private UILoadingView loadingView;

    private View emptyContainer;

    private ImageView imageView;

    private TextView titleView;

    private TextView detailView;

    protected UIRoundButton button;

    private TextView textButton;


    public UIEmptyView(Context context) {
        this(context, null);
    }

    public UIEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UIEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initViews must run before the attributes are applied, because every setter below
        // dereferences the cached child views.
        initViews();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UIEmptyView);
        // Loading defaults to off; absent string attributes come back null, which the setters turn
        // into hidden views.
        Boolean show = typedArray.getBoolean(R.styleable.UIEmptyView_ui2345_show_loading, false);
        String title = typedArray.getString(R.styleable.UIEmptyView_ui2345_title_text);
        String detail = typedArray.getString(R.styleable.UIEmptyView_ui2345_detail_text);
        String btn = typedArray.getString(R.styleable.UIEmptyView_ui2345_btn_text);
        Drawable drawable = typedArray.getDrawable(R.styleable.UIEmptyView_ui2345_image_src);
        int titleColor = typedArray.getColor(R.styleable.UIEmptyView_ui2345_title_text_color, getResources().getColor(R.color.ui2345_config_color_black1));
        int detailColor = typedArray.getColor(R.styleable.UIEmptyView_ui2345_detail_text_color, getResources().getColor(R.color.ui2345_config_color_gray_10));
        typedArray.recycle();

        setTitle(title, titleColor);
        setDetail(detail, detailColor);
        // setTextButton then setButton with the same text leaves the round button visible when btn
        // is set and the text button always hidden, because setButton hides textButton last.
        setTextButton(btn, null);
        setButtonStyle(attrs);
        setButton(btn, null);
        setImageViewDrawable(drawable);
        // setLoadingState always ends with show(), so a freshly built view is visible either way;
        // with show false the spinner is gone and the content container visible.
        setLoadingState(show);
    }

    private void initViews() {
        // attachToRoot is true, so the layout's views become children of this frame and the
        // lookups below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.ui2345_empty_view, this, true);
        loadingView = (UILoadingView) findViewById(R.id.empty_view_loading);
        imageView = (ImageView) findViewById(R.id.empty_view_img);
        emptyContainer = findViewById(R.id.empty_container);
        titleView = (TextView) findViewById(R.id.empty_view_title);
        detailView = (TextView) findViewById(R.id.empty_view_detail);
        textButton = (TextView) findViewById(R.id.empty_view_button1);
        button = (UIRoundButton) findViewById(R.id.empty_view_button);
    }

    private void setButtonStyle(AttributeSet attrs) {
        button.setButtonStyle(attrs);
    }

    /**
     * The flag is inverted: true sets the container GONE and false makes it VISIBLE, so callers
     * can pass the loading flag straight through.
     */
    private void setEmptyContainerShowing(boolean show) {
        emptyContainer.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void setImageViewDrawable(Drawable drawable) {
        if (imageView == null) {
            return;
        }
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Reflects only this frame's own visibility, not whether it is showing the loader or content,
     * nor whether its ancestors are visible.
     */
    public boolean isEmptyViewShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        setLoadingShowing(true);
        setEmptyContainerShowing(true);
        show();
    }

    public void hide() {
        // Besides hiding, this resets to content mode (spinner gone, container visible), so a
        // later show() reveals content rather than the loader.
        setVisibility(View.GONE);
        setLoadingShowing(false);
        setEmptyContainerShowing(false);
    }

    public void setButtonBackground(int res) {
        button.setBackgroundResource(res);
    }

    public void setDetailColor(int color) {
        detailView.setTextColor(color);
    }

    public void setDetail(String detail, int detailColor) {
        detailView.setText(detail);
        detailView.setVisibility(detail == null ? GONE : VISIBLE);
        detailView.setTextColor(detailColor);
    }

    public void setDetailText(String detail) {
        // Applies the same default gray as the constructor, overwriting any color set earlier
        // through setDetailColor.
        setDetail(detail, getResources().getColor(R.color.ui2345_config_color_gray_10));
    }

    public void setImageView(int res) {
        imageView.setImageResource(res);
        // Any id of zero or below hides the image, so setImageView(0) leaves the view GONE.
        imageView.setVisibility(res > 0 ? View.VISIBLE : View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setLoadingColor(int[] colors) {
        loadingView.setLoadingColors(colors);
    }

    public void setLoadingShowing(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setLoadingState(boolean show) {
        // For true this matches showLoading; for false it shows the content block; in both cases
        // the whole view becomes visible.
        setLoadingShowing(show);
        setEmptyContainerShowing(show);
        show();
    }

    public boolean isLoadingShowing() {
        return loadingView.getVisibility() == VISIBLE;
    }

    public void setLoadingTip(String loadingTip) {
        loadingView.setLoadingTip(loadingTip);
    }

    public void setOnFullScreenClickListener(View.OnClickListener listener) {
        // The listener goes on this root frame, so it receives taps that no clickable child
        // consumes.
        this.setOnClickListener(listener);
    }

    public void setTextButtonColor(int color) {
        textButton.setTextColor(color);
    }

    public void setButton(String btnTitle, View.OnClickListener onClickListener) {
        button.setText(btnTitle);
        // Only null hides the round button; an empty string keeps it visible with no label.
        button.setVisibility(btnTitle == null ? GONE : VISIBLE);
        // The text button is hidden unconditionally so that at most one kind of button shows.
        textButton.setVisibility(View.GONE);
        button.setOnClickListener(onClickListener);
    }

    public void setTextButton(String textBtnTitle, View.OnClickListener onClickListener) {
        textButton.setText(textBtnTitle);
        textButton.setVisibility(textBtnTitle == null ? GONE : VISIBLE);
        // Likewise the round button is always hidden here, undoing an earlier setButton.
        button.setVisibility(View.GONE);
        textButton.setOnClickListener(onClickListener);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitle(String title, int titleColor) {
        titleView.setText(title);
        titleView.setVisibility(title == null ? GONE : VISIBLE);
        titleView.setTextColor(titleColor);
    }

    public void setTitleText(String title) {
        setTitle(title, getResources().getColor(R.color.ui2345_config_color_black1));
    }

    public void setLoadingText(String text, @ColorInt int color){
        loadingView.setLoadingText(text,color);
    }
}
