/*
 * Click handler for one row: it captures the holder, game and position at bind time and forwards
 * them to the adapter's click listener on tap.
 */
package com.galdetix.gamezonesdk.view.adapter;

import android.view.View;

import com.galdetix.gamezonesdk.bean.SeriesInfo;

/**
 * @Description 系列游戏列表区 条目点击事件
 **/
public class ItemClickListener implements View.OnClickListener {
    public final SeriesGameAdapter.GameViewHolder holder;
    public final SeriesInfo seriesInfo;
    public final int position;

    public ItemClickListener(SeriesGameAdapter.GameViewHolder holder, SeriesInfo game, int position) {
        this.holder = holder;
        this.seriesInfo = game;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The listener is read from the adapter at click time, so a null listener makes the tap do
        // nothing.
        if (holder.adapter.clickListener != null) {
            holder.adapter.clickListener.onClickSeriesGame(seriesInfo, position);
        }
    }
}
