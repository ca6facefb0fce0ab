/*
 * Renders one user's posts as list rows. The avatar, nickname and gender are set once on the
 * adapter and repeated on every row. Each row's time, review state, text, topic, location, counts,
 * like state and photos come from its own item. Photos go into a nested PhotoContents grid whose
 * PhotoAdapter is created on the first bind of that view and refilled when the view is recycled.
 * Clicks on the like icon and several child views reach the item-child click listener, with the
 * position corrected for header rows.
 */
package com.seltarel.light2345.homepage.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zensanor.transferee.Transferee;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.utils.ListUtils;
import com.seltarel.light2345.baseservice.utils.ResourceUtils;
import com.seltarel.light2345.baseservice.utils.circle.CircleCropTransformation;
import com.seltarel.light2345.homepage.bean.HomeDynamicInfo;
import com.seltarel.light2345.homepage.view.ClickShowMoreLayout;
import com.seltarel.light2345.homepage.view.LikeButton;
import com.seltarel.light2345.homepage.view.PhotoContents;
import com.seltarel.light2345.homepage.view.PhotoGridLayout;

import java.util.List;

public class UserDynamicAdapter extends BaseQuickAdapter<HomeDynamicInfo.OneDynamicInfo, BaseViewHolder> {

    /**
     * These fields are shared by every row, so changes only show on rows bound afterwards.
     */
    private String nickname;
    private String avatarUrl;
    private Transferee transferee;
    /**
     * A value of 1 shows the male icon and 2 the female icon; any other value hides the icon.
     */
    private int genderType;
    /**
     * The review state appears only when this flag and the item's isShowOrder are both true.
     */
    private boolean showReviewState;

    public void setTransferee(Transferee transferee) {
        this.transferee = transferee;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Only counts strictly above 10000 are shortened: 12345 becomes "1.2" followed by the
     * ten-thousand unit string, while 10000 stays "10000". String.format uses the default locale,
     * so the decimal separator can vary.
     */
    private String formatCount(int count) {
        String value;
        if (count > 10000) {
            String origin = String.format("%.1f", count / 10000.0);
            String unit = ResourceUtils.getString(AppContextHolder.getApplication2(),R.string.unit_ten_thousand);
            value = origin + unit;
        } else {
            value = String.valueOf(count);
        }
        return value;
    }

    public void setAvatarUrl(String url) {
        this.avatarUrl = url;
    }

    public void setGender(int gender) {
        this.genderType = gender;
    }

    public void setShowReviewState(boolean showReviewState) {
        this.showReviewState = showReviewState;
    }

    public UserDynamicAdapter(@Nullable List<HomeDynamicInfo.OneDynamicInfo> data) {
        super(R.layout.main_person_dynamic_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeDynamicInfo.OneDynamicInfo item) {

        // The circle-crop transformation and Glide options are rebuilt on every bind.
        final CircleCropTransformation circle = new CircleCropTransformation(0.5f, ResourceUtils.getColor(mContext, R.color.main_square_dynamic_avatar_color));
        com.bumptech.glide.request.RequestOptions options = GlideUtil.createSizedOptions(R.drawable.common_default_avatar, R.drawable.common_default_avatar)
                                               .transform(circle);
        GlideUtil.loadImageWithOptions(mContext, avatarUrl, (ImageView) holder.getView(R.id.dynamic_avatar), options);
        holder.setText(R.id.dynamic_nick, nickname);
        ImageView genderView = holder.getView(R.id.dynamic_gender);
        if (genderType == 2) {
            genderView.setVisibility(View.VISIBLE);
            genderView.setImageResource(R.drawable.main_dynamic_female);
        } else if (genderType == 1) {
            genderView.setVisibility(View.VISIBLE);
            genderView.setImageResource(R.drawable.main_dynamic_male);
        } else {
            genderView.setVisibility(View.GONE);
        }
        holder.setText(R.id.dynamic_time, item.formatTime);
        // Each branch sets the visibility of both state views, because a recycled row would
        // otherwise keep the previous item's state. A rejected item shows the reject layout with
        // its state name and re-edit text; other items show the plain state label.
        if (item.isShowOrder() && showReviewState) {
            if (item.isReviewReject()) {
                holder.setGone(R.id.dynamic_state_reject_layout, true);
                holder.setGone(R.id.dynamic_state,false);
                holder.setText(R.id.dynamic_state_reject,item.stateName);
                holder.setText(R.id.dynamic_state_reedit,mContext.getString(R.string.dynamic_reedit));
            } else {
                holder.setGone(R.id.dynamic_state, true);
                holder.setGone(R.id.dynamic_state_reject_layout,false);
                holder.setText(R.id.dynamic_state, item.stateName);
            }
        } else {
            holder.setGone(R.id.dynamic_state_reject_layout, false);
            holder.setGone(R.id.dynamic_state, false);
        }
        ClickShowMoreLayout textView = holder.getView(R.id.dynamic_content);
        textView.setText(item.content);
        // Topic and location are each hidden when empty or null, and otherwise shown with their
        // text.
        if (TextUtils.isEmpty(item.topic)) {
            holder.setGone(R.id.dynamic_tag, false);
        } else {
            holder.setGone(R.id.dynamic_tag, true);
            holder.setText(R.id.dynamic_tag, item.topic);
        }
        if (TextUtils.isEmpty(item.location)) {
            holder.setGone(R.id.dynamic_location, false);
        } else {
            holder.setGone(R.id.dynamic_location, true);
            holder.setText(R.id.dynamic_location, item.location);
        }
        // The formatted view count is inserted into the dynamic_browser_count string resource.
        String view = mContext.getString(R.string.dynamic_browser_count, formatCount(item.viewCount));
        holder.setText(R.id.dynamic_browser_count, view);
        holder.setText(R.id.tv_comment_count, formatCount(item.getCommentCount()));
        LikeButton button = holder.getView(R.id.dynamic_like_layout);
        ImageView likeIcon = button.findViewById(R.id.iv_like_icon);
        button.setLikeState(item.hasLike(), item.likeCount);
        PhotoContents photoLayout = holder.getView(R.id.dynamic_photo_layout);
        // The grid is hidden if either URL list is null or empty.
        if (ListUtils.isNullOrEmpty(item.imgList) || ListUtils.isNullOrEmpty(item.thumbList)) {
            photoLayout.setVisibility(View.GONE);
        } else {
            photoLayout.setVisibility(View.VISIBLE);
            // The cast expects any adapter already on this view to be a PhotoAdapter.
            PhotoAdapter photoAdapter = (PhotoAdapter) photoLayout.getAdapter();
            if (photoAdapter == null) {
                photoAdapter = new PhotoAdapter(item.thumbList, item.imgList);
                // The outer list's recycler view is passed on, so the image viewer is bound to it.
                photoAdapter.setRecyclerView(getRecyclerView());
                photoAdapter.setTransferee(transferee);
                // Spacing of 6 dp is converted to pixels for the grid layout.
                photoLayout.setLayoutManager(new PhotoGridLayout(DisplayUtils.dpToPx(mContext, 6)));
                photoLayout.setAdapter(photoAdapter);
            } else {
                // Recycled row: only the URLs change, and the transferee and recycler view set at
                // creation are kept.
                photoAdapter.updateUrls(item.thumbList, item.imgList);
            }
        }
        // Set on every bind, replacing the previous listener. It reports the LikeButton rather
        // than the icon as the clicked view. The position subtracts header rows, so with one
        // header the row at adapter position 3 is reported as 2.
        likeIcon.setOnClickListener(view1 -> {
            OnItemChildClickListener childClickListener = getOnItemChildClickListener();
            if (childClickListener != null) {
                childClickListener.onItemChildClick(this, button, holder.getAdapterPosition() - getHeaderLayoutCount());
            }
        });
        // These child views report clicks through the same item-child click listener.
        holder.addOnClickListener(R.id.ll_comment);
        holder.addOnClickListener(R.id.dynamic_avatar);
        holder.addOnClickListener(R.id.dynamic_nick);
        holder.addOnClickListener(R.id.dynamic_gender);
        holder.addOnClickListener(R.id.dynamic_tag);
        holder.addOnClickListener(R.id.dynamic_state_reedit);
    }
}
