package com.jaltetor.upgradecore.ui;

import android.widget.Toast;

import com.jaltetor.commonlib.utils.CommonUtil;

public class Upgrade2345Toast {
    private static final Upgrade2345Toast INSTANCE = new Upgrade2345Toast();

    public static Upgrade2345Toast getInstance() {
        return INSTANCE;
    }

    public void showShort(String text) {
        Toast.makeText(CommonUtil.getApplication(), text, Toast.LENGTH_SHORT).show();
    }
}
