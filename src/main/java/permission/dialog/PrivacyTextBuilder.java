/*
 * Builds the privacy prompt as styled text with two clickable links. The text starts from a string
 * resource formatted with the app name, or from a caller template when textParams supplies one.
 * The first two placeholder occurrences are replaced by the two link texts. Each link text is then
 * covered by a PrivacyLinkSpan tagged 0 or 1, and both spans share one callback. Any exception
 * leaves the builder empty or only partly styled.
 */
package permission.dialog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.galdetix.permissionsdk.callback.InnerPrivacyCallback;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.galdetix.permissionsdk.ui.dialog.PrivacyLinkSpan;

import permission.dialog.model.TextDialogParams;

public class PrivacyTextBuilder {

    /**
     * Default marker replaced in turn by the two link texts.
     */
    private static final String PLACEHOLDER = "#HOLDER#";
    // 隐私政策标题
    private static final String PRIVACY_TITLE = "《2345隐私政策》";
    // 用户协议标题
    private static final String AGREEMENT_TITLE = "《用户协议》";

    /**
     * 构建带可点击链接的隐私协议提示语
     */
    public static SpannableStringBuilder buildPrivacyText(Context context, int resId, TextDialogParams textParams, OnConfirmClickListener clickListener) {
        // Returned even on failure, so callers always get a non-null builder.
        SpannableStringBuilder ss = new SpannableStringBuilder();
        if (context == null) return ss;

        InnerPrivacyCallback extPrivacyCallback = null;
        // Spans receive a callback only when the listener also implements InnerPrivacyCallback,
        // otherwise they get null.
        if (clickListener instanceof InnerPrivacyCallback) {
            extPrivacyCallback = (InnerPrivacyCallback) clickListener;
        }

        try {
            // 应用名称
            String appName = getAppName(context);
            // The resource is formatted with the app name as all three arguments.
            String contentText = context.getString(resId, appName, appName, appName);
            String firstLinkTextString = PRIVACY_TITLE;
            String secondLinkTextString = AGREEMENT_TITLE;
            String placeholder = PLACEHOLDER;
            int linkColor = Color.parseColor("#3097FD");

            // 如果文本不符合要求。不使用动态配置
            if (textParams != null) {
                // The template replaces the resource text only when both it and its placeholder
                // are non-empty. Otherwise the resource text keeps the default placeholder.
                if (!TextUtils.isEmpty(textParams.contentTemplate) && !TextUtils.isEmpty(textParams.placeholder)) {
                    contentText = textParams.contentTemplate;
                    placeholder = textParams.placeholder;
                }
                // 0 means unset, so a color value of 0 can't be chosen through textParams.
                if (textParams.linkColor != 0) {
                    linkColor = textParams.linkColor;
                }
                if (!TextUtils.isEmpty(textParams.firstLinkText)) {
                    firstLinkTextString = textParams.firstLinkText;
                }
                if (!TextUtils.isEmpty(textParams.secondLinkText)) {
                    secondLinkTextString = textParams.secondLinkText;
                }
            }

            // 依次用两个链接文字替换占位符
            int index = contentText.indexOf(placeholder);
            if (index != -1) {
                // replaceFirst treats the placeholder as a regex and the link text as a
                // replacement string, so "$" or "\" in them changes the result. The default
                // "#HOLDER#" contains none of these.
                contentText = contentText.replaceFirst(placeholder, firstLinkTextString);
            }
            // The position comes from a fresh search. If the link text already appears earlier in
            // the content, the span covers that earlier occurrence.
            int privacyTitlePosition = contentText.indexOf(firstLinkTextString);

            index = contentText.indexOf(placeholder);
            if (index != -1) {
                contentText = contentText.replaceFirst(placeholder, secondLinkTextString);
            }
            // With no second placeholder, this still finds the link text if the content contains
            // it literally.
            int agreementTitlePosition = contentText.indexOf(secondLinkTextString);

            ss.append(contentText);

            if (privacyTitlePosition != -1) {
                // Tag 0 marks the first link.
                ss.setSpan(new PrivacyLinkSpan(0, linkColor, extPrivacyCallback), privacyTitlePosition, privacyTitlePosition + firstLinkTextString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (agreementTitlePosition != -1) {
                // Tag 1 marks the second link.
                ss.setSpan(new PrivacyLinkSpan(1, linkColor, extPrivacyCallback), agreementTitlePosition, agreementTitlePosition + secondLinkTextString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ss;
    }

    /**
     * 获取应用名称
     */
    public static String getAppName(Context context) {
        String appName = null;
        // Returns null when the context is null or the label lookup throws.
        if (context == null) return null;
        String packageName = context.getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageManager pm = context.getPackageManager();
                appName = String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return appName;
    }
}
