/*
 * Lets a tester type an address and open it through the deep link launcher. A TextWatcher stores
 * the trimmed text in url and switches the confirm button between a grey disabled style and a red
 * enabled one. It also shows the clear icon only when there is text. Confirm routes the stored url
 * as the navigation path, with the interceptable flag set. start opens the screen only for a
 * context that AppContextHolder accepts.
 */
package com.seltarel.light2345.personal;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.view.CommonToolBar;

/**
 * @desc web调试页，打开输入的地址
 **/
public class DebugWebViewActivity extends BaseActivity {
    @BindView(R.id.tool_bar)
    CommonToolBar toolBar;
    @BindView(R.id.et_url)
    EditText etDebug;
    @BindView(R.id.iv_clear)
    View clear;
    @BindView(R.id.bt_confirm)
    Button btConfirm;

    /**
     * Written only by afterTextChanged, so it stays null until the field is first edited.
     */
    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_debug_webview;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        toolBar.setTitle("web调试页");
        bindEvent();
    }


    private void bindEvent() {
        toolBar.setBackClickListener(view -> finish());

        etDebug.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming makes input of only spaces, such as "   ", count as empty, which
                // disables the button.
                url = editable.toString().trim();
                if (TextUtils.isEmpty(url)) {
                    clear.setVisibility(View.INVISIBLE);
                    ColorStateList colorStateList = context.getResources().getColorStateList(R.color.common_text_dis);
                    btConfirm.setTextColor(colorStateList);
                    btConfirm.setClickable(false);
                    btConfirm.setBackgroundResource(R.drawable.common_btn_bg);
                } else {
                    clear.setVisibility(View.VISIBLE);
                    btConfirm.setTextColor(Color.WHITE);
                    btConfirm.setClickable(true);
                    btConfirm.setBackgroundResource(R.drawable.common_red_50_btn_bg_selector);
                }
            }
        });

        // Setting empty text fires afterTextChanged, which hides the icon and disables the button.
        clear.setOnClickListener(v -> etDebug.setText(""));

        btConfirm.setOnClickListener(v -> {
            // Checked again because url is null before any typing, while the button is already
            // clickable then, since setting a click listener makes an Android view clickable.
            if (!TextUtils.isEmpty(url)) {
                DeepLinkLauncher.getInstance().setSession(
                        NavigationParams.builder()
                                .setContext(DebugWebViewActivity.this)
                                .setPath(url)
                                .setInterceptable(true)
                                .build()
                );
            }
        });

    }

    public static void start(Context context) {
        // If the context is not accepted, nothing is started and no error is raised.
        if (AppContextHolder.isContextSafe(context)) {
            Intent intent = new Intent(context, DebugWebViewActivity.class);
            context.startActivity(intent);
        }
    }
}
