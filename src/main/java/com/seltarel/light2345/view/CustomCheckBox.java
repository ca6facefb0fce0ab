/*
 * A check box whose checked changes can be vetoed by a listener and which, by default, hands back
 * no saved instance state. setChecked asks InterceptCheckedListener first, but only while
 * interception is switched on through setInterceptChecked and a listener has been set.
 */
package com.seltarel.light2345.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class CustomCheckBox  extends AppCompatCheckBox {
    /**
     * Defaults to true, so saving stays off until setSuppressStateSave(false) is called.
     */
    private boolean suppressStateSave=true;
    private boolean interceptEnabled;

    private InterceptCheckedListener interceptCheckedListener;

    public CustomCheckBox(Context context) {
        super(context);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public Parcelable onSaveInstanceState() {
        // The base save still runs, but returning null means the system keeps nothing for this
        // view, so the checked state is not restored after recreation.
        if (suppressStateSave) {
            super.onSaveInstanceState();
            return null;
        }
        return super.onSaveInstanceState();
    }

    @Override
    public void setChecked(boolean checked) {
        // Both the flag and a non-null listener are needed; if either is missing, every change
        // goes straight through.
        if(interceptEnabled&&interceptCheckedListener!=null){
            // A true result drops the request before super runs, so the checked state and the base
            // class's change handling are left untouched.
            if(interceptCheckedListener.intercept(checked)){
                return;
            }
        }
        super.setChecked(checked);
    }

    public void setInterceptChecked(boolean interceptEnabled){
        this.interceptEnabled=interceptEnabled;
    }

    public void setInterceptCheckedListener(InterceptCheckedListener interceptCheckedListener){
        this.interceptCheckedListener=interceptCheckedListener;
    }

    public void setSuppressStateSave(boolean suppressStateSave) {
        this.suppressStateSave = suppressStateSave;
    }

    /**
     * Gets the requested checked value and returns true to block it.
     */
    public interface InterceptCheckedListener{
        boolean intercept(boolean checked);

    }
}
