/*
 * Binds a row shown while the picture scan runs. The row is disabled and shows the category name
 * and its count with the 张 suffix. Its progress image shows a loading animation until the model
 * reports isInEndAnim, then switches to a check mark.
 */
package com.zenretec.cleansdk.pic.adapter;

import android.view.View;

import com.melrevik.libclean.pic.scan.PicJunkCategory;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.task.HolderTask;

public class ScanItemBinder extends HolderTask<PicCleanAdapter.InnerViewHolderScan, PicJunkCategory> {

    public ScanItemBinder(PicCleanAdapter.InnerViewHolderScan holder, PicJunkCategory model) {

        super(holder, model);
    }

    @Override
    public void apply(PicCleanAdapter.InnerViewHolderScan holder, PicJunkCategory model) {

        if (holder == null || model == null) return;
        // Disabling the item view keeps scanning rows from reacting to taps.
        holder.itemView.setEnabled(false);
        holder.nameText.setText(model.getFileName());
        int count = model.count;
        if (holder.progressImage != null) {

            // 已经扫描完成的项目显示对号，其他项显示进度动画
            if (model.isInEndAnim()) {

                // Loading is stopped and the background cleared before the check mark is set, so
                // the loading drawable is not left behind it.
                holder.progressImage.stopLoading();
                holder.progressImage.setBackgroundDrawable(null);
                holder.progressImage.setImageResource(R.drawable.checkbox_select);
            } else {

                holder.progressImage.setImageDrawable(null);
                holder.progressImage.setBackgroundResource(R.drawable.img_loading);
                holder.progressImage.startLoading();
            }
        }
        // 已检索到*张图片
        holder.sizeText.setVisibility(View.VISIBLE);
        holder.sizeText.setText(count + "张");
    }
}
