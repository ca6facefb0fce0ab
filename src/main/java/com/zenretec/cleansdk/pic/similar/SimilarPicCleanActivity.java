/*
 * Shows groups of similar pictures, lets the user pick copies and sends the chosen ones to the
 * recycle bin. onCreate wires the views and takes the SimilarPicCategory from PicJunkManager's
 * content into picItemBinder. It then loads groups from JunkSimilarPicManage, drops groups with
 * one picture or fewer, and preselects every non-best picture when the retain-best setting is on.
 * selectedPics holds the current choice, and updateDeleteButton recomputes selectedSize and the
 * button label after each change. After a delete here or in the preview screen, removeDeletedPics
 * prunes the groups and the category totals, and goToOverPageIfEmpty opens the finished page once
 * the category size reaches zero.
 */
package com.zenretec.cleansdk.pic.similar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melrevik.libclean.permission.ActivityUtils;
import com.melrevik.libclean.pic.PicJunkManager;
import com.melrevik.libclean.pic.scan.SimilarPicCategory;
import com.melrevik.libclean.pic.similar.BitmapBO;
import com.melrevik.libclean.pic.similar.JunkSimilarPicManage;
import com.melrevik.libclean.pic.similar.SimilarPicBO;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.melrevik.libclean.tencent.model.TencentJunkFileType;
import com.melrevik.libclean.tencent.model.WareFileInfo;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.common.StorageUtils;
import com.melrevik.libclean.utils.ToastUtils;
import com.melrevik.libclean.utils.statistic.StatisticEvent;
import com.melrevik.libclean.utils.statistic.StatisticSpec;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.base.ImmersiveActivity;
import com.zenretec.cleansdk.filebrowser.FileBigImageActivity;
import com.zenretec.cleansdk.pic.PicCleanOverActivity;
import com.zenretec.cleansdk.recyclebin.RecyclableInfo;
import com.zenretec.cleansdk.recyclebin.manager.impl.IRecycleBinPresenter;
import com.zenretec.cleansdk.recyclebin.presenter.RecycleBinManager;
import com.zenretec.cleansdk.widget.CapsuleButton;
import com.zenretec.cleansdk.widget.RecyclerViewPlus;
import com.zenretec.cleansdk.widget.dialog.DelConfirmDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimilarPicCleanActivity extends ImmersiveActivity implements View.OnClickListener, DelConfirmDialog.OnDeleteListener {

    /**
     * Request code for the full-image preview; onActivityResult matches it to apply a deletion
     * made there.
     */
    public static final int REQUEST_IMAGE_PREVIEW = 3;

    private RecyclerViewPlus recyclerView;

    private CapsuleButton deleteButton;

    private LinearLayout backLayout;

    private ImageView autoFilterSwitch;

    /**
     * Presenter for index 0 from RecycleBinManager; onDelete does nothing while it is null.
     */
    private IRecycleBinPresenter<? extends RecyclableInfo> recycleBinPresenter;

    private SimilarPictureAdapter adapter;

    /**
     * Pictures currently ticked for deletion. onClick and setAllSelected keep it matched to each
     * BitmapBO's status, and removeDeletedPics clears it after a bulk delete.
     */
    private List<BitmapBO> selectedPics = new ArrayList<>();

    /**
     * Total byte size of selectedPics; updateDeleteButton rebuilds it from zero on every call.
     */
    private long selectedSize = 0L;

    /**
     * Groups shown by the adapter. initData drops entries with fewer than two pictures, and
     * removeDeletedPics drops emptied or single-picture groups.
     */
    private List<SimilarPicBO> similarPicList;

    /**
     * Scan category for similar pictures found by loadPicItemBinder. Its count and size are
     * reduced after deletes, and it resolves paths for the preview screen.
     */
    private SimilarPicCategory picItemBinder;

    private LinearLayout rightLayout;

    private LinearLayout bottomLayout;

    private View divider;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simpic);
        recycleBinPresenter = RecycleBinManager.getPresenter(0);
        initView();
        loadPicItemBinder();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new SimilarPictureAdapter(this);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        // initData runs last because it fills the adapter and updates deleteButton, and both are
        // created above.
        initData();
    }

    /**
     * Both back paths report RESULT_OK with flag_change set to true, whether or not anything was
     * deleted.
     */
    private void setResultAndFinish() {

        Intent intent = new Intent();
        intent.putExtra("flag_change", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Flips the stored retain-best setting and the switch, then rebuilds selectedPics from scratch
     * through setAllSelected. Switching off leaves the list empty and all statuses false.
     */
    private void toggleSelectAll() {

        selectedPics.clear();
        boolean willSelect = !autoFilterSwitch.isSelected();
        RetainBestPicConfig.setRetainBestPic(willSelect);
        autoFilterSwitch.setSelected(willSelect);
        setAllSelected(RetainBestPicConfig.isRetainBestPic());
        adapter.notifyDataSetChanged();
        updateDeleteButton();
    }

    private void initData() {

        similarPicList = JunkSimilarPicManage.getInstance().getSimilarPics();
        if (similarPicList == null) {

            return;
        }
        // Groups with one picture or fewer have no duplicates, so they are removed here with
        // iterator.remove, which allows deletion during the loop.
        Iterator<SimilarPicBO> iterator = similarPicList.iterator();
        while (iterator.hasNext()) {

            SimilarPicBO bo = iterator.next();
            if (bo == null || bo.getSamePicsSize() <= 1) {

                iterator.remove();
            }
        }

        // Preselection runs before setPictures so the adapter first renders with statuses already
        // set.
        setAllSelected(RetainBestPicConfig.isRetainBestPic());
        adapter.setPictures(similarPicList);
        updateDeleteButton();
    }

    private void initView() {

        recyclerView = (RecyclerViewPlus) findViewById(R.id.recyclerview);
        deleteButton = (CapsuleButton) findViewById(R.id.btn_bottom_delete);
        backLayout = (LinearLayout) findViewById(R.id.ll_backlayout);
        autoFilterSwitch = (ImageView) findViewById(R.id.iv_auto_filter_switch);
        rightLayout = (LinearLayout) findViewById(R.id.ll_right);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        divider = findViewById(R.id.divider);
        View emptyView = findViewById(R.id.v_empty);
        ((TextView) emptyView.findViewById(R.id.tv_empty_pic)).setText(AppContextHolder.getContext().getString(R.string.similar_pic_empty));
        recyclerView.setEmptyView(emptyView);
        // The bottom bar, divider and right-side controls are hidden together when
        // RecyclerViewPlus reports no data, and shown again when data returns.
        recyclerView.setOnDataChangeListener(new RecyclerViewPlus.OnDataChangeListener() {

            @Override
            public void dataChange(boolean isNullData) {

                if (isNullData) {

                    bottomLayout.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    rightLayout.setVisibility(View.GONE);
                } else {

                    bottomLayout.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    rightLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        autoFilterSwitch.setSelected(RetainBestPicConfig.isRetainBestPic());
        autoFilterSwitch.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * With nothing selected, the button is disabled with a plain label. Otherwise it is filled
     * with the formatted total and the count: two pictures of 1048576 and 2097152 bytes pass
     * 3145728 bytes, formatted by StorageUtils, and 2.
     */
    private void updateDeleteButton() {

        selectedSize = 0L;
        if (selectedPics.isEmpty()) {

            deleteButton.setText("删除");
            deleteButton.setEnabled(false);
        } else {

            deleteButton.setEnabled(true);
            for (BitmapBO bitmap : selectedPics) {

                if (bitmap != null) {

                    selectedSize += bitmap.size;
                }
            }
            deleteButton.setText(getString(R.string.bottom_delete_str, StorageUtils.formatSize(selectedSize), selectedPics.size()));
        }
    }

    /**
     * 如果清理之后扫描列表为空，则直接进入清理完成界面
     */
    private void goToOverPageIfEmpty() {

        // A missing category counts as empty, so the finished page is opened in that case too.
        if (picItemBinder == null || picItemBinder.getCurrentSize() <= 0) {

            Intent intent = new Intent(this, PicCleanOverActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void showDeleteConfirm() {

        DelConfirmDialog dialog = new DelConfirmDialog(this);
        int size = selectedPics.size();
        // The dialog text is the delete_alert_2 string filled with the selection count and
        // rendered as HTML.
        dialog.setDescription(Html.fromHtml(AppContextHolder.getContext().getString(R.string.delete_alert_2, String.valueOf(size))));
        dialog.setOnDeleteListener(this);
        dialog.show();
        StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder().setActionId("click").setType("picClean").setPageName("scanFinish")
                        .setPosition("delete").build()
        );
    }

    @Override
    public void onDelete() {

        // Returns early when ActivityUtils.isInvalid reports this activity, so a late dialog
        // callback does not touch views.
        if (ActivityUtils.isInvalid(this)) return;
        if (recycleBinPresenter == null || similarPicList == null) {

            return;
        }
        // The recycle bin receives selectedPics before removeDeletedPics clears that same list.
        // Its size and selectedSize are read as arguments before the clear.
        recycleBinPresenter.doRecyclingFile(selectedPics, null);
        ToastUtils.showShortToast(getString(R.string.deleted));
        removeDeletedPics(selectedPics.size(), selectedSize, selectedPics);
        goToOverPageIfEmpty();
    }

    private void loadPicItemBinder() {

        // Takes the first SimilarPicCategory in the scan content. If none is found, picItemBinder
        // stays null, which disables previews and pruning and makes goToOverPageIfEmpty treat the
        // list as empty.
        TencentContent content = PicJunkManager.getInstance().getContent();
        if (content == null || content.getDatas() == null) return;
        for (TencentJunkFileType category : content.getDatas()) {

            if (category instanceof SimilarPicCategory) {

                picItemBinder = (SimilarPicCategory) category;
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        if (R.id.ll_backlayout == viewId) {

            setResultAndFinish();
        } else if (R.id.iv_auto_filter_switch == viewId) {

            toggleSelectAll();
        } else if (R.id.btn_bottom_delete == viewId) {

            showDeleteConfirm();
        } else if (R.id.iv_pic == viewId) {

            // The clicked view's click_item tag must hold the BitmapBO; any other tag is ignored.
            Object tag = v.getTag(R.id.click_item);
            if (tag instanceof BitmapBO && picItemBinder != null) {

                BitmapBO bo = (BitmapBO) tag;
                Intent intent = new Intent(this, FileBigImageActivity.class);
                intent.putExtra("key_file_type", picItemBinder.getType());
                // A result of -1 means the path was not found, and then no position extra is sent.
                int position = picItemBinder.getFilePosition(bo.path, new ArrayList<String>());
                if (position != -1) {

                    intent.putExtra("position", position);
                }
                intent.putExtra("key_from", 1);
                startActivityForResult(intent, REQUEST_IMAGE_PREVIEW);
            }
        } else if (R.id.cb_status == viewId) {

            Object tag = v.getTag(R.id.click_item);
            if (tag instanceof BitmapBO) {

                BitmapBO bitmap = (BitmapBO) tag;
                // The new status is the inverse of the checkbox's selected state. The list is
                // redrawn to show it, and selectedPics gains or loses the picture to match.
                bitmap.status = !v.isSelected();
                adapter.notifyDataSetChanged();
                if (bitmap.status) {

                    selectedPics.add(bitmap);
                } else {

                    selectedPics.remove(bitmap);
                }
                updateDeleteButton();
            }
        }
    }

    @Override
    public void onBackPressed() {

        setResultAndFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a preview result that carries data is handled. A reported deletion is resolved to a
        // file with findFileByPath and pruned like a bulk delete, with count 1 and that file's
        // size.
        if (REQUEST_IMAGE_PREVIEW == requestCode && data != null) {

            // 图片预览界面删除图片
            if (picItemBinder != null) {

                boolean isDelete = data.getBooleanExtra("isDelete", false);
                if (isDelete) {

                    String path = data.getStringExtra("deleted_file_path");
                    WareFileInfo bitmapInfo = picItemBinder.findFileByPath(path);
                    if (bitmapInfo != null) {

                        List pics = new ArrayList<>(1);
                        pics.add(bitmapInfo);
                        removeDeletedPics(1, bitmapInfo.size, pics);
                        goToOverPageIfEmpty();
                    }
                }
            }
        }
    }

    /**
     * 删除之后的扫描列表刷新
     */
    private void removeDeletedPics(int count, long size, List<BitmapBO> deletedPics) {

        if (similarPicList == null) return;
        if (adapter == null) return;
        if (picItemBinder == null) return;
        if (selectedPics == null) {

            return;
        }
        List<SimilarPicBO> removeList = new ArrayList<>();
        List<SimilarPicBO> removeList2 = new ArrayList<>();
        for (SimilarPicBO similarPic : similarPicList) {

            if (similarPic == null) {

                continue;
            }
            List<BitmapBO> list = similarPic.getSamePics();
            if (list == null) {

                removeList.add(similarPic);
                continue;
            }

            list.removeAll(deletedPics);
            if (list.size() == 0) {

                removeList.add(similarPic);
            } else if (list.size() == 1) {

                removeList2.add(similarPic);
                count++;
                size += similarPic.getSimilarPicSize();
            }
        }
        // The category count and current size drop by these totals; goToOverPageIfEmpty checks
        // that size next.
        picItemBinder.count -= count;
        picItemBinder.setCurrentSize(picItemBinder.getCurrentSize() - size);
        List<SimilarPicBO> categoryList = picItemBinder.getSimilarPicList();
        // Groups are removed from both the category's list and the shown list so the two stay
        // matched.
        if (categoryList != null) {

            categoryList.removeAll(removeList);
            categoryList.removeAll(removeList2);
        }
        similarPicList.removeAll(removeList);
        similarPicList.removeAll(removeList2);
        adapter.notifyDataSetChanged();
        // From onDelete this clears selectedPics itself, so updateDeleteButton then disables the
        // button.
        deletedPics.clear();
        updateDeleteButton();
    }

    /**
     * 设置全部选中状态
     *
     * @param check true 全部选中,false全部不选中
     */
    private void setAllSelected(boolean check) {

        // Best pictures always end up unselected, and the others take the check value and are
        // appended to selectedPics when it is true. This method does not clear selectedPics, so
        // toggleSelectAll clears it first and initData runs while it is still empty.
        if (similarPicList == null) {

            return;
        }
        for (SimilarPicBO bo : similarPicList) {

            if (bo == null) {

                continue;
            }
            if (bo.getSamePics() == null) {

                continue;
            }
            for (BitmapBO bitmap : bo.getSamePics()) {

                if (bitmap == null) {

                    continue;
                }
                if (!bitmap.isBestPic()) {

                    bitmap.status = check;
                    if (check) {

                        selectedPics.add(bitmap);
                    }
                } else {

                    // 选择自动选中时默认排除最清晰的图片
                    bitmap.status = false;
                }
            }
        }
    }
}
