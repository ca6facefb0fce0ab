/*
 * A RecyclerView that catches any exception thrown while it restores saved state and prints the
 * stack trace instead. A saved state that cannot be applied leaves the list unrestored rather than
 * crashing the screen.
 */
package com.seltarel.light2345.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class FixRecyclerView extends RecyclerView {
    public FixRecyclerView(Context context) {
        super(context);
    }

    public FixRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FixRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        // Any Exception is caught, including runtime ones from the layout manager.
        try {
            super.onRestoreInstanceState(state);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
