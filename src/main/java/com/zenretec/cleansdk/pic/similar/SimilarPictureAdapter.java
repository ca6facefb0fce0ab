/*
 * Shows groups of similar pictures in a RecyclerView, one content item per SimilarPicBO. Each item
 * has a date header and rows of three thumbnails, and these rows are built as views each time the
 * item is bound. setPictures supplies the list, and onBindContentViewHolder passes each group to
 * bindGroup. bindGroup decides whether the date is shown and lays out the rows, and bindPicItem
 * fills in each thumbnail. Clicks on a thumbnail or its check box go to the one listener from
 * setClickListener. The clicked BitmapBO is stored as the view's tag under R.id.click_item, so the
 * listener can tell which picture was hit.
 */
package com.zenretec.cleansdk.pic.similar;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.libclean.pic.similar.BitmapBO;
import com.melrevik.libclean.pic.similar.SimilarPicBO;
import com.melrevik.libclean.utils.DensityUtils;
import com.melrevik.libclean.utils.DeviceInfo2;
import com.melrevik.libclean.common.StorageUtils;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.util.DateUtils2;
import com.zenretec.cleansdk.widget.RecyclerViewPlus;

import java.util.List;

public class SimilarPictureAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

    private LayoutInflater inflater = null;
    private List<SimilarPicBO> pictures;
    private Context context;
    private int itemWidth = 0;
    private View.OnClickListener clickListener;

    public SimilarPictureAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Splits the screen width, minus 15dp padding on each side and four 9dp gaps, into three
        // columns, and the integer division drops any remainder. Example: if dp2px gives 45 for
        // 15dp and 27 for 9dp on a 1080px screen, (1080 - 90 - 108) / 3 = 294px.
        itemWidth = (DeviceInfo2.getScreenWidth() - DensityUtils.dp2px(15.0F) * 2 - DensityUtils.dp2px(9.0F) * 4) / 3;
    }

    /**
     * A null list is ignored, so the previous list stays shown and no refresh happens. Otherwise
     * the given list reference is kept, and the adapter reads that same list when it binds.
     */
    public void setPictures(List<SimilarPicBO> pictures) {
        if (pictures != null) {
            this.pictures = pictures;
            notifyDataSetChanged();
        }
    }

    public void setClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    @Override
    public int getContentItemCount() {
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder h, int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }

        SimilarPicBO bo = pictures.get(position);
        if (h instanceof GroupViewHolder && bo != null) {
            bindGroup((GroupViewHolder) h, bo, position);
        }
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Every content item uses the same group layout whatever the viewType is.
        View view = inflater.inflate(R.layout.layout_similar_pic, parent, false);
        GroupViewHolder holder = new GroupViewHolder(view);
        return holder;
    }

    class GroupViewHolder extends ContentViewHolder {

        public TextView dateView;
        public LinearLayout container;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tv_date);
            container = itemView.findViewById(R.id.ll_container);
        }
    }

    private void bindGroup(GroupViewHolder h, SimilarPicBO bo, int position) {
        // Holders are recycled, so the thumbnail rows from the group bound earlier must be removed
        // before new ones are added.
        h.container.removeAllViews();
        if (bo == null) {
            return;
        }

        if (position == 0) {
            //第一个groupView肯定要显示
            h.dateView.setVisibility(View.VISIBLE);
            h.dateView.setText(bo.getTimeName());
        } else {
            // The date is shown only on the first group of each day. A group on the same day as
            // the group before it hides its date. If the group before it is null, the date is
            // shown.
            if (pictures.get(position - 1) != null && DateUtils2.isSameDay(pictures.get(position - 1).getTime(), bo.getTime())) {
                h.dateView.setVisibility(View.GONE);
            } else {
                h.dateView.setVisibility(View.VISIBLE);
                h.dateView.setText(bo.getTimeName());
            }
        }


        if (bo.getSamePics() == null) {
            return;
        }

        List<BitmapBO> pics = bo.getSamePics();
        LinearLayout linearLayout = null;
        for (int i = 0; i < pics.size(); i++) {
            // Every third picture starts a new horizontal row (-1 is MATCH_PARENT, -2 is
            // WRAP_CONTENT), and each row after the first gets a 9dp top gap. Example: 7 pictures
            // give rows starting at i = 0, 3 and 6, holding 3, 3 and 1 thumbnails.
            if (i % 3 == 0) {
                linearLayout = new LinearLayout(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                if (i != 0) {
                    lp.topMargin = DensityUtils.dp2px(9.0F);
                }
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                h.container.addView(linearLayout, lp);
            }
            // bindPicItem skips a null BitmapBO, but the null entry still uses up its index.
            // Because of that, the remaining thumbnails keep their row and margin positions.
            bindPicItem(linearLayout, pics.get(i), i);
        }
    }

    private void bindPicItem(LinearLayout linearLayout, BitmapBO bo, int index) {
        if (linearLayout == null || bo == null) {
            return;
        }

        // Inflating with the row as root but not attaching makes the item get
        // LinearLayout.LayoutParams, and the cast further down depends on that.
        View itemView = inflater.inflate(R.layout.layout_similar_pic_item, linearLayout, false);
        SimpleDraweeView iv = itemView.findViewById(R.id.iv_pic);
        TextView size = itemView.findViewById(R.id.tv_size);
        ImageView bestTips = itemView.findViewById(R.id.iv_the_best_status);
        ImageView status = itemView.findViewById(R.id.cb_status);
        iv.setImageURI(Uri.parse("file://".concat(bo.path)));
        size.setText(StorageUtils.formatSize(bo.size));
        if (bo.isBest()) {
            bestTips.setVisibility(View.VISIBLE);
        } else {
            bestTips.setVisibility(View.GONE);
        }

        status.setSelected(bo.status);
        // Selected pictures are dimmed to 60% opacity, and unselected ones are fully opaque.
        iv.setAlpha(bo.status ? 0.6f : 1);

        bindClickListeners(iv, status, bo);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
        lp.width = itemWidth;

        // The first and second thumbnails in a row get a 9dp right margin and the third gets none,
        // so the last column sits against the row's end.
        if ((index % 3 == 0) || (index % 3 == 1)) {
            lp.rightMargin = DensityUtils.dp2px(9.0F);
        }

        itemView.setLayoutParams(lp);
        linearLayout.addView(itemView);

    }

    /**
     * 点击item监听
     */
    private void bindClickListeners(ImageView iv, ImageView status, BitmapBO bo) {
        // Both the image and the check box carry the same BitmapBO and the same listener, so a
        // click on either one is handled the same way.
        iv.setTag(R.id.click_item, bo);
        status.setTag(R.id.click_item, bo);
        status.setOnClickListener(clickListener);
        iv.setOnClickListener(clickListener);
    }
}
