// Stand-in for com.gongwen:marquee's MarqueeFactory (not served): turns each data item into an item view.
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MarqueeFactory<T extends View, E> {

    protected Context mContext;
    private final List<T> marqueeViews = new ArrayList<>();

    public MarqueeFactory(Context context) {
        this.mContext = context;
    }

    public abstract T generateMarqueeItemView(E data);

    public void setData(List<E> datas) {
        marqueeViews.clear();
        if (datas == null) {
            return;
        }
        for (E data : datas) {
            marqueeViews.add(generateMarqueeItemView(data));
        }
    }

    public List<T> getMarqueeViews() {
        return marqueeViews;
    }
}
