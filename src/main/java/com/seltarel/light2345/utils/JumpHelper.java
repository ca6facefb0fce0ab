/*
 * Decides a jump type from the prefix of the app's channel string, and can show a hint toast
 * before launching an intent after a delay. getJumpType checks the channel for a withdraw prefix
 * and then an invite prefix. showHintAndJump resolves the intent and builds the hint on an IO
 * thread, then shows the toast and schedules the launch on the main thread. Nothing is shown or
 * launched when no activity can handle the intent.
 */
package com.seltarel.light2345.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.ChannelUtils;
import com.seltarel.light2345.baseservice.utils.PackageUtils;
import com.seltarel.light2345.baseservice.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 按渠道号跳转的辅助类
 */
public class JumpHelper {
    /**
     * getJumpType only returns TYPE_NONE, TYPE_WITHDRAW or TYPE_INVITE; TYPE_DEFAULT and
     * TYPE_OTHER are not produced in this class.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_WITHDRAW = 2;
    public static final int TYPE_INVITE = 3;
    public static final int TYPE_OTHER = 4;

    // 渠道号前缀
    private static final String WITHDRAW_PREFIX = "tixian";
    // 渠道号前缀
    private static final String INVITE_PREFIX = "yaoqing";

    /**
     * Example: channel "tixian_01" gives TYPE_WITHDRAW, "yaoqing2" gives TYPE_INVITE, and a null,
     * empty or other channel gives TYPE_NONE. The withdraw prefix is tested first.
     */
    public static int getJumpType(Context context) {
        // An unsafe context returns TYPE_NONE before the channel is read at all.
        if (!AppContextHolder.isContextSafe(context)) {
            return TYPE_NONE;
        }

        String channel = ChannelUtils.getChannel();
        if (!TextUtils.isEmpty(channel) && channel.startsWith(WITHDRAW_PREFIX)) {
            return TYPE_WITHDRAW;
        } else if (!TextUtils.isEmpty(channel) && channel.startsWith(INVITE_PREFIX)) {
            return TYPE_INVITE;
        }
        return TYPE_NONE;
    }


    /**
     * 弹出1个toast，并延迟指定时间跳转指定intent
     *
     * @param packageName 应用包名
     * @param delayMillis 延迟毫秒数
     */
    private static void showHintAndJump(Activity activity, final String packageName, final Intent intent, final long delayMillis) {
        if (!AppContextHolder.isContextSafe(activity) || TextUtils.isEmpty(packageName)) {
            return;
        }
        // Runs on the IO thread and emits at most one hint, and only if resolveActivity finds a
        // handler. With no handler the stream completes empty, so there is neither a toast nor a
        // jump.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                if (intent != null && !TextUtils.isEmpty(packageName) && activity != null) {
                    try {
                        PackageManager manager = activity.getPackageManager();
                        ResolveInfo resolveInfo = manager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (resolveInfo != null) {
                            String appName = PackageUtils.getAppLabel(activity, packageName);
                            String hint;
                            // Uses the label-based hint when the app label is known, and falls
                            // back to the generic hint when it is null or empty.
                            if (appName != null && !TextUtils.isEmpty(appName)) {
                                hint = activity.getString(R.string.jump_hint2, appName);
                            } else {
                                hint = activity.getString(R.string.jump_hint1);
                            }
                            emitter.onNext(hint);
                        }
                    } catch (Exception e) {
                        emitter.onError(null);
                    }
                }
                // Ends the stream whether or not a hint was emitted.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String hint) {
                        if (activity != null) {
                            ToastUtils.showLongToast(hint);

                            // new Handler() binds to the current looper, which is the main looper
                            // here because onNext is observed on the main thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (activity != null) {
                                        // Launches through the activity captured at call time,
                                        // delayMillis after the toast is shown.
                                        activity.startActivity(intent);
                                    }
                                }
                            }, delayMillis);
                        }
                    }

                    // Errors are ignored, so a failed lookup shows nothing and launches nothing.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
