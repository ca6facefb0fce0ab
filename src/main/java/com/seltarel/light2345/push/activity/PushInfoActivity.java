/*
 * Shows the device's push registration id, alias and tags, and copies any of them to the clipboard
 * on tap. Setup runs in a fixed order: find the views, attach the click handlers, register a
 * listener with PushHelper and ask it for tags and alias, then fill in the registration id
 * directly. Alias and tags arrive later through the listener and are written into their views. The
 * listener is cleared from PushHelper when the activity is destroyed.
 */
package com.seltarel.light2345.push.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.utils.ClipboardUtils;
import com.seltarel.light2345.baseservice.view.CommonToolBar;
import com.seltarel.light2345.push.PushHelper;
import com.seltarel.light2345.push.R;
import com.seltarel.light2345.push.interfaces.IPushInfoListener;

import java.util.Set;

/**
 * 推送信息界面
 */
@Route(path = "/push/info")
public class PushInfoActivity extends BaseActivity {

    /**
     * 通用标题栏
     */
    private CommonToolBar toolBar;

    /**
     * 推送id
     */
    private TextView registrationIdView;

    /**
     * 别名
     */
    private TextView aliasView;

    /**
     * 标签
     */
    private TextView tagsView;

    /**
     * 获取推送信息监听
     */
    private IPushInfoListener pushListener;

    @Override
    protected int getLayoutId() {
        return R.layout.push_activity_push_info;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // Views must be looked up first, because the click handlers and the listener callbacks
        // both read from or write to these fields.
        initViews();
        setListeners();
        registerPushListener();
        initData();
    }

    private void initViews() {
        toolBar = findViewById(R.id.toolBar);
        registrationIdView = findViewById(R.id.registrationIdTv);
        aliasView = findViewById(R.id.aliasTv);
        tagsView = findViewById(R.id.tagsTv);
    }

    private void initData() {
        // The registration id is read synchronously, unlike alias and tags, which are requested in
        // registerPushListener and filled in by callback.
        registrationIdView.setText(PushHelper.getRegistrationId(this));
    }

    private void setListeners() {
        //返回
        toolBar.setBackClickListener(v -> finish());

        //点击复制pushId
        registrationIdView.setOnClickListener(v -> {
            String registrationId = registrationIdView.getText().toString();
            // Copies whatever the view currently shows; empty text is skipped, so nothing reaches
            // the clipboard and no toast appears.
            if (!TextUtils.isEmpty(registrationId)) {
                ClipboardUtils.copyToClipboard(PushInfoActivity.this, registrationId);
                showShortToast(R.string.push_copy_to_clipboard);
            }
        });

        //点击复制别名
        aliasView.setOnClickListener(v -> {
            String alias = aliasView.getText().toString();
            if (!TextUtils.isEmpty(alias)) {
                ClipboardUtils.copyToClipboard(PushInfoActivity.this, alias);
                showShortToast(R.string.push_copy_to_clipboard);
            }
        });

        //点击复制标签
        tagsView.setOnClickListener(v -> {
            String tag = tagsView.getText().toString();
            if (!TextUtils.isEmpty(tag)) {
                ClipboardUtils.copyToClipboard(PushInfoActivity.this, tag);
                showShortToast(R.string.push_copy_to_clipboard);
            }
        });
    }

    private void registerPushListener() {
        pushListener = new IPushInfoListener() {

            @Override
            public void onGetAliasResult(String alias) {
                // The view update is wrapped in postRunnable rather than done directly inside the
                // callback.
                postRunnable(() -> {
                    if (TextUtils.isEmpty(alias)) {
                        aliasView.setText(R.string.push_no_alias); //没有设置别名
                    } else {
                        aliasView.setText(alias);
                    }
                });
            }

            @Override
            public void onGetTagsResult(Set<String> tags) {
                postRunnable(() -> {
                    // A null or empty set shows the no-tags text instead of leaving the line
                    // blank.
                    if (tags == null || tags.isEmpty()) {
                        tagsView.setText(R.string.push_no_tags); //没有设置标签
                    } else {
                        StringBuilder sb = new StringBuilder();
                        int index = 0;
                        for (String tag : tags) {
                            sb.append(tag);
                            // A separator follows every tag except the last, so tags a, b and c
                            // become a、b、c; index tracks the position because a Set has no index
                            // of its own.
                            if (index != tags.size() - 1) {
                                sb.append("、");
                            }
                            index++;
                        }
                        tagsView.setText(sb.toString());
                    }
                });
            }

        };
        // The listener is installed before the two requests so their results have somewhere to go.
        PushHelper.setPushInfoListener(pushListener);
        PushHelper.requestAllTags(this);
        PushHelper.requestAlias(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets PushHelper's listener only when this activity set one in registerPushListener.
        if (pushListener != null) {
            PushHelper.resetPushInfoListener();
        }
    }

}
