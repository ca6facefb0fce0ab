/*
 * Feeds a PhotoContents grid with one entry per thumbnail URL, plus a parallel list of full-size
 * image URLs read at the same positions. The item count picks the layout. A single item gets a
 * holder that loads the full image and sizes its view from the picture's proportions. Several
 * items get fixed-layout holders showing thumbnails. Tapping any picture opens the Transferee
 * viewer on the full-size list at that index, so setRecyclerView and setTransferee need to be
 * called before the first tap. updateUrls refills both lists in place and redraws the grid.
 */
package com.seltarel.light2345.homepage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensanor.transferee.NumberIndexIndicator;
import com.zensanor.transferee.ProgressPieIndicator;
import com.zensanor.transferee.TransferConfig;
import com.zensanor.transferee.Transferee;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.homepage.view.GlideImageLoader;
import com.seltarel.light2345.homepage.view.PhotoContents;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends PhotoContents.Adapter {
    /**
     * Drives getItemCount; imgUrls is indexed with the same positions, so it needs at least as
     * many entries as this list.
     */
    private List<String> thumbUrls = new ArrayList<>();
    private List<String> imgUrls;
    private Transferee transferee;
    private RecyclerView recyclerView;

    /**
     * Copies the elements into the adapter's own lists, so later changes to the caller's lists do
     * not alter the grid.
     */
    PhotoAdapter(List<String> thumbnails, List<String> images) {
        thumbUrls.addAll(thumbnails);
        imgUrls = new ArrayList<>();
        imgUrls.addAll(images);
    }

    /**
     * A new builder is made on every tap, carrying a pie progress indicator, a numeric index
     * indicator and a Glide-backed loader.
     */
    private TransferConfig.Builder createTransfereeConfig() {
        return TransferConfig.build()
                         .setProgressIndicator(new ProgressPieIndicator())
                         .setIndexIndicator(new NumberIndexIndicator())
                         .setImageLoader(GlideImageLoader.create(AppContextHolder.getApplication2()));
    }

    public void updateUrls(List<String> thumbnails, List<String> images) {
        thumbUrls.clear();
        thumbUrls.addAll(thumbnails);
        imgUrls.clear();
        imgUrls.addAll(images);
        notifyDataSetChanged();
    }

    @Override
    public PhotoContents.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is ignored and only the total count decides: one URL gives the
        // single-image layout, two or more give the multi-image layout.
        if (getItemCount() == 1) {
            return new SingleImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_square_single_img, parent, false));
        } else {
            return new MultiImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_square_multi_img, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(PhotoContents.ViewHolder holder, int position) {
        ImageView imageView = null;
        if (holder instanceof SingleImageHolder) {
            ((SingleImageHolder) holder).loadImage(imgUrls.get(position));
            imageView = ((SingleImageHolder) holder).imageView;
        } else if (holder instanceof MultiImageHolder) {
            imageView = ((MultiImageHolder) holder).imageView;
            GlideUtil.loadImage(imageView.getContext(), thumbUrls.get(position), imageView);
        }
        // A holder of any other type gets no click listener.
        if (imageView == null) {
            return;
        }
        // The position is captured at bind time. The viewer opens at that index over the full-size
        // list, bound to the outer recycler view and this item's parent, with dynamic_img as the
        // image id.
        imageView.setOnClickListener(view -> transferee.apply(createTransfereeConfig()
                                                                                      .setNowThumbnailIndex(position)
                                                                                      .setSourceImageList(imgUrls)
                                                                                      .bindRecyclerView(recyclerView, (ViewGroup) holder.itemView.getParent(), R.id.dynamic_img))
                                                  .show());
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setTransferee(Transferee transferee) {
        this.transferee = transferee;
    }

    class SingleImageHolder extends PhotoContents.ViewHolder {
        private static final float MAX_WIDTH = 240f;
        private static final float MAX_HEIGHT = 300f;
        /**
         * Width-to-height ratio of 0.8 separating wide images from tall ones.
         */
        private float wideRatioThreshold = (float) 4 / (float) 5;
        ImageView imageView;
        private float maxWidth;
        private float maxHeight;

        SingleImageHolder(View itemView) {
            super(itemView);
            // The caps of 240 and 300 dp are converted to pixels once per holder.
            maxWidth = DisplayUtils.dpToPx(itemView.getContext(), MAX_WIDTH);
            maxHeight = DisplayUtils.dpToPx(itemView.getContext(), MAX_HEIGHT);
            imageView = findView(R.id.dynamic_img);
        }

        public void loadImage(String url) {
            GlideUtil.loadDrawableWithCallback(imageView.getContext(), url, drawable -> {
                float intrinsicWidth = drawable.getIntrinsicWidth();
                float intrinsicHeight = drawable.getIntrinsicHeight();
                // A zero dimension returns early, avoiding a division by zero; the view is then
                // neither resized nor given the drawable.
                if (intrinsicWidth == 0 || intrinsicHeight == 0) {
                    return;
                }
                float ratio = intrinsicWidth / intrinsicHeight;
                float displayWidth;
                float displayHeight;
                // Wide case, e.g. 1000x500 (ratio 2): width becomes min(1000, maxWidth) and height
                // is width/2, keeping proportions. Tall case, e.g. 400x1000 (ratio 0.4): if 1000
                // exceeds maxHeight both caps are used, otherwise the width is capped and the
                // height is kept.
                if (ratio > wideRatioThreshold) {
                    displayWidth = Math.min(intrinsicWidth, maxWidth);
                    displayHeight = displayWidth / ratio;
                } else {
                    if (intrinsicHeight > maxHeight) {
                        displayWidth = maxWidth;
                        displayHeight = maxHeight;
                    } else {
                        displayWidth = Math.min(intrinsicWidth, maxWidth);
                        displayHeight = intrinsicHeight;
                    }
                }
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // The casts drop fractional pixels.
                params.width = (int) displayWidth;
                params.height = (int) displayHeight;
                imageView.setLayoutParams(params);
                // The drawable is set only after the new size is applied.
                GlideUtil.loadDrawableToView(drawable, imageView);
            });
        }
    }

    @Override
    public int getItemCount() {
        return thumbUrls.size();
    }

    class MultiImageHolder extends PhotoContents.ViewHolder {
        ImageView imageView;

        MultiImageHolder(View itemView) {
            super(itemView);
            imageView = findView(R.id.dynamic_img);
        }
    }
}
