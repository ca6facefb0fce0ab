package com.zalbevan.protocol.core;

import android.view.View;

public interface CloudInteractionListener {
    void onClick(View view);

    void onShow(View view);
}
