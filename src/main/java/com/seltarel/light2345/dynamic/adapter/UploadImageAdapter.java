/*
 * Shows a grid of square image cells for an upload editor. Each entry's type decides whether it is
 * drawn as an uploaded photo with a delete button or as an add button. The cell size is computed
 * once from the screen width so that three cells fit in a row. Taps are reported through the one
 * listener the owner sets. The adapter only reports the tapped position and entry and never
 * changes the list, so the owner must update the list and notify the adapter.
 */
package com.seltarel.light2345.dynamic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.dynamic.entity.ImageUploadResult;
import com.seltarel.light2345.dynamic.entity.UploadImageInfo;

import java.io.File;
import java.util.List;

public class UploadImageAdapter extends RecyclerView.Adapter<UploadImageAdapter.UploadViewHolder> {

    /**
     * These are callbacks for the three tap targets. Add taps carry no entry because the add cell
     * holds no image data.
     */
    public interface OnItemClickListener {

        void onAddClick(View view, int position);

        void onDeleteClick(View view, int position, UploadImageInfo item);

        void onImageClick(View view, int position, UploadImageInfo item);
    }

    private final Context context;
    /**
     * The list is held by reference, so changes the owner makes appear after a notify call.
     */
    private List<UploadImageInfo> items;
    private OnItemClickListener listener = null;
    private int itemSize ;

    public UploadImageAdapter(@NonNull Context context, @NonNull List<UploadImageInfo> imageLists) {
        this.context = context;
        this.items = imageLists;

        // Three cells share the screen width minus 42dp of margins and gaps. On a 1080px screen at
        // density 3 that is (1080 - 126) / 3 = 318px per cell, and integer division drops any
        // remainder.
        itemSize = (DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(context, 42.0F)) / 3;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's type field drives both the layout picked in onCreateViewHolder and the
        // branch taken in onBindViewHolder.
        return items.get(position).type;
    }

    @Override
    public void onBindViewHolder(@NonNull UploadViewHolder holder, final int position) {
        if (items == null) {
            return;
        }

        DisplayUtils.dpToPx(context, 80.0F);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Forces a square cell of itemSize, whatever dimensions the layout XML gives.
        layoutParams.width = layoutParams.height = itemSize;
        holder.itemView.setLayoutParams(layoutParams);

        // view type 1 is an uploaded image, anything else is the add button
        if (holder.getItemViewType() == 1) {

            final UploadImageInfo item1 = items.get(position);

            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onImageClick(v, position, item1);
                }
            });

            holder.deleteButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onDeleteClick(v, position, item1);
                }
            });
            RoundedCorners roundedCorners5 = new RoundedCorners(DisplayUtils.dpToPx(context, 5.0F));
            RequestOptions options100 = GlideUtil.createLegacyPlaceholderOptions().transform(new Transformation[]{new CenterCrop(), roundedCorners5});

            // A non-empty local path is loaded from disk. Only when there is none does the upload
            // result supply a remote address.
            if (!TextUtils.isEmpty(item1.path)){
                GlideUtil.loadFile(context, new File(item1.path), holder.photoImage, options100);
            }
            else {
                String url = null;
                ImageUploadResult uploadResult = item1.uploadResult;
                if (uploadResult != null){
                    // prefer the thumbnail, fall back to the full image url
                    url = !TextUtils.isEmpty(uploadResult.thumbnail) ? uploadResult.thumbnail : uploadResult.url;
                }

                GlideUtil.loadBitmap(context, url, holder.photoImage, options100);
            }

        } else {

            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAddClick(v, position);
                }
            });
        }
    }

    @NonNull
    @Override
    public UploadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 gets the add-button layout. Any other type gets the photo layout with
        // photoView and deleteView.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_edit_upload_item_add, parent, false);
            return new UploadViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_edit_upload_item, parent, false);
            return new UploadViewHolder(itemView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class UploadViewHolder extends RecyclerView.ViewHolder {
        ImageView photoImage;
        ImageView deleteButton;

        UploadViewHolder(View itemView) {
            super(itemView);

            photoImage = itemView.findViewById(R.id.photoView);
            deleteButton = itemView.findViewById(R.id.deleteView);

        }
    }
}
