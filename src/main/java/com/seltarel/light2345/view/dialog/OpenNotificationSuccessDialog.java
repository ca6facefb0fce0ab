/*
 * Shows the coin reward after notifications are turned on. Callers build it through create() and
 * setCoin/setStatSid, then show it. onCreate inflates the layout, styles the coin text and makes
 * the dialog non-cancelable, so only the close icon or the acknowledge text dismisses it. It then
 * reports an exposure event.
 */
package com.seltarel.light2345.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.baseservice.view.PopupDialog;

public class OpenNotificationSuccessDialog extends PopupDialog {

    private TextView coinTv;
    private TextView seeTv;
    private ImageView closeImg;

    // 领取的金币
    private int coin;
    private int source;
    private int statSid;

    private OpenNotificationSuccessDialog(@NonNull Context context) {
        this(context, R.style.Common_CustomDialogTransparent);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_open_notification_success, null));
        initViews();
        bindCoinText();
        // Back presses and outside taps are ignored, so one of the two buttons must be used.
        setCancelable(false);
        bindListeners();
        reportShow();
    }

    private void bindCoinText() {
        // With coin 50, coinText is "50" and len is 3, so the first three characters of the
        // formatted string are 32dip and the rest 17dip. This assumes the string starts with the
        // number plus one character.
        if (coin > 0 && coinTv != null) {
            String coinText = String.valueOf(coin);
            String txt = context.getString(R.string.dialog_add_coin, coinText);
            int len = coinText.length() + 1;
            SpannableStringBuilder ssb = new SpannableStringBuilder(txt);
            ssb.setSpan(new AbsoluteSizeSpan(32, true), 0, len, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(17, true), len, txt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            coinTv.setText(ssb);
        } else {
            // A coin of zero or less hides the text but keeps its space, so the layout does not
            // shift.
            coinTv.setVisibility(View.INVISIBLE);
        }
    }

    private void initViews() {
        coinTv = (TextView) findViewById(R.id.usage_coin);
        seeTv = (TextView) findViewById(R.id.usage_i_see);
        closeImg = (ImageView) findViewById(R.id.iv_close);
    }

    private void bindListeners() {
        closeImg.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });

        seeTv.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });
    }

    private void reportShow() {
        // statSid defaults to 0 when setStatSid was never called.
        StatisticsBuilderImpl.create().module("tsyd").page("jltc").sid(String.valueOf(statSid)).event("bg").send();
    }

    public static OpenNotificationSuccessDialog create(@NonNull Context context) {
        return new OpenNotificationSuccessDialog(context);
    }

    public OpenNotificationSuccessDialog setCoin(int coin) {
        this.coin = coin;
        return this;
    }

    public OpenNotificationSuccessDialog setSource(int source) {
        this.source = source;
        return this;
    }

    public OpenNotificationSuccessDialog setStatSid(int statSid) {
        this.statSid = statSid;
        return this;
    }

    private OpenNotificationSuccessDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }
}
