/*
 * Shows the picture recycle bin as a three-column grid and keeps it in step with a presenter. The
 * presenter is fetched in the constructor, registered for callbacks in onCreate and unregistered
 * in onDestroy; onCreateView builds the views, sets up the adapter and asks the presenter to load.
 * onDataChanged and onRemovedData rewrite recyclableList, then setupAdapter pushes it into the
 * adapter and updateEmptyState switches the empty layout and informs the listener. Selection
 * changes, whether single or all, reach the listener as File lists through notifyCheckChanged.
 */
package com.zenretec.cleansdk.recyclebin.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.melrevik.libclean.tencent.model.WareFileInfo;
import com.melrevik.libclean.utils.CollectionUtils;
import com.melrevik.libclean.utils.DensityUtils;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.recyclebin.RecyclableInfo;
import com.zenretec.cleansdk.recyclebin.adapter.RecycleBinPicGridAdapter;
import com.zenretec.cleansdk.recyclebin.adapter.SpaceItemDecoration;
import com.zenretec.cleansdk.recyclebin.manager.impl.IRecycleBinPresenter;
import com.zenretec.cleansdk.recyclebin.presenter.RecycleBinManager;
import com.zenretec.cleansdk.widget.dialog.MarketDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PicRecycleBinFragment extends BaseRecycleBinFragment implements IRecycleBinPresenter.OnDataChangedListener<RecyclableInfo>
{
    /**
     * Null until the first data arrives. Its RecyclableInfo objects are the same ones the adapter
     * shows, so selection flags set here or in the adapter are seen by both.
     */
    private List<RecyclableInfo> recyclableList;
    private IRecycleBinPresenter<RecyclableInfo> presenter;
    private RecycleBinPicGridAdapter adapter;
    private RecyclerView recyclerView;
    private View emptyLayout;
    private TextView emptyText;
    private TextView addShortcutView;
    private MarketDialog dialog;


    public PicRecycleBinFragment()
    {
        // The cast is unchecked; getItemRecycleBinPresenter falls back to the default presenter
        // when this ends up null.
        presenter = (IRecycleBinPresenter<RecyclableInfo>) RecycleBinManager.getPresenter(0);
    }

    /**
     * The first call builds the grid and adapter; every later call replaces the adapter's items
     * with recyclableList. A null recyclableList on a later call leaves the adapter unchanged,
     * since setData ignores null.
     */
    private void setupAdapter()
    {
        if (adapter == null)
        {
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(mLayoutManager);

            adapter = new RecycleBinPicGridAdapter(getActivity(), recyclableList);
            int space = DensityUtils.dp2px(9);
            // Puts 9dp to the left of and above each cell, matching the two 9dp gaps the adapter
            // subtracts when sizing cells; the first row gets no top space.
            SpaceItemDecoration itemDecoration = new SpaceItemDecoration(space, 0, space, 0);
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setAdapter(adapter);
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            // With change animations off, notifyItemChanged from a check tap redraws the cell in
            // place instead of cross-fading.
            if (itemAnimator instanceof SimpleItemAnimator)
            {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
            adapter.setOnDataChangeListener((path, selected) ->
            {
                // Each single toggle is reported as a one-file list with that file's new state.
                List<File> files = new ArrayList<>(1);
                files.add(new File(path));
                notifyCheckChanged(files, selected);
            });
        }
        else
        {
            adapter.setData(recyclableList, true);
        }
    }


    public static PicRecycleBinFragment newInstance()
    {
        PicRecycleBinFragment fragment = new PicRecycleBinFragment();
        return fragment;
    }

    private void loadData()
    {
        if (presenter != null)
        {
            presenter.onInitData();
        }
    }


    private void showShortcutDialog()
    {
        // The dialog is built once and then reused; its button dismisses it.
        if (dialog == null && getActivity() != null)
        {
            dialog = new MarketDialog(getActivity())
                    .setDialogTitle("已尝试添加到桌面")
                    .addMessageRes(R.string.recycle_bin_short_cut_dialog_content)
                    .setSingleButton("我知道了", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (dialog != null)
                            {
                                dialog.dismiss();
                            }
                        }
                    });
        }
        dialog.show();
    }

    @Override
    public IRecycleBinPresenter<? extends RecyclableInfo> getItemRecycleBinPresenter()
    {
        return presenter == null ? RecycleBinManager.getDefaultPresenter() : presenter;
    }

    @Override
    public void onCheckAll(boolean allSelected)
    {

        // Does nothing until the fragment is attached. Otherwise the flags are set and the grid
        // refreshed before every item's file is reported with the new state.
        if (!isAdded() || recyclableList == null)
        {
            return;
        }
        setAllChecked(allSelected);
        List<File> files = new LinkedList<>();
        // Nothing is done before any data arrived, because recyclableList is still null then.
        for (WareFileInfo f : recyclableList)
        {
            files.add(new File(f.path));
        }
        notifyCheckChanged(files, allSelected);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (presenter != null)
        {
            presenter.registerDataChangeListener(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_pic_recycle_bin, container, false);
        recyclerView = view.findViewById(R.id.rv_list);
        emptyLayout = view.findViewById(R.id.ll_pic_rb_empty);
        emptyText = view.findViewById(R.id.tv_empty_pic);
        addShortcutView = view.findViewById(R.id.tv_add_shortcut);
        addShortcutView.setOnClickListener(v ->
        {
            if (getActivity() == null)
            {
                return;
            }
        });

        // The adapter exists before loadData runs, so data delivered through onDataChanged has a
        // grid to go into.
        setupAdapter();

        loadData();

        return view;
    }

    @Override
    public void onDataChanged(List<RecyclableInfo> data, Looper looper)
    {
        if (!isAdded())
        {
            return;
        }
        // An empty result clears the existing list instance or creates one, so recyclableList is
        // non-null from here on. A non-empty result is copied, so the presenter's list is not
        // shared.
        if (CollectionUtils.isEmpty(data))
        {
            if (recyclableList != null)
            {
                recyclableList.clear();
            }
            else
            {
                recyclableList = new ArrayList<>();
            }
        }
        else
        {
            recyclableList = new ArrayList<>(data);
        }

        // The adapter is refreshed for an empty result too, so no old cells stay behind the
        // empty layout.
        if (CollectionUtils.isEmpty(recyclableList))
        {
            updateEmptyState(true, getString(R.string.empty_recycle_bin_desc));
            setupAdapter();
        }
        else
        {
            updateEmptyState(false, "");
            setupAdapter();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (presenter != null)
        {
            presenter.unregisterDataChangeListener(this);
        }
    }

    @Override
    public void onRemovedData(List<String> paths, boolean isEmptyFile)
    {
        if (!isAdded())
        {
            return;
        }
        if (recyclableList == null)
        {
            return;
        }
        // Each path removes at most one entry, the first one with an equal path, and null or empty
        // paths are skipped. Two equal paths in paths therefore remove two matching entries.
        for (String p : paths)
        {
            if (TextUtils.isEmpty(p))
            {
                continue;
            }
            Iterator<RecyclableInfo> it = recyclableList.iterator();
            while (it.hasNext())
            {
                RecyclableInfo recyclableInfo = it.next();
                if (TextUtils.equals(p, recyclableInfo.path))
                {
                    it.remove();
                    break;
                }
            }

        }
        setupAdapter();
        // When items remain, the empty layout is left as it was. An empty result shows one of two
        // messages, chosen by isEmptyFile.
        if (CollectionUtils.isEmpty(recyclableList))
        {
            String msg = isEmptyFile ? getString(R.string.empty_recycle_bin_desc) :
                    getString(R.string.empty_del_recycle_bin_desc);
            updateEmptyState(true, msg);
        }
    }

    @Override
    public boolean pageVisible()
    {
        return isVisible();
    }

    private void setAllChecked(boolean allChecked)
    {
        if (recyclableList == null)
        {
            return;
        }
        for (RecyclableInfo info : recyclableList)
        {
            info.selected = allChecked;
        }
        setupAdapter();
    }

    /**
     * Needs the views from onCreateView. The listener is told the empty state on every call,
     * whether or not it changed.
     */
    private void updateEmptyState(boolean empty, String emptyDesc)
    {
        if (empty)
        {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(emptyDesc);
        }
        else
        {
            emptyLayout.setVisibility(View.GONE);
        }
        if (listener != null)
        {
            listener.onPageDataEmpty(empty);
        }
    }
}
