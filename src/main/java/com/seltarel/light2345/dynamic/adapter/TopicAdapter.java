/*
 * Binds topic entries into one row layout: title, description, chat and view counts formatted
 * through string resources, and an icon loaded through Glide with rounded corners. Taps on the
 * select button go to the adapter's child click listener.
 */
package com.seltarel.light2345.dynamic.adapter;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.utils.ResourceUtils;
import com.seltarel.light2345.dynamic.entity.TopicEntity;

import java.util.List;

public class TopicAdapter extends BaseQuickAdapter<TopicEntity, BaseViewHolder> {

    public TopicAdapter(List<TopicEntity> mTopicList) {
        super(R.layout.main_item_topic, mTopicList);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicEntity item) {
        if (helper == null || item == null) {
            return;
        }
        // Registers tv_select so its taps reach the item child click listener instead of counting
        // as a row click.
        helper.addOnClickListener(R.id.tv_select);
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content, item.getDescription());
        // Counts are passed as format arguments, so the wording lives in the string resource.
        helper.setText(R.id.tv_chat_count, ResourceUtils.formatString(AppContextHolder.getApplication(), R.string.topic_chating, new Object[]{item.getChatCount()}));
        helper.setText(R.id.tv_view_count, ResourceUtils.formatString(AppContextHolder.getApplication(), R.string.topic_view, new Object[]{item.getViewCount()}));
        // The corner radius is 10dp converted to pixels on every bind, for example 30px on a
        // density-3 screen.
        RoundedCorners roundedCorners = new RoundedCorners(DisplayUtils.dpToPx(AppContextHolder.getApplication(), 10.0F));
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);
        GlideUtil.loadImageWithOptions(AppContextHolder.getApplication(),item.getIcon(),helper.getView(R.id.iv_icon),options);
    }
}
