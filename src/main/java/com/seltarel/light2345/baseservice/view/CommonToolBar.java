/*
 * A custom title bar that inflates a fixed layout into itself, with a back area, a title, a
 * right-hand text action, a close area and a divider line. The two-argument constructor first
 * finds the child views, then applies the XML attributes, then wires debounced clicks; each step
 * relies on the one before it. Each click is forwarded to whichever back, close or expand listener
 * is stored at click time. Callers can set listeners, text, icons, colors and visibility at any
 * point after construction.
 */
package com.seltarel.light2345.baseservice.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.seltarel.light2345.baseservice.R;
import com.seltarel.light2345.baseservice.statusbar.StatusBarUtil;

public class CommonToolBar extends LinearLayout {
    private TextView titleView;
    private TextView expandTextView;
    private LinearLayout backLayout;
    private View toolBarDivider;
    private View closeView;
    private View closeLine;
    private ImageView closeIcon;
    private ImageView backIcon;

    private Context context;
    private OnClickListener closeClickListener;
    private OnClickListener expandClickListener;
    private OnClickListener backClickListener;

    /**
     * Builds the toolbar with the default attribute values.
     */
    public CommonToolBar(Context context) {
        // A bar created in code goes through the attribute constructor with null attributes. Every
        // attribute then takes its default: back and divider shown, action hidden, no title set.
        this(context, null);
    }

    private void setViews(AttributeSet attrs) {
        StatusBarUtil.setTitleBarPadding(context, findViewById(R.id.rl_common_toolbar));
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonToolBar);
        // -1 marks a missing title attribute; in that case the title keeps the layout's own text.
        int resourceId = typedArray.getResourceId(R.styleable.CommonToolBar_title_text, -1);
        // The expand attribute is read twice. Here it is a string resource for the action label,
        // defaulting to common_confirm; below it is a boolean for the action's visibility,
        // defaulting to false.
        int expandID = typedArray.getResourceId(R.styleable.CommonToolBar_expand, R.string.common_confirm);
        boolean isShowBack = typedArray.getBoolean(R.styleable.CommonToolBar_back, true);
        boolean isShowExpand = typedArray.getBoolean(R.styleable.CommonToolBar_expand, false);
        boolean isShowLine = typedArray.getBoolean(R.styleable.CommonToolBar_line, true);
        // All values are read out before the array is recycled, because it must not be used after
        // this call.
        typedArray.recycle();
        if (titleView != null && resourceId != -1) {
            titleView.setText(resourceId);
        }

        if (expandTextView != null) {
            expandTextView.setText(expandID);
            // Hidden parts use INVISIBLE rather than GONE, so they still take up their space in
            // the layout.
            expandTextView.setVisibility(isShowExpand ? VISIBLE : INVISIBLE);
        }
        if(backLayout!=null){
            backLayout.setVisibility(isShowBack ? VISIBLE : INVISIBLE);
        }
        if (toolBarDivider != null) {
            toolBarDivider.setVisibility(isShowLine ? VISIBLE : INVISIBLE);
        }
    }

    public TextView getExpandTextView() {
        return expandTextView;
    }

    public void setBackClickListener(OnClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    public void setBackIcon(int resId) {
        if (backIcon != null) {
            backIcon.setImageResource(resId);
        }
    }

    public void setBarBackgroundColor(int i) {
        // Colors the first child view, the top of the inflated content, rather than this
        // LinearLayout itself.
        View childAt = getChildAt(0);
        if (childAt != null) {
            childAt.setBackgroundColor(i);
        }
    }

    public void setCloseClickListener(OnClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }

    public void setCloseIcon(@DrawableRes int i) {
        if (closeIcon != null) {
            closeIcon.setImageResource(i);
        }
    }

    public void setCloseLineBackgroundColor(int i) {
        if (closeLine != null) {
            closeLine.setBackgroundColor(i);
        }
    }

    public void setCloseVisibility(int i) {
        if (closeView != null) {
            closeView.setVisibility(i);
        }
    }

    public void setExpandClickListener(OnClickListener expandClickListener) {
        this.expandClickListener = expandClickListener;
    }

    public void setExpandText(String str) {
        if (expandTextView != null) {
            expandTextView.setText(str);
        }
    }

    public void setExpandTextColor(int i) {
        if (expandTextView != null) {
            expandTextView.setTextColor(i);
        }
    }

    public void setExpandVisibility(int i) {
        if (expandTextView != null) {
            expandTextView.setVisibility(i);
        }
    }

    public void setTitle(String str) {
        this.titleView.setText(str);
    }

    public void setTitle(@StringRes int resourceId) {
        this.titleView.setText(resourceId);
    }

    public void setTitleColor(int i) {
        if (this.titleView != null) {
            this.titleView.setTextColor(i);
        }
    }

    public void setToolBarLineVisibility(int i) {
        if (toolBarDivider != null) {
            toolBarDivider.setVisibility(i);
        }
    }

    /**
     * Order matters: setViews and bindClickListeners use the fields that initViews fills.
     * bindClickListeners calls methods on the back, close and expand views directly, so the layout
     * must contain all three.
     */
    public CommonToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        setViews(attrs);
        bindClickListeners();
    }

    private void initViews() {
        // Inflating with this bar as root attaches the layout and returns this bar, so the lookups
        // below search the bar's own children.
        View view = LayoutInflater.from(this.context).inflate(R.layout.common_view_toolbar, this);
        backLayout = view.findViewById(R.id.ll_common_toolbar_back);
        backIcon =view.findViewById(R.id.iv_back);
        titleView = view.findViewById(R.id.tv_common_toolbar_title);
        expandTextView = view.findViewById(R.id.tv_expand);
        toolBarDivider = view.findViewById(R.id.toolbar_divider);
        closeView = view.findViewById(R.id.ll_close);
        closeLine = view.findViewById(R.id.v_close_line);
        closeIcon = view.findViewById(R.id.iv_close);
    }

    private void bindClickListeners() {
        // Each handler reads its listener field when clicked, so a listener set later still takes
        // effect and a null one makes the click do nothing. The debouncing itself happens in
        // DebouncedClickListener.
        backLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (backClickListener != null) {
                    backClickListener.onClick(view);
                }
            }

        });

        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (closeClickListener != null) {
                    closeClickListener.onClick(view);
                }
            }

        });

        expandTextView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (expandClickListener != null) {
                    expandClickListener.onClick(view);
                }
            }
        });
    }
}
