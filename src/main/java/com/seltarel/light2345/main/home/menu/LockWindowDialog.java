/*
 * Shows a dialog for a locked item from a LockWindow. onCreate inflates the layout, bindViews
 * looks up the views and wires clicks, then fillData copies the model's title, texts, button label
 * and images into them. The open button routes to the model's linkUrl and dismisses; the close
 * icon only dismisses. bindViews must run before fillData, which reads the fields it sets.
 */
package com.seltarel.light2345.main.home.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.view.PopupDialog;
import com.seltarel.light2345.main.bean.LockWindow;
import com.seltarel.light2345.utils.RouteHelper;

public class LockWindowDialog extends PopupDialog implements View.OnClickListener {
    private LockWindow mLockWindow;
    private ImageView headImage;
    private TextView  titleText;
    private TextView  contentText;
    private TextView  descText;
    private ImageView contentImage;
    private TextView  openButton;

    /**
     * The transparent style is fixed here, and the context is kept in the inherited field so
     * onClick can hand it to the router.
     */
    public LockWindowDialog(Context context, @NonNull LockWindow lockWindow) {
        super(context, R.style.Common_CustomDialogTransparent);
        this.context = context;
        mLockWindow = lockWindow;
    }

    /**
     * This constructor leaves mLockWindow null, so fillData fills nothing and the open button only
     * dismisses.
     */
    public LockWindowDialog(Context context, int dialogStyle) {
        super(context, dialogStyle);
    }

    private void bindViews() {
        headImage = findViewById(R.id.ivHeadImage);
        titleText = findViewById(R.id.tvTitle);
        contentText = findViewById(R.id.tvContent);
        descText = findViewById(R.id.tvDesc);
        contentImage = findViewById(R.id.ivImage);
        openButton = findViewById(R.id.tvOpen);
        openButton.setOnClickListener(this);
        findViewById(R.id.ivClose).setOnClickListener(this);
    }

    private void fillData() {
        // With no model every view keeps its layout defaults.
        if (mLockWindow != null) {
            titleText.setText(mLockWindow.title);

            // Optional rows use GONE, not INVISIBLE, so an empty field takes no space in the
            // layout.
            if (!TextUtils.isEmpty(mLockWindow.text)) {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(mLockWindow.text);
            } else {
                contentText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mLockWindow.unlockTips)) {
                descText.setVisibility(View.VISIBLE);
                descText.setText(mLockWindow.unlockTips);
            } else {
                descText.setVisibility(View.GONE);
            }

            openButton.setText(mLockWindow.btnText);
            // The head icon is always requested, unlike the content image below, which is hidden
            // when imgUrl is empty.
            GlideUtil.loadImageWithOptions(getContext(), mLockWindow.iconUrl, headImage, GlideUtil.createPlaceholderOptions2());

            if (!TextUtils.isEmpty(mLockWindow.imgUrl)) {
                contentImage.setVisibility(View.VISIBLE);
                GlideUtil.loadImageWithOptions(getContext(), mLockWindow.imgUrl, contentImage, GlideUtil.createPlaceholderOptions2());
            } else {
                contentImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvOpen:
                if (mLockWindow != null) {
                    // Routing happens before dismiss, using the context stored by the constructor.
                    RouteHelper.routeRequest(NavigationParams.builder().setContext(context).setPath(mLockWindow.linkUrl).build());
                }
                dismiss();
                break;
            case R.id.ivClose:
                dismiss();
                break;
            default:
                break;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, which is why the lint warning is suppressed;
        // setCancelable(true) lets the back key close the dialog.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_manor_lockwindow, null);
        setContentView(contentView);
        setCancelable(true);

        bindViews();
        fillData();

    }


}
