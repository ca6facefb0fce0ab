/*
 * Adapts a list of CharSequence items for the marquee library by turning each data item it is
 * given into a plain TextView showing that text.
 */
package com.telnelor.ui.marquee;

import android.content.Context;
import android.widget.TextView;

import com.gongwen.marqueen.MarqueeFactory;

public class TextMarqueeFactory<E extends CharSequence> extends MarqueeFactory<TextView , E>{

    public TextMarqueeFactory(Context context) {
        super(context);
    }

    @Override
    public TextView generateMarqueeItemView(E data) {
        // Built from the factory's stored context, with no styling applied.
        TextView mView = new TextView(mContext);
        mView.setText(data);
        return mView;
    }
}
