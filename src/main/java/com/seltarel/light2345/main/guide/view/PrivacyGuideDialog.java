/*
 * Popup dialog that shows a privacy notice. A fixed character range of the notice is coloured and
 * clickable and opens the agreement page through PrivacyLinkSpan; a second text view dismisses the
 * dialog. onCreate inflates the layout at wrap-content size, then binds the views, builds the
 * styled text and wires the dismiss click, in that order.
 */
package com.seltarel.light2345.main.guide.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltarel.light2345.baseservice.R;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.ResourceUtils;
import com.seltarel.light2345.baseservice.view.PopupDialog;

public class PrivacyGuideDialog extends PopupDialog {

    private TextView contentView;
    private TextView knowButton;

    public PrivacyGuideDialog(Context context) {
        this(context, R.style.Common_CustomDialog);
        this.context = context;
    }

    public PrivacyGuideDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This local shadows the contentView field; the field is only filled later, by bindViews.
        View contentView = LayoutInflater.from(getContext())
                .inflate(com.seltarel.light2345.R.layout.dialog_privacy_guide, null);
        setContentView(contentView, createLayoutParams());

        // bindViews must run first, because the other two calls dereference contentView and
        // knowButton.
        bindViews();
        setupPrivacyText();
        bindDismissListener();
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        return new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
    }

    private void setupPrivacyText() {
        String contentTxt = ResourceUtils.getString(AppContextHolder.getApplication2(),
                com.seltarel.light2345.R.string.main_privacy_guide);
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(contentTxt);
        // The link covers characters 22 to 31. The string resource must be at least 32 characters
        // long, or setSpan throws IndexOutOfBoundsException.
        spannable.setSpan(new PrivacyLinkSpan(this), 22, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(spannable);
        // Colours the same range as the link span; the final setText below shows the text with
        // both spans applied.
        spannable.setSpan(
                new ForegroundColorSpan(Color.parseColor("#3097fd")),
                22,
                32,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan; without it,
        // onClick never fires.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(spannable);
    }

    private void bindDismissListener() {
        knowButton.setOnClickListener(v -> dismiss());
    }

    private void bindViews() {
        contentView = (TextView) findViewById(R.id.tv_content);
        knowButton = (TextView) findViewById(R.id.tv_know);
    }

    /**
     * Inner, non-static class, so every instance needs an enclosing dialog. It draws link text in
     * the paint's link colour without an underline, and subclasses supply onClick.
     */
    public abstract class NoUnderlineSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }
}
