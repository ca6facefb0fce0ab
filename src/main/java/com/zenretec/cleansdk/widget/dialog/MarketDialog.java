package com.zenretec.cleansdk.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretec.cleansdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's dialog: either a custom layout, or a title, messages and one button.
 */
public class MarketDialog extends Dialog {

    public interface OnCustomViewAddListener {
        void onCustomViewAdd(View rootView);
    }

    private int customLayoutRes;
    private OnCustomViewAddListener customViewAddListener;
    private CharSequence title;
    private final List<CharSequence> messages = new ArrayList<>();
    private CharSequence buttonText;
    private View.OnClickListener buttonListener;

    public MarketDialog(Activity activity) {
        this(activity, R.style.CustomDialog);
    }

    public MarketDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    public MarketDialog setCustomLayoutRes(int layoutRes) {
        this.customLayoutRes = layoutRes;
        return this;
    }

    public MarketDialog setCustomViewAddListener(OnCustomViewAddListener listener) {
        this.customViewAddListener = listener;
        return this;
    }

    public MarketDialog setDialogTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public MarketDialog addMessageRes(int messageRes) {
        messages.add(getContext().getString(messageRes));
        return this;
    }

    public MarketDialog setSingleButton(CharSequence text, View.OnClickListener listener) {
        this.buttonText = text;
        this.buttonListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (customLayoutRes != 0) {
            View root = LayoutInflater.from(getContext()).inflate(customLayoutRes, null);
            setContentView(root);
            if (customViewAddListener != null) {
                customViewAddListener.onCustomViewAdd(root);
            }
            return;
        }
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        if (title != null) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            content.addView(titleView);
        }
        for (CharSequence message : messages) {
            TextView messageView = new TextView(getContext());
            messageView.setText(message);
            content.addView(messageView);
        }
        if (buttonText != null) {
            Button button = new Button(getContext());
            button.setText(buttonText);
            button.setOnClickListener(buttonListener);
            content.addView(button);
        }
        setContentView(content);
    }
}
