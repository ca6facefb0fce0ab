package com.zenretec.cleansdk.tencent.listener;

import android.view.View;

public interface RecyclerViewClickListener {
    void onClick(View view, int position);
}
