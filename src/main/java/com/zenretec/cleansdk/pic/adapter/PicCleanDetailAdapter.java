/*
 * Shows the files of one picture-junk category as a grid of three thumbnails per row and tracks
 * which of them the user has checked. The constructor takes the file list from the category's
 * ListDataMode and clears every check flag. After that, the status flag on each WareFileInfo and
 * the running selectedCount and selectedSize totals are changed together by onClick, selectAll,
 * removeFiles and removeFile. Each slot's views carry the file and its list index as tags; the
 * check view toggles selection through this adapter's onClick, and the thumbnail opens a
 * full-screen preview.
 */
package com.zenretec.cleansdk.pic.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.libclean.pic.scan.PicJunkCategory;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.WareFileInfo;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.CollectionUtils;
import com.melrevik.libclean.common.StorageUtils;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.filebrowser.FileBigImageActivity;
import com.zenretec.cleansdk.widget.RecyclerViewPlus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PicCleanDetailAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter implements View.OnClickListener {

    /**
     * Files shown in the grid, in display order. Row r covers indexes 3r to 3r+2. It stays null
     * when the category or its data mode is missing.
     */
    private List<WareFileInfo> files;
    private Activity activity;
    private PicJunkCategory category;

    /**
     * These two running totals must match the files whose status is true. Every method that flips
     * a status also adjusts them.
     */
    private int selectedCount;
    private long selectedSize;

    private OnItemCheckChangeListener checkChangeListener;

    /**
     * The ListDataMode key depends on the category type, and the other key is used for every non-4
     * type. Any check left on from earlier is cleared so that the selection matches the zeroed
     * totals.
     */
    public PicCleanDetailAdapter(Activity activity, PicJunkCategory category) {
        this.activity = activity;
        this.category = category;
        if (this.category != null) {
            ListDataMode mode = null;
            // type 4 holds the fuzzy images category
            if (this.category.getType() == 4) {
                mode = this.category.get("FuzzyImagesScanner");
            } else {
                mode = this.category.get("SinglePathsPicScan");
            }
            if (mode != null) {
                files = mode.getContent();
            }
        }
        selectedCount = 0;
        selectedSize = 0;
        if (files != null) {
            for (WareFileInfo wareFileInfo : files) {
                if (wareFileInfo == null) {
                    continue;
                }
                wareFileInfo.status = false;
            }
        } else {
            return;
        }
    }

    /**
     * Reads the file and its list index from the tags set in onBindContentViewHolder. It opens the
     * preview only when the path is non-empty and the file still exists on disk.
     */
    private View.OnClickListener createPreviewClickListener() {
        return v -> {
            if (v == null || category == null) {
                return;
            }
            Object data = v.getTag(R.id.item_index);
            Object pos = v.getTag(R.id.position);
            int position = 0;
            if (data != null && data instanceof WareFileInfo) {
                String path = ((WareFileInfo) data).path;
                File file = new File(path);
                if (TextUtils.isEmpty(path) || !file.exists()) {
                    return;
                }
                Intent intent = new Intent(activity, FileBigImageActivity.class);
                intent.putExtra("key_file_type", category.getType());
                if (pos instanceof Integer) {
                    position = (int) pos;
                    intent.putExtra("position", position);
                }
                intent.putExtra("key_from", 1);
                // Passes the category type, the file's index in files and a source flag of 1, and
                // starts the preview for a result with request code 2.
                activity.startActivityForResult(intent, 2);
            } else {
                return;
            }
        };
    }

    /**
     * An empty but non-null list counts as all selected, because both sides are 0.
     */
    public boolean isAllSelected() {
        return files != null && selectedCount == this.files.size();
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        Object tag = v.getTag(R.id.item_index);
        if (tag == null || !(tag instanceof WareFileInfo)) {
            return;
        }
        WareFileInfo f = (WareFileInfo) tag;
        f.status = !f.status;
        if (f.status) {
            selectedCount++;
            selectedSize += f.size;
        } else {
            selectedCount--;
            selectedSize -= f.size;
        }
        if (checkChangeListener != null) {
            checkChangeListener.onChange();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null when there are no files. Otherwise it returns a new list of the checked files,
     * which is empty when nothing is checked.
     */
    public List<WareFileInfo> getSelectedFiles() {
        if (files != null && files.size() > 0) {
            List<WareFileInfo> selected = new ArrayList<>();
            for (WareFileInfo file : files) {
                if (file == null) {
                    continue;
                }
                if (file.status) {
                    selected.add(file);
                }
            }
            return selected;
        }
        return null;
    }

    public long getSelectedSize() {
        return selectedSize;
    }

    @NonNull
    @Override
    public ContentViewHolder onCreateContentViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.item_pic_clean_detail, parent, false);
        return new PicCleanViewHolder(view);
    }

    @Override
    public void onBindContentViewHolder(@NonNull ContentViewHolder holder, int position) {
        if (holder instanceof PicCleanViewHolder) {
            holder = (PicCleanViewHolder) holder;
        } else {
            holder = null;
        }
        if (holder == null) {
            return;
        }
        PicCleanViewHolder itemHolder = (PicCleanViewHolder) holder;
        // With 7 files, row 2 starts at index 6. The loop fills only data[0] with files.get(6), so
        // slots two and three are hidden.
        int theThree = position * 3;
        WareFileInfo[] data = new WareFileInfo[3];
        int[] position2 = new int[3];
        int realPimary = 0;
        for (int realSecond = theThree; realSecond < files.size() && realPimary < 3; realPimary++, realSecond++) {
            position2[realPimary] = realSecond;
            data[realPimary] = files.get(realSecond);
        }
        // INVISIBLE rather than GONE keeps the slot's space, so a short last row stays aligned to
        // the grid. A null entry in files also leaves its slot hidden.
        if (data[0] != null) {
            itemHolder.containerOne.setVisibility(View.VISIBLE);
            itemHolder.sizeOne.setText(StorageUtils.formatSize(data[0].size));
            itemHolder.checkOne.setTag(R.id.item_index, data[0]);
            itemHolder.checkOne.setOnClickListener(this);
            itemHolder.thumbOne.setImageURI(Uri.parse("file://".concat(data[0].path)));
            // A checked file shows a selected check view and a thumbnail dimmed to 60% opacity.
            // Both must be reset in the else branch, because holders are reused.
            if (data[0].status) {
                itemHolder.checkOne.setSelected(true);
                itemHolder.thumbOne.setAlpha(.6f);
            } else {
                itemHolder.checkOne.setSelected(false);
                itemHolder.thumbOne.setAlpha(1f);
            }
            itemHolder.containerOne.setTag(R.id.position, position2[0]);
            itemHolder.containerOne.setTag(R.id.item_index, data[0]);
            itemHolder.containerOne.setOnClickListener(createPreviewClickListener());
        } else {
            itemHolder.containerOne.setVisibility(View.INVISIBLE);
        }

        if (data[1] != null) {
            itemHolder.containerTwo.setVisibility(View.VISIBLE);
            itemHolder.sizeTwo.setText(StorageUtils.formatSize(data[1].size));
            itemHolder.thumbTwo.setImageURI(Uri.parse("file://".concat(data[1].path)));
            itemHolder.checkTwo.setTag(R.id.item_index, data[1]);
            itemHolder.checkTwo.setOnClickListener(this);
            if (data[1].status) {
                itemHolder.checkTwo.setSelected(true);
                itemHolder.thumbTwo.setAlpha(.6f);
            } else {
                itemHolder.checkTwo.setSelected(false);
                itemHolder.thumbTwo.setAlpha(1f);
            }
            itemHolder.containerTwo.setTag(R.id.position, position2[1]);
            itemHolder.containerTwo.setTag(R.id.item_index, data[1]);
            itemHolder.containerTwo.setOnClickListener(createPreviewClickListener());
        } else {
            itemHolder.containerTwo.setVisibility(View.INVISIBLE);
        }

        if (data[2] != null) {
            itemHolder.containerThree.setVisibility(View.VISIBLE);
            itemHolder.sizeThree.setText(StorageUtils.formatSize(data[2].size));
            itemHolder.thumbThree.setImageURI(Uri.parse("file://".concat(data[2].path)));
            itemHolder.checkThree.setTag(R.id.item_index, data[2]);
            itemHolder.checkThree.setOnClickListener(this);
            if (data[2].status) {
                itemHolder.checkThree.setSelected(true);
                itemHolder.thumbThree.setAlpha(.6f);
            } else {
                itemHolder.checkThree.setSelected(false);
                itemHolder.thumbThree.setAlpha(1f);
            }
            itemHolder.containerThree.setTag(R.id.position, position2[2]);
            itemHolder.containerThree.setTag(R.id.item_index, data[2]);
            itemHolder.containerThree.setOnClickListener(createPreviewClickListener());
        } else {
            itemHolder.containerThree.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getContentItemCount() {
        int itemCount = 0;
        try {
            if (files != null) {
                // three pictures per row
                itemCount = (int) Math.ceil(files.size() / 3.0);
            }
        } catch (Exception e) {
        }
        return itemCount;
    }

    public interface OnItemCheckChangeListener {
        void onChange();
    }

    public class PicCleanViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
        public SimpleDraweeView thumbOne;
        public SimpleDraweeView thumbTwo;
        public SimpleDraweeView thumbThree;
        public ImageView checkOne;
        public ImageView checkTwo;
        public ImageView checkThree;
        public TextView sizeOne;
        public TextView sizeTwo;
        public TextView sizeThree;
        public FrameLayout containerOne;
        public FrameLayout containerTwo;
        public FrameLayout containerThree;

        public PicCleanViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbOne = itemView.findViewById(R.id.sdv0);
            thumbTwo = itemView.findViewById(R.id.sdv1);
            thumbThree = itemView.findViewById(R.id.sdv2);
            checkOne = itemView.findViewById(R.id.iv_selected_one);
            checkTwo = itemView.findViewById(R.id.iv_selected_two);
            checkThree = itemView.findViewById(R.id.iv_selected_three);
            sizeOne = itemView.findViewById(R.id.tv_size_one);
            sizeTwo = itemView.findViewById(R.id.tv_size_two);
            sizeThree = itemView.findViewById(R.id.tv_size_three);
            containerOne = itemView.findViewById(R.id.fl0);
            containerTwo = itemView.findViewById(R.id.fl1);
            containerThree = itemView.findViewById(R.id.fl2);
        }
    }

    public void setOnItemCheckChangeListener(OnItemCheckChangeListener listener) {
        this.checkChangeListener = listener;
    }

    /**
     * Sets every non-null file to the given state and recounts both totals from scratch instead of
     * adjusting them. An empty or missing list is left alone with no redraw.
     */
    public void selectAll(boolean status) {
        if (files != null && files.size() > 0) {
            selectedCount = 0;
            selectedSize = 0;
            for (WareFileInfo file : files) {
                if (file == null) {
                    continue;
                }
                file.status = status;
                if (file.status) {
                    selectedCount++;
                    selectedSize += file.size;
                }
            }
            notifyDataSetChanged();
        } else {
            return;
        }
    }

    /**
     * Removes every file of this list that the argument list contains, using the argument list's
     * contains check. It subtracts their number and total size from the category, clamping at
     * zero, and resets the selection totals.
     */
    public void removeFiles(List<WareFileInfo> files) {
        if (files == null || files.size() <= 0 || this.files == null || this.files.size() <= 0) {
            return;
        }
        int count = 0;
        // This local holds the total size removed and shadows the field; the field is reset
        // through this below.
        long selectedSize = 0;
        Iterator<WareFileInfo> iterator = this.files.iterator();
        while (iterator.hasNext()) {
            WareFileInfo file = iterator.next();
            if (file == null || !files.contains(file)) {
                continue;
            }
            iterator.remove();
            count++;
            selectedSize += file.size;
        }
        // Empties the caller's list after the removal.
        files.clear();

        if (category != null) {
            // For a category with count 10 and size 5000, removing 3 files totalling 1200 leaves
            // count 7 and size 3800. Any larger removal leaves 0 and 0 rather than going negative.
            category.count -= count;
            if (category.count <= 0) {
                category.count = 0;
            }
            long junkSize = category.getCurrentSize() - selectedSize;
            if (junkSize < 0) {
                junkSize = 0;
            }
            category.setCurrentSize(junkSize);
        }
        this.selectedSize = 0;
        this.selectedCount = 0;
        notifyDataSetChanged();
    }

    /**
     * Removes only the first file whose path equals filePath, and does nothing when none matches.
     * The category's count drops by one and its size by the file's size, neither going below zero.
     */
    public void removeFile(String filePath) {
        if (TextUtils.isEmpty(filePath) || CollectionUtils.isEmpty(files)) {
            return;
        }
        WareFileInfo waitDeleteFile = null;
        Iterator<WareFileInfo> iterator = files.iterator();
        while (iterator.hasNext()) {
            WareFileInfo file = iterator.next();
            if (file != null && TextUtils.equals(filePath, file.path)) {
                waitDeleteFile = file;
                iterator.remove();
                break;
            }
        }
        if (waitDeleteFile == null) {
            return;
        }
        if (category != null) {
            category.count = Math.max(0, category.count - 1);
            long junkSize = Math.max(0, category.getCurrentSize() - waitDeleteFile.size);
            category.setCurrentSize(junkSize);
        }
        // The selection totals change only if the removed file was checked, so unchecked files
        // leave them as they were.
        if (waitDeleteFile.status) {
            selectedSize = Math.max(0, selectedSize - waitDeleteFile.size);
            selectedCount = Math.max(0, selectedCount - 1);
        }
        notifyDataSetChanged();
    }
}
