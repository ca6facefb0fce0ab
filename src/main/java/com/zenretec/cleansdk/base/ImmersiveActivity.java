package com.zenretec.cleansdk.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;

import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.util.StatusBarUtils2;

/**
 * Activity that colours the status bar with {@link #getStatusBarColor()} and offers short view
 * lookups.
 */
public class ImmersiveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils2.setStatusBarColor(this, ContextCompat.getColor(this, getStatusBarColor()));
    }

    /** Colour resource of the status bar. */
    protected int getStatusBarColor() {
        return R.color.main_blue;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id) {
        return (T) findViewById(id);
    }

    public void setClickListener(@IdRes int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
