/*
 * RecyclerView adapter that turns a data list into banner pages. For each page it asks the holder
 * creator for a layout and sizing values, inflates the view, and lets PageLayoutHelper set the
 * width, padding and margins. It binds data at the adapter position modulo the list size. With
 * looping on, the reported count is larger than the list, so the pager can scroll past either end
 * while the items repeat. Clicks pass the real data index to an optional listener.
 */
package com.telnelor.ui.banner.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnelor.ui.banner.holder.CBViewHolderCreator;
import com.telnelor.ui.banner.holder.Holder;
import com.telnelor.ui.banner.listener.OnItemClickListener;

import java.util.List;

/**
 * @Description: RecyclerView adapter for CBPagerAdapter
 */
public class CBPageAdapter<T> extends RecyclerView.Adapter<Holder> {

    /**
     * These modes only change getItemCount, and only while loop is true.
     */
    public static final int LOOP_MODE_TRIPLE = 1;
    public static final int LOOP_MODE_INFINITE = 2;

    private CBViewHolderCreator holderCreator;
    protected List<T> dataList;
    private boolean loop;
    private int loopMode;
    private OnItemClickListener onItemClickListener;
    private PageLayoutHelper layoutHelper;

    public CBPageAdapter(CBViewHolderCreator holderCreator, List<T> dataList, boolean loop, int loopMode) {
        this.holderCreator = holderCreator;
        this.dataList = dataList;
        this.loop = loop;
        this.loopMode = loopMode;

        //layout helper
        this.layoutHelper = new PageLayoutHelper();
    }

    @Override
    public int getItemCount() {
        // With 4 items, triple mode gives 12 and infinite mode gives Integer.MAX_VALUE. With loop
        // off the result is 4, and a null list gives 0. With loop on, a loopMode other than these
        // two leaves the count at 0.
        int itemCount = 0;
        if (dataList != null){
            if (loopMode == LOOP_MODE_TRIPLE){
                itemCount = dataList.size() * 3;
            } else if (loopMode == LOOP_MODE_INFINITE){
                itemCount = Integer.MAX_VALUE;
            }

            // This check comes after the mode branch, so turning loop off overrides whatever count
            // the mode produced.
            if (!loop){
                itemCount = dataList.size();
            }
        }
        return itemCount;
    }

    public boolean isLoop() {
        return loop;
    }

    @Override
    @NonNull
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        //inflate view for specified template
        int layoutId = holderCreator.getLayoutId();
        // attachToRoot is false because RecyclerView adds the view itself. Inflating against the
        // parent still gives the view RecyclerView layout params, which adjustItemWidth and
        // applyMargins rely on.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

        // set layout params
        layoutHelper.setPagePadding(holderCreator.getPagePadding());
        layoutHelper.setMargin(holderCreator.getMargin());
        layoutHelper.setShowCardWidth(holderCreator.getShowCardWidth());
        layoutHelper.setPageBottomMargin(holderCreator.getPageBottomMargin());
        // The helper is refreshed from the creator on every inflate. onBindViewHolder then reads
        // these stored values when it applies padding and margins.
        layoutHelper.adjustItemWidth(parent, view);

        return holderCreator.createHolder(view);
    }

    /**
     * Only the reference is replaced. The adapter must be notified of the change before the pager
     * shows the new data.
     */
    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        // layout helper: set padding and margins for item
        layoutHelper.applyItemPadding(holder.itemView, holderCreator.keepStickSide());

        // dispatch data to view holder
        if (dataList != null && !dataList.isEmpty()) {
            // Maps a looped position back into the list, so position 9 with 4 items binds item 1.
            // The empty check above keeps the modulo from dividing by zero.
            final int realPosition = position % dataList.size();
            holder.bindData(dataList.get(realPosition));

            // 设置点击等事件回调
            if (onItemClickListener != null) {
                // A new listener object is created on each bind. A recycled view therefore reports
                // the index of the data it currently shows.
                ItemClickListener itemClickListener = new ItemClickListener(realPosition);
                holder.itemView.setOnClickListener(itemClickListener);
            }

        }

    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public int getDataCount(){
        return dataList != null ? dataList.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * This is a non-static inner class, so onClick reads the adapter's listener at click time.
     */
    class ItemClickListener implements View.OnClickListener{

        private int position;

        ItemClickListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
