/*
 * Displays album photos in a grid, one cell per PhotoInfo, loading each image from its file path
 * and marking the select view from the entry's isSelected flag. All taps go to one listener, with
 * isCheck telling a tap on the cell apart from a tap on the select view. The listener, not the
 * adapter, changes the selection and asks for a redraw.
 */
package com.seltarel.light2345.dynamic.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.GlideUtil;

import java.io.File;
import java.util.List;

class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    public AlbumAdapter(@NonNull Context context, @NonNull List<PhotoInfo> photos) {
        this.context = context;
        this.photos = photos;
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView photoImage;
        ImageView selectImage;

        AlbumViewHolder(View itemView) {
            super(itemView);

            photoImage = itemView.findViewById(R.id.photoView);
            selectImage = itemView.findViewById(R.id.selectView);
        }
    }

    private final Context context;
    /**
     * Held by reference, so the activity's refills of the same list appear after it notifies.
     */
    private List<PhotoInfo> photos;
    private OnItemClickListener listener = null;

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, final int position) {

        if (photos == null) {
            return;
        }

        final PhotoInfo item = photos.get(position);

        // A tap anywhere else on the cell reports isCheck as false.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, position, item, false);
            }
        });

        // A tap on the select view reports isCheck as true. Its own click listener keeps that tap
        // from also reaching the cell's listener.
        holder.selectImage.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, position, item, true);
            }
        });


        String photoPath = item.path;
        GlideUtil.loadFile(context, new File(photoPath), holder.photoImage, GlideUtil.createLegacyPlaceholderOptions());

        // Sets the selected state on every bind, so recycled cells never keep another photo's
        // state.
        holder.selectImage.setSelected(item.isSelected);
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_album_item, parent, false);
        return new AlbumViewHolder(itemView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, PhotoInfo item, boolean isCheck);
    }
}
