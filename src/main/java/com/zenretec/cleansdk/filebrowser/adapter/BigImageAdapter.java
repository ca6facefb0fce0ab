package com.zenretec.cleansdk.filebrowser.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.libclean.tencent.model.WareFileInfo;
import com.zenretec.cleansdk.filebrowser.capacity.model.BaseFileInfo;
import com.zenretec.cleansdk.imageloader.ImageLoader2;

import java.util.List;

/**
 * Full-screen pages of the pictures in a list; items are WareFileInfo, BaseFileInfo or a path.
 * A tap on a page calls the show/hide listener.
 */
public class BigImageAdapter extends PagerAdapter {

    public interface showHideListerer {
        void onChange();
    }

    private final Context context;
    private final List<?> items;
    private final Rect frame;
    private showHideListerer listener;

    public BigImageAdapter(Context context, List<?> items, Rect frame, String source) {
        this.context = context;
        this.items = items;
        this.frame = frame;
    }

    public void setListener(showHideListerer listener) {
        this.listener = listener;
    }

    public static String pathOf(Object item) {
        if (item instanceof WareFileInfo) {
            return ((WareFileInfo) item).path;
        } else if (item instanceof BaseFileInfo) {
            return ((BaseFileInfo) item).path;
        } else if (item instanceof String) {
            return (String) item;
        }
        return null;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        SimpleDraweeView image = new SimpleDraweeView(context);
        String path = pathOf(items.get(position));
        if (path != null) {
            ImageLoader2.loadResized(image, "file://" + path, Math.max(frame.width(), 1), Math.max(frame.height(), 1));
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChange();
                }
            }
        });
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebuilt after a delete so that removed pictures disappear.
        return POSITION_NONE;
    }
}
