/*
 * Launches OnActivityResultActivity as a relay and reports its creation, its activity result and
 * its destruction back to the caller through broadcasts guarded by PERMISSION_BROADCAST. start
 * registers this instance's receiver on the application context and then starts the relay. The
 * relay broadcasts TAG_ON_CREATE, passes on one result and finishes, and its TAG_ON_DESTROY
 * broadcast makes the receiver unregister itself. The live relay sits in a static weak reference,
 * so finishCurrentActivity can close it from any helper instance.
 */
package com.seltarel.light2345.share.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;

import com.seltarel.light2345.baseservice.utils.AppContextHolder;

import java.lang.ref.WeakReference;

public class StartActivityHelper {

    /**
     * This is static and weak: all helper instances share it, the relay's onCreate sets it and its
     * onDestroy clears it, and it does not keep a destroyed activity in memory.
     */
    private static WeakReference<Activity> activityRef;

    /**
     * start sets this, and the receiver reads it on each broadcast, so a later start on the same
     * instance replaces the earlier listener.
     */
    private StartActivityListener listener;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions registered in start are acted on; anything else is ignored.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case OnActivityResultActivity.ACTION_ACTIVITY_RESULT:
                    // Zero is used when a code extra is missing.
                    int requestCode = intent.getIntExtra(OnActivityResultActivity.REQUEST_CODE_EXTRA_KEY, 0);
                    int resultCode = intent.getIntExtra(OnActivityResultActivity.RESULT_CODE_EXTRA_KEY, 0);
                    Intent resultData = intent.getParcelableExtra(OnActivityResultActivity.RESULT_DATA_EXTRA_KEY);
                    if (listener != null) {
                        listener.onActivityResult(requestCode, resultCode, resultData);
                    }
                    break;
                case OnActivityResultActivity.ACTION_LIFE:
                    String stringExtra = intent.getStringExtra(OnActivityResultActivity.LIFE_EXTRA_KEY);
                    switch (stringExtra) {
                        case OnActivityResultActivity.TAG_ON_CREATE:
                            if (listener != null) {
                                listener.onCreate(context);
                            }
                            break;
                        case OnActivityResultActivity.TAG_ON_DESTROY:
                            // The destroy notice ends the cycle. The receiver unregisters itself
                            // from the application context it was registered on before it tells
                            // the listener, which undoes the registration made in start.
                            context.getApplicationContext().unregisterReceiver(this);
                            if (listener != null) {
                                listener.onDestroy();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Passing null clears and drops the reference, so finishCurrentActivity finds nothing until
     * the next relay is created.
     */
    private static void setCurrentActivity(Activity activity) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        } else {
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
        }
    }

    public void start(Context context, int themeId, StartActivityListener listener) {
        if (context == null) {
            return;
        }
        this.listener = listener;
        //注册广播，准备接收发送过来的消息
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(OnActivityResultActivity.ACTION_ACTIVITY_RESULT);
        intentFilter.addAction(OnActivityResultActivity.ACTION_LIFE);
        // The receiver is registered before startActivity, so it is already listening when the
        // relay's onCreate broadcast is sent. Because of the permission argument, only senders
        // holding PERMISSION_BROADCAST reach it.
        context.getApplicationContext()
                .registerReceiver(
                        receiver,
                        intentFilter,
                        OnActivityResultActivity.PERMISSION_BROADCAST,
                        null
                );
        //启动中转活动
        Intent onActivityResultActivity = new Intent(context, OnActivityResultActivity.class);
        onActivityResultActivity.putExtra(OnActivityResultActivity.THEME_ID_EXTRA_KEY, themeId);
        // Android requires NEW_TASK when the context is not an Activity, for example an
        // application context.
        onActivityResultActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //禁止enter/exit转场动画
        onActivityResultActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(onActivityResultActivity);
    }

    /**
     * 关闭当前activity
     */
    public void finishCurrentActivity() {
        // Finishes the relay only if it is still referenced and AppContextHolder reports it as
        // alive.
        Activity currentActivity = activityRef != null ? activityRef.get() : null;
        if (AppContextHolder.isActivityAlive(currentActivity)) {
            currentActivity.finish();
        }
    }

    public interface StartActivityListener {
        void onCreate(Context context);

        void onActivityResult(int requestCode, int resultCode, Intent resultData);

        void onDestroy();
    }

    /**
     * 通过广播转发 onActivityResult 与生命周期的中转活动
     */
    public static class OnActivityResultActivity extends Activity {
        public static final String ACTION_ACTIVITY_RESULT = "KEY_ACTION_ACTIVITY_RESULT";
        public static final String ACTION_LIFE = "KEY_ACTION_LIFE";
        public static final String REQUEST_CODE_EXTRA_KEY = "KEY_REQUEST_CODE";
        public static final String RESULT_DATA_EXTRA_KEY = "KEY_RESULT_DATA";
        public static final String RESULT_CODE_EXTRA_KEY = "KEY_RESULT_CODE";
        public static final String THEME_ID_EXTRA_KEY = "KEY_THEME_ID";
        public static final String LIFE_EXTRA_KEY = "KEY_LIFE";
        public static final String TAG_ON_CREATE = "TAG_ON_CREATE";
        public static final String TAG_ON_DESTROY = "TAG_ON_DESTROY";

        public static final String PERMISSION_BROADCAST = "com.light2345broadcast.location.PERMISSION_BROADCAST";

        /**
         * Marks the first onResume so that later resumes can be told apart from it.
         */
        private boolean firstResume = true;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            Intent intent = new Intent(ACTION_ACTIVITY_RESULT);
            intent.putExtra(REQUEST_CODE_EXTRA_KEY, requestCode);
            intent.putExtra(RESULT_CODE_EXTRA_KEY, resultCode);
            intent.putExtra(RESULT_DATA_EXTRA_KEY, data);
            // The result is broadcast under the same permission the receiver was registered with.
            // The relay then finishes, which sends its destroy broadcast.
            sendBroadcast(intent, PERMISSION_BROADCAST);

            finish();
        }

        private void sendLifeBroadcast(String state) {
            Intent intent = new Intent(ACTION_LIFE);
            intent.putExtra(LIFE_EXTRA_KEY, state);
            sendBroadcast(intent, PERMISSION_BROADCAST);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // -1 is the default when no theme was passed; any id of zero or below keeps the
            // manifest theme.
            int themeId = getIntent().getIntExtra(THEME_ID_EXTRA_KEY, -1);
            if (themeId > 0) {
                setTheme(themeId);
            }
            sendLifeBroadcast(TAG_ON_CREATE);
            setCurrentActivity(this);
        }

        @Override
        protected void onDestroy() {
            sendLifeBroadcast(TAG_ON_DESTROY);
            super.onDestroy();
            setCurrentActivity(null);
        }

        @Override
        protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            // Keeps getIntent returning the newest intent. The theme is read only in onCreate, so
            // a new theme id has no effect.
            setIntent(intent);
        }

        /**
         * 首次 onResume 之后再次回到前台时关闭自身
         */
        @Override
        protected void onResume() {
            super.onResume();
            // The first resume follows creation. Any later resume, such as a return from another
            // activity, finishes the relay, which sends the destroy broadcast.
            if (firstResume) {
                firstResume = false;
            } else {
                finish();
            }
        }

    }

    /**
     * UmengShareHelper's share callback calls this after a result, an error or a cancel, but not
     * on start.
     */
    public interface FinishListener {
        void finish();
    }
}
