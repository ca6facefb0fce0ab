/*
 * Base for recycle-bin pages that holds an OnRecycleBinListener and forwards selection changes to
 * it through notifyCheckChanged; with no listener set, those changes are dropped.
 */
package com.zenretec.cleansdk.recyclebin.fragment;

import com.zenretec.cleansdk.base.BaseFragment;
import com.zenretec.cleansdk.recyclebin.OnRecycleBinListener;
import com.zenretec.cleansdk.recyclebin.RecycleBinActivity;

import java.io.File;
import java.util.List;

public abstract class BaseRecycleBinFragment extends BaseFragment implements RecycleBinActivity.OnRecycleBinFrameListener
{
    protected OnRecycleBinListener listener;

    public void setListener(OnRecycleBinListener listener)
    {
        this.listener = listener;
    }

    protected void notifyCheckChanged(List<File> files, boolean allFlag)
    {
        if (listener != null)
        {
            listener.onCheckChanged(files, allFlag);
        }
    }
}
