/*
 * Builds styled text piece by piece in one SpannableStringBuilder. Most append methods add their
 * text at the end, attach one or two spans over exactly that new range, and return this so calls
 * can be chained. The range comes from getRange and has to be taken before the text is appended,
 * because the current length becomes its start. Call order therefore decides where each piece
 * lands, and appendClickable covers whatever has been appended up to that moment.
 */
package com.seltarel.light2345.baseservice.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LocaleSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

/**
 * 用于生成SpannableStringBuilder的工具
 */
public class SpanBuilder {
    /**
     * Created empty and never replaced, so getBuilder always returns this same object.
     */
    private SpannableStringBuilder builder;

    public SpanBuilder() {
        builder = new SpannableStringBuilder("");
    }

    public SpanBuilder applySpan(ClickableLinkSpan span, int start, int end) {
        // INCLUSIVE_EXCLUSIVE means text inserted at start joins the span while text appended at
        // end does not, so later appends stay outside the clickable range.
        builder.setSpan(span, start, end, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanBuilder appendClickable(ClickableLinkSpan span) {
        // Covers everything appended so far: after Hi and there (7 characters), the span runs from
        // 0 to 7, and text added afterwards is not clickable.
        return applySpan(span, 0, builder.length());
    }

    //创建指定范围的Range
    private SpanRange getRange(CharSequence content) {
        // An empty or null piece gets the range 0 to 0, whatever the current length is.
        if (TextUtils.isEmpty(content)) {
            return new SpanRange(0, 0);
        }
        // Start is the length before appending: with 5 characters already built and content of
        // length 3, the range is 5 to 8.
        int start = builder.toString().length();
        int end = start + content.length();
        return new SpanRange(start, end);
    }

    public SpanBuilder appendImage(CharSequence content, Context context, int resId) {
        // A non-positive resource id is ignored, so nothing is appended, not even the placeholder
        // text.
        if (resId <= 0) {
            return this;
        }

        if (!TextUtils.isEmpty(content)) {
            // The content is the placeholder text that the ImageSpan is drawn over.
            appendSpan(content, new ImageSpan(context, resId));
        }
        return this;
    }

    public SpanBuilder appendImageUri(CharSequence content, Context context, String uri) {
        // Uri.parse runs only for non-empty content; otherwise nothing is appended.
        if (!TextUtils.isEmpty(content)) {
            // The ImageSpan itself is passed on, so appendSpan sets it over the text.
            appendSpan(content, new ImageSpan(context, Uri.parse(uri)));
        }
        return this;
    }

    public SpanBuilder appendDrawable(CharSequence content, DynamicDrawableSpan drawableSpan) {
        if (!TextUtils.isEmpty(content)) {
            // The caller's span instance is attached directly, and one span object can occupy only
            // one range in a builder, so passing it again moves it.
            appendSpan(content, drawableSpan);
        }
        return this;
    }

    public SpanBuilder append(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            // A null span makes appendSpan add plain text.
            appendSpan(content, (Object) null);
        }
        return this;
    }

    /**
     * The range has to be taken before append, because getRange reads the current length as the
     * start. EXCLUSIVE_EXCLUSIVE keeps text appended later out of this span.
     */
    public void appendSpan(CharSequence content, Object span) {
        SpanRange range = getRange(content);
        builder.append(content);
        if (span == null) {
            return;
        }
        builder.setSpan(span, range.start, range.end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public SpanBuilder appendUnderline(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            appendSpan(content, new UnderlineSpan());
        }
        return this;
    }

    public SpanBuilder appendUnderlineColor(CharSequence content, int color) {
        // Attaches an underline and a colour span over the same new range.
        SpanRange range = getRange(content);
        builder.append(content);
        builder.setSpan(new UnderlineSpan(), range.start, range.end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(color), range.start, range.end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanBuilder appendBullet(CharSequence content, int gapWidth, int color) {
        if (!TextUtils.isEmpty(content)) {
            appendSpan(content, new BulletSpan(gapWidth, color));
        }
        return this;
    }

    public SpanBuilder appendQuote(CharSequence content, int color) {
        if (!TextUtils.isEmpty(content)) {
            appendSpan(content, new QuoteSpan(color));
        }
        return this;
    }


    public SpanBuilder appendBackgroundColor(CharSequence content, int color) {
        if (!TextUtils.isEmpty(content)) {
            appendSpan(content, new BackgroundColorSpan(color));
        }
        return this;
    }


    /**
     * size is in pixels, or in dip when dip is true.
     */
    public SpanBuilder appendAbsoluteSize(CharSequence content, int size, boolean dip) {
        if (!TextUtils.isEmpty(content)) {
            appendSpan(content, new AbsoluteSizeSpan(size, dip));
        }
        return this;
    }

    /**
     * proportion scales the surrounding text size, e.g. 1.5 on 14px text gives 21px.
     */
    public SpanBuilder appendRelativeSize(CharSequence content, float proportion) {
        if (!TextUtils.isEmpty(content)) {
            appendSpan(content, new RelativeSizeSpan(proportion));
        }
        return this;
    }

    public SpanBuilder appendRelativeSize2(CharSequence content, float proportion) {
        // Produces the same result as appendRelativeSize.
        if (!TextUtils.isEmpty(content)) {
            appendSpan(content, new RelativeSizeSpan(proportion));
        }
        return this;
    }

    public SpanBuilder appendTextAppearance(CharSequence content, Context context, int appearance) {
        if (!TextUtils.isEmpty(content)) {
            appendSpan(content, new TextAppearanceSpan(context, appearance));
        }
        return this;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public SpanBuilder appendLocale(CharSequence content, Locale locale) {
        if (!TextUtils.isEmpty(content)) {
            appendSpan(content, new LocaleSpan(locale));
        }
        return this;
    }


    public SpanBuilder appendTypeface(CharSequence content, String family) {
        if (!TextUtils.isEmpty(content)) {
            appendSpan(content, new TypefaceSpan(family));
        }
        return this;
    }

    public SpanBuilder appendScaleX(CharSequence content, float proportion) {
        if (!TextUtils.isEmpty(content)) {
            appendSpan(content, new ScaleXSpan(proportion));
        }
        return this;
    }


    public SpanBuilder appendUrl(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            // The displayed text is also the target handed to URLSpan.
            appendSpan(content, new URLSpan(String.valueOf(content)));
        }
        return this;
    }

    public SpanBuilder appendAlignment(CharSequence content, Layout.Alignment align) {
        if (!TextUtils.isEmpty(content)) {
            appendSpan(content, new AlignmentSpan.Standard(align));
        }
        return this;
    }


    public SpanBuilder appendStyleColor(CharSequence content, int color, int style) {
        // style takes Typeface style constants; both spans share a range that is computed before
        // the text is appended.
        if (!TextUtils.isEmpty(content)) {
            StyleSpan styleSpan = new StyleSpan(style);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            SpanRange range = getRange(content);
            builder.append(content);
            builder.setSpan(styleSpan, range.start, range.end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(colorSpan, range.start, range.end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }


    public SpanBuilder appendStyle(CharSequence content, int style) {
        if (!TextUtils.isEmpty(content)) {
            appendSpan(content, new StyleSpan(style));
        }
        return this;
    }


    public SpanBuilder appendSuperscript(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            appendSpan(content, new SuperscriptSpan());
        }
        return this;
    }


    public SpanBuilder appendSubscript(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            appendSpan(content, new SubscriptSpan());
        }
        return this;
    }


    public SpanBuilder appendStrikethrough(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            appendSpan(content, new StrikethroughSpan());
        }
        return this;
    }


    public SpanBuilder appendColor(CharSequence content, int color) {
        if (!TextUtils.isEmpty(content)) {
            appendSpan(content, new ForegroundColorSpan(color));
        }
        return this;
    }

    public SpanBuilder appendBlur(CharSequence content, float radius, BlurMaskFilter.Blur style) {
        if (!TextUtils.isEmpty(content)) {
            // radius goes to BlurMaskFilter as the blur radius, and the Blur style chooses which
            // side of the glyph edges is blurred.
            appendSpan(content, new MaskFilterSpan(new BlurMaskFilter(radius, style)));
        }
        return this;
    }

    public SpannableStringBuilder getBuilder() {
        // Returns the live builder, not a copy, so later appends change text that has already been
        // handed out.
        return builder;
    }

    public void clearBuilder() {
        // Removes the text and its spans but keeps the same object, so earlier getBuilder results
        // become empty too.
        if (builder != null) {
            builder.clear();
        }
    }

    //range实体
    public static class SpanRange {
        /**
         * start is inclusive and end exclusive, as setSpan expects.
         */
        int start;
        int end;

        public SpanRange(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }


    public static class ClickableLinkSpan extends ClickableSpan {
        /**
         * Used only to resolve the transparent colour on click.
         */
        private Context context;

        public ClickableLinkSpan(Context c) {
            context = c;
        }

        /**
         * Leaves the paint untouched, so the clickable text keeps its surrounding look instead of
         * ClickableSpan's default underline and link colour.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }

        @Override
        public void onClick(View widget) {
            // Casts the clicked view to TextView and sets a transparent highlight, so tapped text
            // shows no coloured highlight; nothing else happens on click here.
            TextView tv = (TextView) widget;
            tv.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        }
    }
}
