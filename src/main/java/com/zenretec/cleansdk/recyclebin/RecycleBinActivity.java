/*
 * The recycle-bin edit screen. It hosts one PicRecycleBinFragment in fl_container and has bottom
 * buttons to restore or delete the selected files. The fragment reports selection changes through
 * onCheckChanged, which merges them into selectedFiles. updateButtons then shows the selection's
 * count and total size on the buttons. Delete, after a confirm dialog, and restore both pass
 * selectedFiles to the presenter from RecycleBinManager.getPresenter(0). They then clear the
 * selection and tell the first visible page which paths are gone. onPageDataEmpty hides the
 * check-all control and the buttons while the page has nothing to show.
 */
package com.zenretec.cleansdk.recyclebin;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.libclean.permission.ActivityUtils;
import com.melrevik.libclean.utils.CollectionUtils;
import com.melrevik.libclean.common.StorageUtils;
import com.melrevik.libclean.utils.ToastUtils;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.base.ImmersiveActivity;
import com.zenretec.cleansdk.recyclebin.fragment.PicRecycleBinFragment;
import com.zenretec.cleansdk.recyclebin.manager.impl.IRecycleBinPresenter;
import com.zenretec.cleansdk.recyclebin.presenter.RecycleBinManager;
import com.zenretec.cleansdk.widget.dialog.DelConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Intro: 回收站页编辑页面
 */
public class RecycleBinActivity extends ImmersiveActivity implements View.OnClickListener, OnRecycleBinListener {
    private FrameLayout container;
    private ImageView checkAllImage;
    private TextView checkAllText;
    private TextView deleteText;
    private TextView resetText;
    private LinearLayout buttonLayout;
    private PicRecycleBinFragment picFragment;
    /**
     * Every page that can receive check-all and removal callbacks. Each action goes only to the
     * first page whose pageVisible returns true.
     */
    private List<OnRecycleBinFrameListener> frameListeners = new ArrayList<>();
    /**
     * The current selection across callbacks. Files are matched by path, not by object identity.
     */
    private List<File> selectedFiles = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_bin);

        initView();
        initFragment();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(this);
        checkAllImage = findViewById(R.id.img_check_all);
        checkAllText = findViewById(R.id.tv_check_all);
        container = findViewById(R.id.fl_container);
        deleteText = findViewById(R.id.tv_delete);
        resetText = findViewById(R.id.tv_reset);
        buttonLayout = findViewById(R.id.ll_but_layout);

        checkAllImage.setOnClickListener(this);
        checkAllText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        resetText.setOnClickListener(this);
    }

    private void initFragment() {
        // On recreation the restored page is taken over instead of stacking a second one on it.
        Object restored = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        picFragment = restored instanceof PicRecycleBinFragment ? (PicRecycleBinFragment) restored
                : PicRecycleBinFragment.newInstance();
        picFragment.setListener(this);
        // The listener is registered whether the fragment is new or restored. The add transaction
        // below runs only when no fragment is already in the container.
        frameListeners.add(picFragment);
        if (restored == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, picFragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.img_check_all || id == R.id.tv_check_all) {
            // The check-all state lives in the image's selected flag. The new state goes to the
            // first visible page only. The flag is toggled even when no page is visible.
            boolean isSelected = checkAllImage.isSelected();
            for (OnRecycleBinFrameListener frameListener : frameListeners) {
                if (frameListener.pageVisible()) {
                    frameListener.onCheckAll(!isSelected);
                    break;
                }
            }
            checkAllImage.setSelected(!isSelected);
        } else if (id == R.id.tv_delete) {
            confirmDelete();
        } else if (id == R.id.tv_reset) {
            recoverSelected();
        }
    }

    private void initData() {

    }

    /**
     * Runs when the confirm dialog's delete action fires. It only takes effect on the selection if
     * a visible page exists; otherwise selectedFiles is left as it is.
     */
    private void onDelete() {
        RecycleBinManager.getPresenter(0).doDeleteFile(selectedFiles, null);
        if (frameListeners == null){
            return;
        }
        ToastUtils.showShortToast(getString(R.string.deleted));

        for (OnRecycleBinFrameListener frameListener : frameListeners) {
            if (frameListener == null || !frameListener.pageVisible()) {
                continue;
            }
            if (selectedFiles == null) {
                continue;
            }

            // The paths are copied out first because the selection is cleared next. Clearing and
            // updateButtons then reset the button labels before the page is told to drop those
            // paths, with recover false.
            List<String> deletedPaths = new ArrayList<>(selectedFiles.size());
            for (File file : selectedFiles) {
                if (file == null) {
                    continue;
                }
                deletedPaths.add(file.getPath());
            }
            selectedFiles.clear();
            updateButtons();
            frameListener.onRemovedData(deletedPaths, false);
            break;
        }
    }

    /**
     * 确认删除对话框
     */
    private void confirmDelete() {
        // The dialog opens only when something is selected. Otherwise a hint toast asks the user
        // to select pictures.
        if (selectedFiles != null && !selectedFiles.isEmpty()) {
            DelConfirmDialog deleteDg = new DelConfirmDialog(this);
            deleteDg.setDescription(Html.fromHtml(getString(R.string.delete_alert)));

            deleteDg.setOnDeleteListener(this::onDelete);
            deleteDg.show();
        } else {
            ToastUtils.showShortToast(getString(R.string.please_select_pic));
        }
    }

    /**
     * Same flow as onDelete, but it runs with no dialog, shows a long toast and reports recover
     * true to the page.
     */
    private void recoverSelected() {
        if (selectedFiles == null || selectedFiles.isEmpty()) {
            ToastUtils.showShortToast(getString(R.string.please_select_pic));
            return;
        }
        // The presenter gets the live selection list, and the list is cleared further down after
        // the paths are copied.
        RecycleBinManager.getPresenter(0).doRecoverFile(selectedFiles, null);

        if (frameListeners == null){
            return;
        }
        ToastUtils.showLongToast(getString(R.string.recovered));

        for (OnRecycleBinFrameListener frameListener : frameListeners) {
            if (frameListener == null || !frameListener.pageVisible()) {
                continue;
            }
            if (selectedFiles == null) {
                continue;
            }

            List<String> deletedPaths = new ArrayList<>(selectedFiles.size());
            for (File file : selectedFiles) {
                if (file == null) {
                    continue;
                }
                deletedPaths.add(file.getPath());
            }
            selectedFiles.clear();
            updateButtons();
            frameListener.onRemovedData(deletedPaths, true);
            break;
        }
    }

    /**
     * The labels are built from the selection: the restore label shows the file count, and the
     * delete label shows the summed file.length() values formatted by StorageUtils.formatSize.
     * Example: three selected 1 MB files give a restore label with 3 and a delete label with the
     * formatted size of 3145728 bytes. With no selection both show their plain text.
     */
    private void updateButtons() {
        if (selectedFiles == null || resetText == null || deleteText == null) {
            return;
        }

        int checkedSize = selectedFiles.size();
        long checkedLength = 0L;
        for (File file : selectedFiles) {
            if (file == null) {
                continue;
            }
            checkedLength += file.length();
        }

        if (checkedSize > 0) {
            resetText.setText("恢复" + checkedSize + "张");
            deleteText.setText("删除" + StorageUtils.formatSize(checkedLength));
        } else {
            resetText.setText("恢复");
            deleteText.setText("删除");
        }
    }


    @Override
    public void onCheckChanged(List<File> checkedFiles, boolean checkedAll) {
        if (ActivityUtils.isInvalid(this)) {
            return;
        }
        if (CollectionUtils.isEmpty(checkedFiles) || CollectionUtils.isNull(selectedFiles)) {
            return;
        }
        if (checkedAll) {
            // Files whose path is already selected are removed from the caller's checkedFiles list
            // itself, so only new paths are appended. Example: with {a, b} selected and {b, c}
            // checked, checkedFiles becomes {c} and the selection becomes {a, b, c}.
            Iterator<File> addedIterator = checkedFiles.iterator();
            while (addedIterator.hasNext()) {
                File fileAdded = addedIterator.next();
                if (fileAdded == null) {
                    continue;
                }

                for (File file : selectedFiles) {
                    if (file == null) {
                        continue;
                    }
                    if (TextUtils.equals(file.getPath(), fileAdded.getPath())){
                        addedIterator.remove();
                        break;
                    }
                }
            }

            selectedFiles.addAll(checkedFiles);
        } else {
            // For each unchecked file, only the first selected entry with the same path is
            // removed.
            for (File file : checkedFiles) {
                String path = file.getPath();
                Iterator<File> iterator = selectedFiles.iterator();
                while (iterator.hasNext()) {
                    File next = iterator.next();
                    if (next != null && TextUtils.equals(path, next.getPath())) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        updateButtons();
    }

    @Override
    public void onPageDataEmpty(boolean empty) {
        if (checkAllImage != null) {
            checkAllImage.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
        if (checkAllText != null) {
            checkAllText.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
        if (buttonLayout != null) {
            buttonLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 监听器，处理Activity数据
     */
    public interface OnRecycleBinFrameListener {

        /**
         * 返回当前Fragment是否显示
         *
         * @return 当前Fragment是否显示
         */
        boolean pageVisible();

        /**
         * 监听选中状态变化
         *
         * @param checked 是否选中
         */
        void onCheckAll(boolean checked);

        /**
         * 是否已删除/恢复
         *
         * @param removedPath 删除的路径
         * @param recover     是否恢复? true:恢复，false:删除
         */
        void onRemovedData(List<String> removedPath, boolean recover);

        /**
         * 获取当前Fragment的恢复presenter
         *
         * @return 恢复presenter
         */
        IRecycleBinPresenter<? extends RecyclableInfo> getItemRecycleBinPresenter();
    }

}
