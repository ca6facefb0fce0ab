package com.zensanor.transferee;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * One page per image: a frame holding the TransferImage and the page's progress indicator.
 */
public class TransferAdapter extends PagerAdapter {

    private final TransferLayout layout;
    private final int count;
    private final SparseArray<FrameLayout> pages = new SparseArray<>();

    TransferAdapter(TransferLayout layout, int count) {
        this.layout = layout;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FrameLayout page = pages.get(position);
        if (page == null) {
            page = new FrameLayout(container.getContext());
            TransferImage image = new TransferImage(container.getContext());
            page.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            image.setOnClickListener(v -> layout.dismiss());
            pages.put(position, page);
        }
        container.addView(page);
        layout.loadPage(position);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        pages.remove(position);
    }

    /**
     * The frame of the page at position, parent of its image and progress indicator.
     */
    public FrameLayout getThumbnail(int position) {
        return pages.get(position);
    }

    public TransferImage getImage(int position) {
        FrameLayout page = pages.get(position);
        return page == null ? null : (TransferImage) page.getChildAt(0);
    }

    int indexOf(TransferImage image) {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.valueAt(i).getChildAt(0) == image) {
                return pages.keyAt(i);
            }
        }
        return -1;
    }
}
