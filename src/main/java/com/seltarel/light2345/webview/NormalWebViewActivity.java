/*
 * Hosts a web fragment in the detail layout. The static start methods pack a URL, a media id and,
 * optionally, bar, title and script-injection flags into the intent, then apply an enter
 * transition to the caller. When views are set up, a script download starts if the fragment's
 * shared script is still empty. The activity then either finishes for a missing URL or puts a new
 * fragment into the container. Back presses go to the fragment first, and the exit transition
 * plays only when the activity itself goes back.
 */
package com.seltarel.light2345.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.webview.script.PageTransitionHelper;
import com.seltarel.light2345.webview.script.ScriptInjector;

import java.io.File;

/**
 * 普通的webview页面容器
 */

public class NormalWebViewActivity extends BaseActivity {

    /**
     * Intent keys shared by the start methods and initViews. "key_show_bar" and "key_title" are
     * written as literals at both sites and must stay identical.
     */
    private static final String KEY_NORMAL_WEB_VIEW_URL = "key_normal_web_view_url";
    private static final String KEY_NORMAL_WEB_VIEW_MEDIA_ID = "key_normal_web_view_media_id";
    private static final String KEY_JS_INJECTION = "key_js_injection";
    private NormalWebViewFragment fragment;

    /**
     * 启动普通webview页面
     *
     * @param context
     * @param mediaId
     * @param url
     */
    public static void start(Context context, String mediaId, String url) {
        Intent intent = new Intent(context, NormalWebViewActivity.class);
        intent.putExtra(KEY_NORMAL_WEB_VIEW_MEDIA_ID, mediaId);
        intent.putExtra(KEY_NORMAL_WEB_VIEW_URL, url);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity requires this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        // Runs after startActivity, and only when the caller can take the transition.
        if (context instanceof FragmentActivity) {
            PageTransitionHelper.applyEnterTransition((FragmentActivity) context);
        }
    }

    @Override
    public void onBackPressed() {
        boolean isBack = false;
        if (fragment != null) {
            if (fragment.onBackPressed()) {
                // A true result means the fragment used the press, for example for its own
                // navigation, so the activity stays.
                isBack = true; //拦截返回事件
            }
        }

        if (!isBack) { //没有拦截返回事件
            super.onBackPressed();
            // Applied after the parent back handling so it pairs with the activity leaving.
            PageTransitionHelper.applyExitTransition(this);
        }
    }

    public static void startWithOptions(Context context, String mediaId, String url, boolean showBar, String title, boolean need_inject) {
        Intent intent = new Intent(context, NormalWebViewActivity.class);
        intent.putExtra(KEY_NORMAL_WEB_VIEW_MEDIA_ID, mediaId);
        intent.putExtra(KEY_NORMAL_WEB_VIEW_URL, url);
        intent.putExtra("key_show_bar", showBar);
        intent.putExtra("key_title", title);
        intent.putExtra(KEY_JS_INJECTION,need_inject);
        // A route from a page or a push hands the application here: it needs a task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof FragmentActivity) {
            PageTransitionHelper.applyEnterTransition((FragmentActivity) context);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // Runs while the fragment's static script is empty. The download target is a file named
        // taskListJs in the app's files directory.
        if (TextUtils.isEmpty(NormalWebViewFragment.injectedScript)) {
            ScriptInjector.downloadScript("https://static.example/s/js/kkz.umd.js",
                    getFilesDir() + File.separator + "taskListJs");
        }
        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra(KEY_NORMAL_WEB_VIEW_URL);
            String mediaId = intent.getStringExtra(KEY_NORMAL_WEB_VIEW_MEDIA_ID);
            String title = intent.getStringExtra("key_title");
            // Pages opened through start carry neither flag, so they get the bar, no injection and
            // a null title.
            boolean need_inject = intent.getBooleanExtra(KEY_JS_INJECTION, false);
            boolean showBar = intent.getBooleanExtra("key_show_bar", true);
            // A missing or empty URL closes the page without adding a fragment.
            if (TextUtils.isEmpty(url)) {
                finish();
            } else {
                addFragment(mediaId, url, showBar, title, need_inject);
            }
        }
    }

    private void addFragment(String mediaId, String url, boolean showbar, String title, boolean need_inject) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            fragment = NormalWebViewFragment.newInstance(mediaId, url, showbar, title, need_inject);
            // Replace keeps a single fragment in the container. Allowing state loss avoids an
            // exception if state was already saved, but the change may then be lost.
            transaction.replace(R.id.news2345_container, fragment);
            transaction.commitAllowingStateLoss();
        }
    }
}
