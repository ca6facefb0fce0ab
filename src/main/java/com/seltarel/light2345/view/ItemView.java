/*
 * A settings-style row. It inflates a layout into this LinearLayout, binds the icon, title, extra
 * text and arrow views through ButterKnife, and then sets them up from ItemView XML attributes.
 * Setters change the title, extra text and icon later, and setIcon loads an image from a URL
 * through GlideUtil. Both constructors take an AttributeSet.
 */
package com.seltarel.light2345.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltarel.light2345.R;
import com.seltarel.light2345.R2;
import com.seltarel.light2345.baseservice.utils.GlideUtil;

public class ItemView extends LinearLayout {

    @BindView(R2.id.iv_icon)
    ImageView ivIcon;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.tv_extra)
    TextView tvExtra;
    @BindView(R2.id.iv_arrow)
    ImageView ivArrow;

    public ItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View root = LayoutInflater.from(context).inflate(R.layout.main_view_item, this);
        // Binding fills the four view fields and must come before any of them is used below.
        ButterKnife.bind(this, root);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
        boolean hasIcon = a.getBoolean(R.styleable.ItemView_has_icon, true);
        // -1 marks that no icon resource was given.
        int iconResId = a.getResourceId(R.styleable.ItemView_item_icon, -1);
        String title = a.getString(R.styleable.ItemView_item_title);
        boolean hasExtra = a.getBoolean(R.styleable.ItemView_has_extra, false);
        String extraTxt = a.getString(R.styleable.ItemView_extra_txt);
        @ColorInt int extraTxtColor = a.getColor(R.styleable.ItemView_extra_txt_color, Color.parseColor("#888888"));
        @ColorInt int titleTxtColor = a.getColor(R.styleable.ItemView_title_txt_color, Color.parseColor("#1a1a1a"));
        // -1 means no size attribute, so the sizes from the inflated layout are kept.
        int titleTxtSize = a.getDimensionPixelOffset(R.styleable.ItemView_title_txt_size, -1);
        int extraTxtSize = a.getDimensionPixelOffset(R.styleable.ItemView_extra_txt_size, -1);
        boolean hasArrow = a.getBoolean(R.styleable.ItemView_has_arrow, true);

        // The icon shows only when has_icon is true (its default) and item_icon is set; a missing
        // item_icon hides it even if has_icon is true.
        ivIcon.setVisibility(hasIcon ? VISIBLE : GONE);
        if (iconResId != -1) {
            ivIcon.setImageResource(iconResId);
        }else{
            ivIcon.setVisibility(GONE);
        }
        tvTitle.setText(title);
        tvTitle.setTextColor(titleTxtColor);
        if(titleTxtSize!=-1){
            // Pixel units are used because getDimensionPixelOffset has already converted the
            // value; for example, 14dp at density 2 arrives as 28.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTxtSize);
        }
        // Unlike the icon and arrow, the extra text is hidden unless has_extra is set.
        tvExtra.setVisibility(hasExtra ? VISIBLE : GONE);
        tvExtra.setText(extraTxt);
        tvExtra.setTextColor(extraTxtColor);
        if(extraTxtSize!=-1){
            tvExtra.setTextSize(TypedValue.COMPLEX_UNIT_PX, extraTxtSize);
        }
        ivArrow.setVisibility(hasArrow ? VISIBLE : GONE);

        // Recycled only after every attribute has been read.
        a.recycle();
    }

    public void setExtraContent(String extra){
        tvExtra.setText(extra);
    }
    public void setExtraTxtColor(int color){
        tvExtra.setTextColor(color);
    }
    public void setExtraVisibility(int visibility){ tvExtra.setVisibility(visibility);
    }

    /**
     * Always makes the icon visible, even if XML hid it through has_icon or a missing item_icon.
     */
    public void setIcon(String url){
        ivIcon.setVisibility(VISIBLE);
        GlideUtil.loadImageWithOptions(getContext(), url, ivIcon, GlideUtil.createLegacyPlaceholderOptions());
    }

    public void setTvTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * The int is treated as a string resource id, not as a number to show.
     */
    public void setExtraContent(int extra){
        tvExtra.setText(extra);
    }
    /**
     * As with setExtraContent(int), the value must be a string resource id.
     */
    public void setTvTitle(int title) {
        tvTitle.setText(title);
    }
}
