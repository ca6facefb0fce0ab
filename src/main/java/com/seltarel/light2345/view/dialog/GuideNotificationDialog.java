/*
 * Shows a dialog that guides the user to turn on notifications. create() builds it, chained
 * setters supply the entity, coin, type and source, and it is then shown. onCreate inflates the
 * layout, binds views, fills content by type, wires up listeners and reports an exposure event.
 * type picks both the guide image and the settings screen opened; 0 closes the dialog at once. A
 * non-zero coin adds a highlighted reward and icon to the button unless source is 3, and it also
 * picks the statistics page.
 */
package com.seltarel.light2345.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.service.PushServiceHelper;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.utils.ImageUtils;
import com.seltarel.light2345.baseservice.utils.NotificationSettingsUtil;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.baseservice.view.PopupDialog;
import com.seltarel.light2345.main.bean.GuideNotificationEntity;
import com.seltarel.light2345.main.notify.NotificationGuideManager;
import com.seltarel.light2345.view.AlignedImageSpan;

public class GuideNotificationDialog extends PopupDialog {

    private GuideNotificationEntity guideEntity;
    /**
     * bindData overwrites this with the entity's coin whenever an entity is set, so setCoin only
     * matters when there is no entity.
     */
    private int coin;
    private TextView mainTitleTv;
    private TextView subTitleTv;
    private TextView goOpenTv;
    private ImageView guideImg;
    private ImageView closeImg;

    // type == 0 时不展示弹窗
    private int type;
    /**
     * A value of 3 hides the coin suffix on the button and skips the pending-check flag on click.
     */
    private int source;

    /**
     * The constructor is private, so instances come from create(). It delegates to the
     * two-argument constructor with the transparent theme and then stores the context.
     */
    private GuideNotificationDialog(@NonNull Context context) {
        this(context, R.style.Common_CustomDialogTransparent);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_guide_notification, null));
        initViews();
        bindData();
        setCancelable(true);
        bindListeners();
        // This runs after bindData, so the exposure event uses the final coin value and therefore
        // the right page.
        sendStatistics("", "bg");
    }

    /**
     * Sets guideImg's layout height in pixels before the image loads, so the view reserves space
     * for it.
     */
    private void setImageHeight(int resId) {
        ViewGroup.LayoutParams layoutParams = guideImg.getLayoutParams();
        layoutParams.height = resId;
        guideImg.setLayoutParams(layoutParams);
    }

    private void bindData() {
        // A type of 0 dismisses the dialog during onCreate and returns before any text or image is
        // set.
        if (type == 0) {
            dismiss();
            return;
        }
        if (guideEntity != null) {
            mainTitleTv.setText(guideEntity.getMainTitle());
            subTitleTv.setText(guideEntity.getSubTitle());
        }

        // Holds either a remote URL from the entity or a bundled drawable id; loadObjectImage
        // receives whichever was picked. Types 1 and 2 have their own images, and any other value,
        // 3 included, uses the combined guide.
        Object imgUrl;
        int imgeHeight = 0;
        if (type == 1) {
            // 通知开关指引
            if (guideEntity != null && guideEntity.isNotifyLoadSuccess()) {
                imgUrl = guideEntity.getNotifySwitchUrl();
                imgeHeight = guideEntity.getNotifyGifHeight();
            } else {
                // This fallback applies when there is no entity or its image did not load. The
                // drawable's own height is used in place of the entity's height.
                imgUrl = R.drawable.main_notification_switch_guide;
                imgeHeight = ImageUtils.getResourceHeight(getContext(), R.drawable.main_notification_switch_guide);
            }
        } else if (type == 2) {
            // 渠道开关指引
            if (guideEntity != null && guideEntity.isChanelLoadSuccess()) {
                imgUrl = guideEntity.getChanelSwitchUrl();
                imgeHeight = guideEntity.getChanelGifHeight();
            } else {
                imgUrl = R.drawable.main_channel_switch_guide;
                imgeHeight = ImageUtils.getResourceHeight(getContext(), R.drawable.main_channel_switch_guide);
            }
        } else {
            // 通知 & 渠道开关指引
            if (guideEntity != null && guideEntity.isAllLoadSuccess()) {
                imgUrl = guideEntity.getAllSwitch();
                imgeHeight = guideEntity.getAllGifHeight();
            } else {
                imgUrl = R.drawable.main_all_switch_guide;
                imgeHeight = ImageUtils.getResourceHeight(getContext(), R.drawable.main_all_switch_guide);
            }
        }

        setImageHeight(imgeHeight);
        GlideUtil.loadObjectImage(getContext(), imgUrl, guideImg);

        if (guideEntity != null) {
            coin = guideEntity.getCoin();
        }
        // Without an entity the default button string is used, so only the entity path depends on
        // getOpenButton.
        String text = guideEntity == null ? context.getString(R.string.notification_go_open_txt) : guideEntity.getOpenButton();
        if (coin != 0 && source != 3) {
            String coinTxt = "+" + coin;
            // Example: a 4-character text and a coin of 100 give "+100" and len 13. The text is
            // white over [0,4), "+100" is yellow and bold over [4,8), and the icon replaces
            // [9,13), leaving index 8 as a space gap.
            int len = text.length() + coinTxt.length() + 5;
            SpannableStringBuilder ssb = new SpannableStringBuilder(text + coinTxt + "     ");
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.white)), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#fff100")), text.length(), text.length() + coinTxt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), text.length(), text.length() + coinTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AlignedImageSpan(context, R.drawable.main_home_gold_icon, 2), len - 5 + 1, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            goOpenTv.setText(ssb);

        } else {
            goOpenTv.setText(text);
        }
    }

    private void initViews() {
        mainTitleTv = (TextView) findViewById(R.id.guide_notify_main_title);
        subTitleTv = (TextView) findViewById(R.id.guide_notify_sub_title);
        goOpenTv = (TextView) findViewById(R.id.guide_notify_go_open);
        guideImg = (ImageView) findViewById(R.id.guide_notify_img);
        closeImg = (ImageView) findViewById(R.id.guide_notify_close);
    }

    private void bindListeners() {
        closeImg.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                sendStatistics("gban", "dj");
                dismiss();
            }
        });

        goOpenTv.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                sendStatistics("ydan", "dj");
                // The pending check on NotificationGuideManager is flagged only for sources other
                // than 3, before the settings screen opens.
                if (source != 3) {
                    NotificationGuideManager.getInstance().setPendingCheck(true);
                }
                // Types 1 and 3 both open the app's notification settings, and type 2 opens the
                // push channel's settings. Any other type opens nothing but still dismisses.
                switch (type) {
                    case 2: // 渠道通知开关指引
                        NotificationSettingsUtil.openChannelSettings(getContext(), PushServiceHelper.getPushChannelId());
                        break;
                    case 3: // 全局通知 & 渠道开关指引弹窗
                        NotificationSettingsUtil.openNotificationSettings(getContext());
                        break;
                    case 1: // 全局通知开关指引弹窗
                        NotificationSettingsUtil.openNotificationSettings(getContext());
                        break;
                }

                dismiss();
            }
        });

        // With setCancelable(true), Back and outside taps report the same event as the close
        // button.
        setOnCancelListener(dialog -> sendStatistics("gban", "dj"));
    }

    private void sendStatistics(String location, String event) {
        // The page is chosen by whether a coin reward is present, and the sid is always the type
        // as a string.
        if (coin != 0) {
            StatisticsBuilderImpl.create().module("tsyd").page("yjlydtc").location(location).sid(String.valueOf(type)).event(event).send();
        } else {
            StatisticsBuilderImpl.create().module("tsyd").page("wjlydtc").location(location).sid(String.valueOf(type)).event(event).send();
        }
    }

    public static GuideNotificationDialog create(@NonNull Context context) {
        return new GuideNotificationDialog(context);
    }

    public GuideNotificationDialog setEntity(GuideNotificationEntity entity) {
        this.guideEntity = entity;
        return this;
    }

    public GuideNotificationDialog setCoin(int coin) {
        this.coin = coin;
        return this;
    }

    public GuideNotificationDialog setType(int type) {
        this.type = type;
        return this;
    }

    public GuideNotificationDialog setSource(int source) {
        this.source = source;
        return this;
    }

    public GuideNotificationDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
