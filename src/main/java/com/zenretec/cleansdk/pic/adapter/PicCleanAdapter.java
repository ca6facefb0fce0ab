/*
 * Turns the picture-junk categories held in a TencentContent into list rows. While the presenter
 * reports the scan as unfinished, each category is drawn as a scanning row. After the scan, each
 * is flagged as a thumbnail row. fillItems rebuilds the row list from the shared content, and
 * getContentItemViewType and onCreateContentViewHolder pick the layout from the isPicLayout flag.
 * onBindContentViewHolder hands each row to a HolderTask and remembers the scanning holder for
 * each known category name, so that updateCategoryCounts can later rewrite those counts in place
 * without a rebind.
 */
package com.zenretec.cleansdk.pic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.libclean.pic.scan.PicJunkCategory;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.melrevik.libclean.tencent.model.TencentJunkFileType;
import com.melrevik.libclean.utils.AppContextHolder;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.pic.PicCleanPresenter;
import com.zenretec.cleansdk.task.HolderTask;
import com.zenretec.cleansdk.filecache.TextHolder;
import com.zenretec.cleansdk.tencent.listener.RecyclerViewClickListener;
import com.zenretec.cleansdk.widget.LoadingAnimImageView;
import com.zenretec.cleansdk.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

public class PicCleanAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

    private static final int TYPE_SCANNING = 1;
    private static final int TYPE_PIC = 2;

    private PicCleanPresenter model;
    private Context context;
    private TextHolder helper;

    /**
     * Rows shown by the adapter: only the PicJunkCategory entries of content, in their original
     * order. fillItems clears and refills it.
     */
    private List<Object> items = new ArrayList<>();
    private TencentContent content;
    /**
     * The five holders below are scanning rows remembered per category by onBindContentViewHolder.
     * Each is null until that category's row is bound, and it becomes null again when the row is
     * bound as a picture row.
     */
    private InnerViewHolderScan screenShotHolder = null;
    private InnerViewHolderScan garbageHolder = null;
    private InnerViewHolderScan wxHolder = null;
    private InnerViewHolderScan similarHolder = null;
    private InnerViewHolderScan fuzzyHolder = null;
    private View.OnClickListener clickListener;

    private RecyclerViewClickListener recyclerClickListener;

    public PicCleanAdapter(PicCleanPresenter model, TencentContent content, Context context) {
        this.model = model;
        this.content = content;
        fillItems(content);
        this.context = context;
    }

    /**
     * Does nothing when the presenter, the content or its data list is null, and in that case
     * keeps the previous rows. Otherwise it rebuilds items from scratch.
     */
    private void fillItems(TencentContent content) {
        if (model == null || content == null || content.getDatas() == null) {
            return;
        }
        // Counts only category entries, so each stored index equals the row's index in items. For
        // data [A, X, B] where X is not a PicJunkCategory, A gets 0 and B gets 1.
        int realPosition = 0;
        items.clear();
        // This branch leaves isPicLayout untouched, so a category already flagged keeps the
        // picture layout.
        if (!model.isScanFinished()) {
            if (content.getDatas().size() > 0) {
                for (TencentJunkFileType data : content.getDatas()) {
                    if (data instanceof PicJunkCategory) {
                        data.setRealPositionInTencentContent(realPosition);
                        items.add(data);
                        realPosition++;
                    }
                }
            }
        } else {
            // Scanning rows are no longer used once the scan is finished, so the remembered
            // scanning holders are dropped before the rows are rebuilt.
            screenShotHolder = null;
            garbageHolder = null;
            similarHolder = null;
            wxHolder = null;
            fuzzyHolder = null;
            if (content.getDatas().size() > 0) {
                for (TencentJunkFileType data : content.getDatas()) {
                    if (data instanceof PicJunkCategory) {
                        // A scanned category shows as a row of thumbnails.
                        ((PicJunkCategory) data).isPicLayout = true;
                        data.setRealPositionInTencentContent(realPosition);
                        items.add(data);
                        realPosition++;
                    }
                }
            }
        }
    }

    /**
     * Returns null for any position outside 0 to size-1 instead of throwing.
     */
    public Object getItem(int position) {
        if (items != null && position < items.size() && position > -1) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Only acts during a scan. It matches each category's display name against the localized
     * resource strings and writes the count straight into the remembered scanning row, skipping
     * categories whose row has not been bound yet. A count of 12 shows as "12张".
     */
    public void updateCategoryCounts() {
        if (context == null || model == null || model.isScanFinished() || content == null || content.getDatas() == null) {
            return;
        }

        for (TencentJunkFileType data : content.getDatas()) {
            if (!(data instanceof PicJunkCategory)) {
                continue;
            }
            PicJunkCategory jsc = (PicJunkCategory) data;
            String category = jsc.getFileName();
            if (TextUtils.isEmpty(category)) {
                continue;
            }
            if (category.equals(context.getString(R.string.pic_screen_shot))) {
                if (screenShotHolder != null) {
                    screenShotHolder.sizeText.setText(jsc.count + "张");
                }
            } else if (category.equals(context.getString(R.string.pic_garbage))) {
                if (garbageHolder != null) {
                    garbageHolder.sizeText.setText(jsc.count + "张");
                }
            } else if (category.equals(context.getString(R.string.pic_similar))) {
                if (similarHolder != null) {
                    similarHolder.sizeText.setText(jsc.count + "张");
                }
            } else if (category.equals(context.getString(R.string.pic_wx))) {
                if (wxHolder != null) {
                    wxHolder.sizeText.setText(jsc.count + "张");
                }
            } else if (category.equals(context.getString(R.string.fuzzy_images))) {
                if (fuzzyHolder != null) {
                    fuzzyHolder.sizeText.setText(jsc.count + "张");
                }
            }
        }
    }

    /**
     * Rebuilds the rows from the same content object. It calls no notify method, so the list
     * redraws only when the caller notifies the adapter.
     */
    public void refresh() {
        fillItems(content);
    }

    public void setRecyclerClickListener(RecyclerViewClickListener listener) {
        this.recyclerClickListener = listener;
    }

    @Override
    public int getContentItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    protected void onBindContentViewHolder(RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder contentViewHolder, int position) {
        if (contentViewHolder == null || items == null || items.size() <= position) {
            return;
        }
        InnerViewHolderScan holder = null;
        HolderTask task = null;
        Object itemData = items.get(position);

        if (contentViewHolder instanceof InnerViewHolderScan && !model.isScanFinished() && itemData instanceof PicJunkCategory) {
            holder = (InnerViewHolderScan) contentViewHolder;
            task = new ScanItemBinder(holder, (PicJunkCategory) itemData);
        } else if (contentViewHolder instanceof InnerViewHolderPic && itemData instanceof PicJunkCategory) {
            task = new PicItemBinder(context, recyclerClickListener, position, (InnerViewHolderPic) contentViewHolder, (PicJunkCategory) itemData, clickListener);
        }

        if (task != null) {
            task.execute();
        }

        // holder is only non-null when a scan binder was made. Binding a category as a picture row
        // therefore resets that category's remembered holder to null, and updateCategoryCounts
        // stops writing to it.
        if (itemData instanceof PicJunkCategory) {
            String category = ((PicJunkCategory) itemData).getFileName();
            if (context.getString(R.string.pic_screen_shot).equals(category)) {
                screenShotHolder = holder;
            } else if (context.getString(R.string.pic_garbage).equals(category)) {
                garbageHolder = holder;
            } else if (context.getString(R.string.pic_wx).equals(category)) {
                wxHolder = holder;
            } else if (context.getString(R.string.pic_similar).equals(category)) {
                similarHolder = holder;
            } else if (context.getString(R.string.fuzzy_images).equals(category)) {
                fuzzyHolder = holder;
            }
        }
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_PIC) {
            view = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.item_pic_clean_adapter, parent, false);
            return new InnerViewHolderPic(view);
        } else {
            view = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.pic_item_scanning, parent, false);
            return new InnerViewHolderScan(view);
        }
    }

    @Override
    protected int getContentItemViewType(int position) {
        Object object = items.get(position);
        if (object instanceof PicJunkCategory) {
            if (((PicJunkCategory) object).isPicLayout) {
                return TYPE_PIC;
            }
        }
        return 0;
    }

    public class InnerViewHolderPic extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
        public FrameLayout cleanButtonLayout;
        public TextView cleanButtonText;
        public ImageView cleaningImage;
        public TextView totalSizeText;
        public TextView sizeText;
        public SimpleDraweeView picOne;
        public SimpleDraweeView picTwo;
        public SimpleDraweeView picThree;
        public SimpleDraweeView picFour;
        public TextView nameText;
        public ImageView clearButton;
        public LinearLayout fourPicLayout;

        public InnerViewHolderPic(View itemView) {
            super(itemView);
            picOne = itemView.findViewById(R.id.iv_pic_clean_one);
            picTwo = itemView.findViewById(R.id.iv_pic_clean_two);
            picThree = itemView.findViewById(R.id.iv_pic_clean_three);
            picFour = itemView.findViewById(R.id.iv_pic_clean_four);
            nameText = itemView.findViewById(R.id.tv_name);
            clearButton = itemView.findViewById(R.id.cb_go_to_clear);
            totalSizeText = itemView.findViewById(R.id.tv_pic_clean_total_size);
            sizeText = itemView.findViewById(R.id.tv_pic_clean_size);
            fourPicLayout = itemView.findViewById(R.id.ll_four_pic);
            cleanButtonLayout = itemView.findViewById(R.id.fl_clean_btn);
            cleanButtonText = itemView.findViewById(R.id.tv_clean_btn);
            cleaningImage = itemView.findViewById(R.id.iv_cleaning);
        }
    }

    /**
     * Row shown while scanning. Its sizeText is the view that updateCategoryCounts rewrites.
     */
    public class InnerViewHolderScan extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {

        public TextView nameText;
        public LoadingAnimImageView progressImage;
        public TextView sizeText;

        public InnerViewHolderScan(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_scanning_name);
            progressImage = itemView.findViewById(R.id.junk_sort_item_apk_progress);
            sizeText = itemView.findViewById(R.id.tv_pic_size);
        }
    }

    /**
     * The listener is handed to PicItemBinder at bind time, so rows bound before this call keep
     * the previous value.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
