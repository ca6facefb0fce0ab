package com.galdetix.epermission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

/**
 * 透明页: 没有可用的Activity时在这里申请权限或打开设置页
 */
public class PermissionActivity extends FragmentActivity {

    /**
     * 在透明页里要做的事; onResult收startActivityForResult的返回
     */
    public interface Task {
        void run(FragmentActivity host);

        default void onResult(FragmentActivity host, int requestCode) {
        }
    }

    private static Task pending;
    private Task task;

    public static void start(Context context, Task task) {
        if (context == null || task == null) {
            return;
        }
        pending = task;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        task = pending;
        pending = null;
        if (task == null) {
            finish();
            return;
        }
        task.run(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (task != null) {
            task.onResult(this, requestCode);
        }
    }
}
