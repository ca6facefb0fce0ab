/*
 * Binds strings to tag chips. A non-empty string is shown as text in tv_mark, while an empty or
 * null string shows only the add-label icon, acting as an add slot.
 */
package com.seltarel.light2345.homepage.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seltarel.light2345.R;

import java.util.List;

public class TagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public TagAdapter(@Nullable List<String> data) {
        super(R.layout.main_item_tag, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        if (helper == null) {
            return;
        }
        // Both views are registered for child clicks on every bind, whichever one ends up visible.
        helper.addOnClickListener(R.id.iv_add_label);
        helper.addOnClickListener(R.id.tv_mark);
        if (TextUtils.isEmpty(item)) {
            // In this library, setGone(id, false) hides the view and true makes it visible.
            helper.setGone(R.id.tv_mark, false);
            helper.setGone(R.id.iv_add_label, true);
        } else {
            helper.setGone(R.id.tv_mark, true);
            helper.setGone(R.id.iv_add_label, false);
            helper.setText(R.id.tv_mark, item);
        }

    }
}
