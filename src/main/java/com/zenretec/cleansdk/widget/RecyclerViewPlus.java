package com.zenretec.cleansdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with an empty view, a data-change callback and an adapter that puts header views
 * before its content rows.
 */
public class RecyclerViewPlus extends RecyclerView {

    public interface OnDataChangeListener {
        void dataChange(boolean isNullData);
    }

    private View emptyView;
    private OnDataChangeListener onDataChangeListener;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public RecyclerViewPlus(@NonNull Context context) {
        super(context);
    }

    public RecyclerViewPlus(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewPlus(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmpty();
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        this.onDataChangeListener = listener;
    }

    private void checkEmpty() {
        Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter instanceof HeaderFooterItemAdapter
                ? ((HeaderFooterItemAdapter) adapter).getContentItemCount() : adapter.getItemCount();
        boolean empty = count == 0;
        if (emptyView != null) {
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
        if (onDataChangeListener != null) {
            onDataChangeListener.dataChange(empty);
        }
    }

    /**
     * Adapter whose first rows are header views; content positions passed to subclasses start at
     * 0 after the headers.
     */
    public abstract static class HeaderFooterItemAdapter extends Adapter<ViewHolder> {
        private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
        private final List<HeaderViewCreator> headerCreators = new ArrayList<>();

        public abstract int getContentItemCount();

        public abstract ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

        protected abstract void onBindContentViewHolder(ContentViewHolder holder, int position);

        protected int getContentItemViewType(int position) {
            return 0;
        }

        public void addHeaderCreator(HeaderViewCreator creator) {
            headerCreators.add(creator);
            notifyDataSetChanged();
        }

        public int getHeaderCount() {
            return headerCreators.size();
        }

        @Override
        public int getItemCount() {
            return getHeaderCount() + getContentItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < getHeaderCount()) {
                return TYPE_HEADER_BASE + position;
            }
            return getContentItemViewType(position - getHeaderCount());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int header = viewType - TYPE_HEADER_BASE;
            if (header >= 0 && header < getHeaderCount()) {
                View view = headerCreators.get(header).createView(parent);
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                return new HeaderViewHolder(view);
            }
            return onCreateContentViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (holder instanceof ContentViewHolder) {
                onBindContentViewHolder((ContentViewHolder) holder, position - getHeaderCount());
            }
        }

        public static class ContentViewHolder extends ViewHolder {
            public ContentViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        static class HeaderViewHolder extends ViewHolder {
            HeaderViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        public abstract static class HeaderViewCreator {
            protected abstract View createView(ViewGroup parent);
        }
    }
}
