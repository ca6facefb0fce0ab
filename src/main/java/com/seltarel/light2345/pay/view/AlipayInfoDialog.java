/*
 * Shows a popup with Alipay account details, built fluently: create() returns an instance, setters
 * store the title, name, id and button texts, and the first show() leads to onCreate, which
 * inflates the layout, looks up the views, fills them and attaches click handlers. Because the
 * fields are read only in onCreate, setters called after the dialog is first shown do not change
 * what is displayed. An empty title, name or id hides the matching view, and both buttons dismiss
 * the dialog before notifying the optional ClickListener.
 */
package com.seltarel.light2345.pay.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.view.PopupDialog;

/**
 * 支付宝账号信息弹窗
 */

public class AlipayInfoDialog extends PopupDialog {
    /**
     * Display values captured by the setters and read once in populateViews; the TextView fields
     * stay null until bindViews runs in onCreate.
     */
    private String title;
    private String confirmText;
    private String cancelText;
    private String contentId;
    private String contentName;
    private TextView contentIdView;
    private TextView contentNameView;
    private TextView titleView;
    private TextView confirmView;
    private TextView cancelView;

    private ClickListener clickListener;

    /**
     * Constructors are private, so instances come only from create(), which uses the
     * Common_CustomDialog theme.
     */
    private AlipayInfoDialog(Context context) {
        this(context, R.style.Common_CustomDialog);
        this.context = context;
    }

    private AlipayInfoDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * 创建弹出窗
     */
    public static AlipayInfoDialog create(Context context) {
        return new AlipayInfoDialog(context);
    }

    /***
     * 设置弹窗id
     */
    public AlipayInfoDialog setContentId(String id){
        contentId = id;
        return this;
    }

    /***
     * 设置弹窗name
     */
    public AlipayInfoDialog setContentName(String name){
        contentName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_alipay_info, null), createLayoutParams());

        // Order matters: populateViews and bindListeners dereference the views that bindViews
        // looks up, so they must run after it.
        bindViews();
        populateViews();
        bindListeners();
    }

    /**
     * 设置弹窗标题
     */
    public AlipayInfoDialog setTitle(String title) {
        this.title = title;
        return this;
    }


    /**
     * 设置弹窗 确认按钮文字
     */
    public AlipayInfoDialog setConfirmText(String text) {
        confirmText = text;
        return this;
    }

    /***
     * 设置弹窗 支付宝账号
     */
    public AlipayInfoDialog setContentIdRes(int id){
        this.contentId = context.getString(id);
        return this;
    }

    /**
     * 设置弹窗 支付宝名称
     */
    public AlipayInfoDialog setContentNameRes(int name){
        contentName = context.getString(name);
        return this;
    }

    /**
     * 设置弹窗标题
     */
    public AlipayInfoDialog setTitleRes(int title) {
        this.title = context.getString(title);
        return this;
    }

    /**
     * 设置弹窗取消文字
     */
    public AlipayInfoDialog setCancelText(String text) {
        cancelText = text;
        return this;
    }

    /**
     * 设置确认文字
     */
    public AlipayInfoDialog setConfirmTextRes(int id) {
        this.confirmText = context.getString(id);
        return this;
    }

    /**
     * 设置取消文字
     */
    public AlipayInfoDialog setCancelTextRes(int id) {
        this.cancelText = context.getString(id);
        return this;
    }

    /**
     * 设置点击监听
     */
    public AlipayInfoDialog setClickListener(ClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    /**
     * Both callbacks run after the dialog has already been dismissed.
     */
    public interface ClickListener {
        void onCancel(AlipayInfoDialog dialog);

        void onConfirm(AlipayInfoDialog dialog);
    }

    private void bindViews() {
        titleView = findViewById(R.id.tv_title);
        contentNameView = findViewById(R.id.tv_content_name);
        contentIdView = findViewById(R.id.tv_content_id);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.tv_cancel);
    }

    private void populateViews() {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // A missing name or id hides its row and restyles the title to 14sp and #53565a; with both
        // missing, the same style is simply applied twice.
        if(TextUtils.isEmpty(contentName)){
            contentNameView.setVisibility(View.GONE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            titleView.setTextColor(Color.parseColor("#53565a"));
        }else{
            contentNameView.setText(contentName);
        }
        if(TextUtils.isEmpty(contentId)){
            contentIdView.setVisibility(View.GONE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            titleView.setTextColor(Color.parseColor("#53565a"));
        }else{
            contentIdView.setText(contentId);
        }
        // Button texts are replaced only when non-empty; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
    }

    private void bindListeners() {
        // dismiss() runs before the listener, and with no listener set a click only closes the
        // dialog.
        cancelView.setOnClickListener(v -> {
            dismiss();
            if (clickListener != null) {
                clickListener.onCancel(this);
            }
        });

        confirmView.setOnClickListener(v -> {
            dismiss();
            if (clickListener != null) {
                clickListener.onConfirm(this);
            }
        });
    }
}
