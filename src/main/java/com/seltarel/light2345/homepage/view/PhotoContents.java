/*
 * Implements a small recycler-style ViewGroup: an Adapter creates and binds ViewHolders, a
 * pluggable LayoutManager measures and places the children, and holders freed between passes go
 * into a shared pool for reuse. onMeasure records the adapter's item count in the shared
 * LayoutState and hands off to the manager's onMeasureChildren. onLayout stores the padded content
 * bounds and hands off to onLayoutChildren, which gets holders through obtainViewHolder, from the
 * pool first and the adapter second. Each child's LayoutParams carries its holder, which is how
 * recycling finds it again. notifyDataSetChanged reaches LayoutRequestObserver, which resets the
 * state, recycles every child and requests a new pass.
 */
package com.seltarel.light2345.homepage.view;

import android.content.Context;
import android.database.Observable;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

public class PhotoContents extends ViewGroup {
    /**
     * Raw type, so holders handled here are typed only as ViewHolder; set through setAdapter,
     * which keeps the observer registration in step.
     */
    Adapter adapter;
    LayoutManager layoutManager;
    LayoutState layoutState;
    /**
     * Shared with the layout manager: recycleChildren releases holders into it and
     * obtainViewHolder acquires from it before asking the adapter to create one.
     */
    SimplePool<ViewHolder> recyclerPool;
    AdapterDataObserver adapterDataObserver;

    public PhotoContents(Context context) {
        this(context, null);
    }

    public PhotoContents(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initFields() {
        adapterDataObserver = new LayoutRequestObserver();
        recyclerPool = new SimplePool<>(9);
        layoutState = new LayoutState();
    }

    public PhotoContents(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFields();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams can carry a ViewHolder, so recycling and holder lookup
        // use this check to skip children with any other params type.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    void measureDefault(int widthSpec, int spec) {
        // The desired size is just the padding, so with no manager or no items an AT_MOST or
        // UNSPECIFIED spec yields the larger of padding and minimum size.
        setMeasuredDimension(LayoutManager.chooseSize(widthSpec,
                getPaddingLeft() + getPaddingRight(),
                ViewCompat.getMinimumWidth(this)),
                LayoutManager.chooseSize(spec,
                        getPaddingTop() + getPaddingBottom(),
                        ViewCompat.getMinimumHeight(this)));
    }

    private void enterLayoutPass() {
        // A nesting counter rather than a flag, so a pass started inside another pass is counted.
        layoutState.suppressCount++;
    }

    private void exitLayoutPass() {
        // Clamped at zero so an unmatched exit cannot drive the counter negative.
        layoutState.suppressCount--;
        if (layoutState.suppressCount < 0) {
            layoutState.suppressCount = 0;
        }
    }

    // Returns the holders of all children to the pool (unless the layout manager keeps them) and detaches the views.
    private void recycleChildren() {
        int childCount = this.getChildCount();
        if (childCount <= 0) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            ViewGroup.LayoutParams layoutParams = getChildAt(i).getLayoutParams();
            if (checkLayoutParams(layoutParams)) {
                LayoutParams lp = (LayoutParams) layoutParams;
                ViewHolder vh = lp.viewHolder;
                if (vh != null) {
                    // onRecycled below still runs for a kept holder; only its return to the pool
                    // is skipped. Children whose params are foreign or hold no holder are simply
                    // detached.
                    boolean keepView = layoutManager != null && layoutManager.shouldKeepView(childCount, i, vh);
                    if (!keepView)
                        recyclerPool.release(vh);
                    vh.onRecycled();
                }
            }
        }
        // Views are detached, not removed, so a kept holder's itemView keeps its parent link until
        // the layout manager re-adds or removes it.
        detachAllViewsFromParent();
    }

    public PhotoContents setAdapter(Adapter adapter) {
        // Setting the same adapter again is a no-op and requests no layout.
        if (this.adapter == adapter) return this;
        if (this.adapter != null) {
            // The old adapter is unhooked before recycling so its data changes can no longer
            // trigger passes on this view.
            this.adapter.unregisterAdapterDataObserver(adapterDataObserver);
            this.adapter.onDetachedFromView(this);
        }
        recycleChildren();
        // The pool is emptied, each holder getting onCleared, so holders built by the old adapter
        // are never handed to the new one.
        recyclerPool.clear(new SimplePool.OnClearListener<ViewHolder>() {
            @Override
            public void onClear(ViewHolder data) {
                data.onCleared();
            }
        });
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerAdapterDataObserver(adapterDataObserver);
            this.adapter.onAttachedToView(this);
        }
        // This marks the state and requests a layout pass for the new adapter.
        layoutState.layoutNeeded = true;
        requestLayout();
        return this;
    }

    public PhotoContents setLayoutManager(LayoutManager layoutManager) {
        if (this.layoutManager != null) {
            recycleChildren();
            this.layoutManager = null;
        }
        this.layoutManager = layoutManager;
        // attach calls onAttached only when the manager was bound to a different view, so
        // re-setting the same manager does not repeat it.
        this.layoutManager.attach(this);
        requestLayout();
        return this;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        enterLayoutPass();
        if (adapter == null) {
            recycleChildren();
            exitLayoutPass();
            return;
        }
        if (layoutManager == null) {
            exitLayoutPass();
            return;
        }
        // The rectangle runs from the left and top padding to r and b minus the right and bottom
        // padding; the manager reads a copy of it through getBounds.
        layoutState.setBounds(getPaddingLeft(), getPaddingTop(), r - getPaddingRight(), b - getPaddingBottom());
        layoutManager.onLayoutChildren(recyclerPool, layoutState);
        // Cleared only after the manager has placed children; setAdapter and
        // LayoutRequestObserver's reset set it again.
        layoutState.layoutNeeded = false;
        exitLayoutPass();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (layoutManager == null) {
            measureDefault(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        enterLayoutPass();
        // Refreshed on every measure so the manager sees the adapter's current count; e.g. an
        // adapter that now reports 0 makes the branch below recycle all children.
        layoutState.itemCount = adapter != null ? adapter.getItemCount() : 0;
        if (layoutState.itemCount == 0 || adapter == null) {
            recycleChildren();
            measureDefault(widthMeasureSpec, heightMeasureSpec);
            exitLayoutPass();
            return;
        }
        // The manager must call setMeasuredSize here; Android throws if onMeasure ends without a
        // measured dimension.
        layoutManager.onMeasureChildren(recyclerPool, layoutState, widthMeasureSpec, heightMeasureSpec);
        exitLayoutPass();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public SimplePool<ViewHolder> getRecyclerPools() {
        return recyclerPool;
    }

    public LayoutState getState() {
        return layoutState;
    }

    @Nullable
    public ViewHolder getChildViewHolder(int position) {
        View view = getChildAt(position);
        if (view == null) {
            return null;
        }
        if (!checkLayoutParams(view.getLayoutParams())) {
            return null;
        }
        return ((LayoutParams) view.getLayoutParams()).viewHolder;
    }

    public static abstract class AdapterDataObserver {
        public void onChanged() {
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /**
         * Back-reference set by attachViewHolder; it is how recycleChildren and getViewHolder map
         * a child view to its holder.
         */
        ViewHolder viewHolder;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

    }

    public static class LayoutState {
        int itemCount;
        Rect bounds = new Rect();
        /**
         * getBounds returns this one shared copy, so callers may change it without touching
         * bounds, but each call overwrites what an earlier caller got.
         */
        Rect boundsCopy = new Rect();
        boolean layoutNeeded;
        int suppressCount;

        public boolean isLayoutNeeded() {
            return layoutNeeded;
        }

        void reset() {
            // Forces the next pass to be treated as a full relayout; onMeasure will recompute
            // itemCount.
            layoutNeeded = true;
            itemCount = 0;
            bounds.setEmpty();
            boundsCopy.setEmpty();
        }

        void setBounds(int l, int t, int r, int b) {
            bounds.set(l, t, r, b);
        }

        public int getItemCount() {
            return itemCount;
        }

        public Rect getBounds() {
            boundsCopy.set(bounds);
            return boundsCopy;
        }
    }

    public static abstract class Adapter<VH extends PhotoContents.ViewHolder> {
        private final AdapterDataObservable observable = new AdapterDataObservable();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public void onViewRecycled(@NonNull VH holder) {
        }

        public void onAttachedToView(@NonNull PhotoContents recyclerView) {
        }

        public void onDetachedFromView(@NonNull PhotoContents recyclerView) {
        }

        public void registerAdapterDataObserver(@NonNull AdapterDataObserver observer) {
            observable.registerObserver(observer);
        }

        public void unregisterAdapterDataObserver(@NonNull AdapterDataObserver observer) {
            observable.unregisterObserver(observer);
        }

        public final VH createViewHolder(ViewGroup parentView, int viewType) {
            VH vh = onCreateViewHolder(parentView, viewType);
            // A null holder from onCreateViewHolder fails here too, when itemView is read.
            if (null == vh.itemView) {
                throw new NullPointerException("ViewHolder rootView cannot null");
            }
            // A view that already has a parent could not be added as a child later, so it is
            // rejected at creation.
            if (null != vh.itemView.getParent()) {
                throw new IllegalArgumentException("ViewHolder rootView parent not null");
            }
            return vh;
        }

        public final void notifyDataSetChanged() {
            observable.dispatchChanged();
        }

        public final void bindViewHolder(@NonNull VH holder, int position) {
            // Position is set before onBindViewHolder, so getPosition already holds the bound
            // position during the bind.
            holder.position = position;
            onBindViewHolder(holder, position);
        }
    }

    public abstract static class LayoutManager {
        PhotoContents recyclerView;

        private void attach(PhotoContents rv) {
            // Compared by reference: moving the manager to another PhotoContents counts as a new
            // attach.
            boolean firstAttach = recyclerView != rv;
            recyclerView = rv;
            if (firstAttach) {
                onAttached(rv);
            }
        }

        public void onAttached(PhotoContents view) {
        }

        public int getChildCount() {
            return recyclerView.getChildCount();
        }

        public boolean shouldKeepView(int childCount, int childIndex, @NonNull ViewHolder viewHolder) {
            return false;
        }

        public PhotoContents getRecyclerView() {
            return recyclerView;
        }

        public void requestRecyclerLayout() {
            recyclerView.requestLayout();
        }

        public void removeChildAt(int index) {
            final View child = getChildAt(index);
            // The null check turns an out-of-range index into a no-op instead of a removeViewAt
            // call on a missing child.
            if (child != null) {
                recyclerView.removeViewAt(index);
            }
        }

        /**
         * For example, AT_MOST 200 with desired 40 and min 60 gives min(200, max(40, 60)) = 60;
         * EXACTLY 300 gives 300 whatever the other arguments are.
         */
        public static int chooseSize(int spec, int desired, int min) {
            int mode = MeasureSpec.getMode(spec);
            int size = MeasureSpec.getSize(spec);

            switch (mode) {
                case MeasureSpec.EXACTLY:
                    return size;
                case MeasureSpec.AT_MOST:
                    return Math.min(size, Math.max(desired, min));
                case MeasureSpec.UNSPECIFIED:
                default:
                    return Math.max(desired, min);
            }
        }

        public View getChildAt(int index) {
            return recyclerView.getChildAt(index);
        }

        public abstract void onLayoutChildren(@NonNull SimplePool<ViewHolder> recyclerPool, @NonNull LayoutState state);

        public abstract void onMeasureChildren(@NonNull SimplePool<ViewHolder> recyclerPool, @NonNull LayoutState state,
                                               int widthSpec, int heightSpec);

        protected ViewHolder obtainViewHolder(int position) {
            // Pool first, so a reused holder keeps whatever its previous bind left; this method
            // attaches but does not bind, so the caller still has to call the adapter's
            // bindViewHolder.
            ViewHolder vh = recyclerView.recyclerPool.acquire();
            if (vh == null) {
                vh = createViewHolder(position);
            }
            attachViewHolder(vh, position);
            return vh;
        }

        protected ViewHolder getViewHolder(View child) {
            if (!hasValidLayoutParams(child.getLayoutParams())) {
                throw new IllegalArgumentException("layout params error");
            }
            return ((LayoutParams) child.getLayoutParams()).viewHolder;
        }

        public void removeAllChildren() {
            // Removes from the last index down so the indices still to visit stay valid as
            // children are removed.
            for (int i = recyclerView.getChildCount() - 1; i >= 0; i--) {
                recyclerView.removeViewAt(i);
            }
        }

        public void detachView(@NonNull View child) {
            recyclerView.detachViewFromParent(child);
        }

        public void detachViewAt(int index) {
            recyclerView.detachViewsFromParent(index, 1);
        }

        protected void setMeasuredSize(int widthSize, int heightSize) {
            recyclerView.setMeasuredDimension(widthSize, heightSize);
        }

        public LayoutParams toLayoutParams(ViewGroup.LayoutParams lp) {
            if (lp instanceof LayoutParams) {
                // The copy goes through the margin constructor, so margins carry over but the
                // viewHolder reference does not; attachViewHolder sets it again.
                return new LayoutParams((LayoutParams) lp);
            } else if (lp instanceof MarginLayoutParams) {
                return new LayoutParams((MarginLayoutParams) lp);
            } else {
                return new LayoutParams(lp);
            }
        }

        public void addView(View child) {
            // Index -1 appends the child after the existing ones.
            addView(child, -1);
        }

        public void addView(View child, int index) {
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = createDefaultLayoutParams();
            } else if (!hasValidLayoutParams(lp)) {
                lp = toLayoutParams(lp);
            }
            addView(child, index, (LayoutParams) lp);
        }

        public void addView(View child, int index, LayoutParams lp) {
            addViewInternal(child, index, lp, false);
        }

        public LayoutParams createDefaultLayoutParams() {
            return recyclerView.generateDefaultLayoutParams();
        }

        public void addViewInternal(View child, int index, LayoutParams lp, boolean disappearing) {
            if (disappearing) {
                // With preventRequestLayout true, adding the view inside a layout pass does not
                // request another layout; the other branch goes through addView, which does.
                recyclerView.addViewInLayout(child, index, lp, true);
            } else {
                recyclerView.addView(child, index, lp);
            }
        }

        protected void attachViewHolder(ViewHolder holder, int position) {
            final ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            final LayoutParams rvLayoutParams;
            // Ensures the itemView carries this class's LayoutParams, converting or creating them,
            // so the holder reference below has somewhere to live.
            if (lp == null) {
                rvLayoutParams = createDefaultLayoutParams();
                holder.itemView.setLayoutParams(rvLayoutParams);
            } else if (!hasValidLayoutParams(lp)) {
                rvLayoutParams = toLayoutParams(lp);
                holder.itemView.setLayoutParams(rvLayoutParams);
            } else {
                rvLayoutParams = (LayoutParams) lp;
            }
            holder.position = position;
            // Linking the holder from its view's params lets recycleChildren return it to the pool
            // later.
            rvLayoutParams.viewHolder = holder;
        }

        protected ViewHolder createViewHolder(int viewType) {
            return recyclerView.getAdapter().createViewHolder(recyclerView, viewType);
        }

        protected boolean hasValidLayoutParams(ViewGroup.LayoutParams params) {
            return recyclerView.checkLayoutParams(params);
        }

        protected void recycleChildren() {
            recyclerView.recycleChildren();
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;
        int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getPosition() {
            return position;
        }

        public final <V extends View> V findView(int viewId) {
            // Non-positive ids return null without searching the view tree.
            if (viewId <= 0 || null == itemView) {
                return null;
            } else {
                return itemView.findViewById(viewId);
            }
        }

        public void onRecycled() {
        }

        public void onCleared() {
        }
    }

    static class AdapterDataObservable extends Observable<AdapterDataObserver> {
        public boolean hasObservers() {
            return !mObservers.isEmpty();
        }

        public void dispatchChanged() {
            // Iterates from the end so an observer that unregisters itself during onChanged does
            // not cause another to be skipped.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }
    }

    private class LayoutRequestObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            // Resetting, recycling and then requesting layout makes the next measure re-read the
            // item count and rebuild every child from the pool.
            layoutState.reset();
            recycleChildren();
            requestLayout();
        }
    }
}
