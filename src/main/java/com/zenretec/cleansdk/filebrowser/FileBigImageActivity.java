/*
 * Full-screen pager for browsing pictures, opened from a file list or from the recycle bin as the
 * intent's source extra says. onCreate runs initView, bindListeners and initData in that order;
 * initData needs the views and the show/hide listener that initView sets up. initData fills one
 * shared item list, of WareFileInfo, BaseFileInfo or plain path strings, and both the
 * BigImageAdapter and every removal work on that list. Delete, recover and permanent delete each
 * drop the current entry and then call refreshAfterRemoval. That method moves the pager back, or
 * closes the screen once the list is empty.
 */
package com.zenretec.cleansdk.filebrowser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melrevik.libclean.executor.AppExecutors;
import com.melrevik.libclean.pic.PicJunkManager;
import com.melrevik.libclean.tencent.model.WareFileInfo;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.CollectionUtils;
import com.melrevik.libclean.utils.CryptoUtils;
import com.melrevik.libclean.common.StorageUtils;
import com.melrevik.libclean.utils.FileTreeUtils;
import com.melrevik.libclean.utils.ToastUtils;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.base.BaseActivity;
import com.zenretec.cleansdk.filebrowser.adapter.BigImageAdapter;
import com.zenretec.cleansdk.filebrowser.capacity.model.BaseFileInfo;
import com.zenretec.cleansdk.recyclebin.presenter.RecycleBinManager;
import com.zenretec.cleansdk.widget.dialog.DelConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 文件大图浏览界面 Activity</br>
 * <pre>
 * 1、支持显示手机里面的图片文件列表</br>
 * 2、支持显示回收站里面的图片文件</br>
 * </pre>
 */
public class FileBigImageActivity extends BaseActivity implements View.OnClickListener {


    /** 点击事件来源于{文件列表列表} */
    public static final int FROM_FILE_LIST = 1;
    /** 点击事件来源于{回收站界面} */
    public static final int FROM_RECYCLE_BIN = 2;
    /** Intent传递参数: 点击事件来源 */
    public static final String FROM_KEY = "key_from";
    /** Intent传递参数: 文件当前所在路径 */
    public static final String FILE_PATH_KEY = "key_file_path";
    /** Intent传递参数: 图片文件类型 */
    public static final String FILE_TYPE_KEY = "key_file_type";
    /** Intent传递参数: 图片文件的模式名称 */
    public static final String MODE_NAME_KEY = "key_mode_name";
    /** Intent传递参数: 当前点击item所在位置 */
    public static final String POSITION_KEY = "position";
    /** Intent传递参数: 此图片文件为永久显示删除类型 */
    public static final String PERMANENTLY_DELETE_PIC_KEY = "key_permanently_delete_pic";
    /** Intent传递参数: 图片分组id */
    public static final String IMAGE_BACK_GROUP_ID_KEY = "key_image_back_group_id_int";
    /** Intent传递参数: 最近文件分组id */
    public static final String RECENT_FILE_GROUP_ID_KEY = "key_recent_file_group_id";
    /**Intent传递参数: 最近文件的入口path*/
    public static final String RECENT_FILE_ENTER_PATH_KEY = "KEY_RECENT_FILE_ENTER_PATH";
    /** 返回结果参数: 被删除文件的路径 */
    public static final String DELETED_FILE_PATH_KEY = "deleted_file_path";
    /** 返回结果参数: 是否删除了文件 */
    public static final String IS_DELETE_KEY = "isDelete";
    /**
     * 点击指定的文件来源: {@link #FROM_FILE_LIST} 或 {@link #FROM_RECYCLE_BIN}
     */
    private int sourceMode = 0;

    /**是否是可以放入回收站的item*/
    private boolean recyclable = true;

    /**
     * Shows one page per entry in items; the page change listener keeps currentPosition in step
     * with it.
     */
    private ViewPager viewPager;

    private BigImageAdapter imageAdapter;
    private View topBar;
    private View bottomBar;
    private TextView permanentDeleteView;
    private View bottomRecycleBar;
    private View bottomNotRecycleBar;
    /**
     * Created in initView and passed to the adapter in initData; it shows or hides the top and
     * bottom bars together.
     */
    private BigImageAdapter.showHideListerer showHideListener;

    /** 当前浏览的图片数据 */
    private ArrayList<Object> items = new ArrayList<Object>();
    /**
     * Checked and trimmed by removeRecentFile.
     */
    private List<BaseFileInfo> recentFileItems;
    /** ViewPager的当前位置 */
    private int currentPosition = -1;
    private TextView pagePositionView;
    private TextView descriptionView;
    /**
     * Filled from the default display's metrics by readScreenSize.
     */
    private int screenWidth = -1;
    private int screenHeight = -1;
    /**
     * List returned by PicJunkManager for the file-list source; items holds the same entries, so
     * flagging one here also affects what items holds.
     */
    private List<WareFileInfo> fileInfos;


    /** 更新页码和文件大小信息 */
    private void updatePageInfo(int position) {
        pagePositionView.setText(formatPageCount(position));
        descriptionView.setText(getFileSizeText(position));
    }

    /**
     * Returns early with no intent, leaving the pager without an adapter. recyclable starts as the
     * negation of the permanent-delete flag, and the recycle-bin source forces it to false.
     */
    @SuppressLint("NULL_DEREFERENCE")
    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        recyclable = !intent.getBooleanExtra(PERMANENTLY_DELETE_PIC_KEY, false);
        sourceMode = intent.getIntExtra(FROM_KEY, 0);
        items.clear();
        // A missing or unknown source value (default 0) matches neither case and leaves items
        // empty.
        switch (sourceMode) {
            case FROM_FILE_LIST:
                int fileType = intent.getIntExtra(FILE_TYPE_KEY, 0);
                String modeName = intent.getStringExtra(MODE_NAME_KEY);
                fileInfos = PicJunkManager.getInstance().getFileList(fileType,modeName);
                if (fileInfos != null) {
                    items.addAll(fileInfos);
                }
                break;
            case FROM_RECYCLE_BIN:
                recyclable = false;
                // Recycle-bin pictures show the recover and permanent-delete bar in place of the
                // normal delete bar.
                bottomNotRecycleBar.setVisibility(View.GONE);
                bottomRecycleBar.setVisibility(View.VISIBLE);
                List recycleBinFileItemList = RecycleBinManager.getPresenter(0).getData();
                if (!CollectionUtils.isEmpty(recycleBinFileItemList)) {
                    items.addAll(recycleBinFileItemList);
                }
                break;
        }

        // The visible area of the window, excluding system bars, is handed to the adapter.
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

        imageAdapter = new BigImageAdapter(AppContextHolder.getContext(), items, outRect, "unkown");

        imageAdapter.setListener(showHideListener);
        viewPager.setAdapter(imageAdapter);

        imageAdapter.notifyDataSetChanged();
        viewPager.setOffscreenPageLimit(1);
        // The starting page is read from the intent only while currentPosition still holds its -1
        // default, so a position that is already set is kept.
        if (currentPosition == -1) {
            currentPosition = intent.getIntExtra(POSITION_KEY, 0);
        }
        viewPager.setCurrentItem(currentPosition);
        updatePageInfo(currentPosition);
    }


    /**
     * Must run before bindListeners and initData, which use the pager, the bars and
     * showHideListener set here.
     */
    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.vp_viewpager);
        topBar = findViewById(R.id.rl_top);
        bottomBar = findViewById(R.id.ll_bottom);
        bottomRecycleBar = findViewById(R.id.ll_bottom_recycle);
        bottomNotRecycleBar = findViewById(R.id.ll_bottom_not_recycle);
        permanentDeleteView = (TextView) findViewAndBindClick(R.id.tv_permanently_delete, this);
        findViewAndBindClick(R.id.tv_reset, this);
        pagePositionView = (TextView) findViewById(R.id.tv_page_position);
        descriptionView = (TextView) findViewById(R.id.tv_pic_description);
        showHideListener = new BigImageAdapter.showHideListerer() {
            @Override
            public void onChange() {
                // The bottom bar always takes the top bar's new visibility, so the two stay in
                // step.
                if (topBar.getVisibility() == View.VISIBLE) {
                    topBar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                } else {
                    topBar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     *  删除/恢复/永久删除 成功以后之后要处理的事情
     */
    private void refreshAfterRemoval() {
        // Any missing piece, or a position still at -1, makes this a no-op, so a removal never
        // triggers an update before initData has run.
        if (imageAdapter == null
                || items == null
                || viewPager == null
                || currentPosition < 0) {
            return;
        }

        // The adapter is told of the change before the position is corrected, because the entry
        // has already been removed from items.
        imageAdapter.notifyDataSetChanged();
        if (items.size() == 0) {
            finish();
        } else {
            // Removing the last page leaves the index one past the end; with three items at index
            // 2, the size drops to 2 and the position moves back to 1.
            if (currentPosition == items.size()) {
                currentPosition--;
            }
            updatePageInfo(currentPosition);
            viewPager.setCurrentItem(currentPosition);
        }
    }

    /**
     * Both back views close the screen; tapping the pager toggles the bars the same way as
     * showHideListener.
     */
    private void bindListeners() {
        findViewById(R.id.tv_bottom_del).setOnClickListener(this);
        findViewById(R.id.iv_top_back).setOnClickListener(this);
        findViewById(R.id.prl_top_back).setOnClickListener(this);
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topBar.getVisibility() == View.VISIBLE) {
                    topBar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                } else {
                    topBar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Every swipe updates currentPosition, which all three removal actions read to
                // find the entry they act on.
                currentPosition = i;

                updatePageInfo(currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_top_back || id == R.id.prl_top_back) {
            finish();
        } else if (id == R.id.tv_bottom_del) {
            deleteCurrent();
        } else if (id == R.id.tv_reset) {
            recoverCurrent();
        } else if (id == R.id.tv_permanently_delete) {
            // Quick repeat taps are ignored so only one confirmation dialog opens; the removal
            // itself runs only from the dialog's confirm callback.
            if(CryptoUtils.isFastClick()){
                return;
            }
            DelConfirmDialog dialog_del = new DelConfirmDialog(this);
            dialog_del.setDescription(Html.fromHtml(getString(R.string.delete_alert)));
            dialog_del.setOnDeleteListener(() -> deleteCurrentPermanently());
            dialog_del.show();
        }
    }

    @Override
    protected void onCreate(Bundle newData) {
        super.onCreate(newData);
        setContentView(R.layout.file_management_big_image_activity_layout);
        initView();
        bindListeners();
        initData();
    }

    /**
     * The path comes from whichever of the three item types the entry is; any other type gives an
     * empty path. A size is shown only when the path names an existing regular file, otherwise the
     * text is empty.
     */
    private String getFileSizeText(int index) {
        if (items == null || index >= items.size()) {
            return "";
        }
        Object raw = items.get(index);
        File realFile = new File(
                raw instanceof BaseFileInfo ? ((BaseFileInfo) raw).path :
                        raw instanceof WareFileInfo ? ((WareFileInfo) raw).path :
                                raw instanceof String ? ((String) raw) : ""
        );
        if (realFile.exists() && realFile.isFile()) {
            long size = realFile.length();
            return StorageUtils.formatSize(size);
        }
        return "";
    }

    private void readScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private void removeRecentFile(BaseFileInfo file){
        if(file == null || CollectionUtils.isEmpty(recentFileItems) || TextUtils.isEmpty(file.path)){
            return;
        }
        // The iterator's own remove is used so the list can be changed while it is being walked;
        // only the first entry with a matching path is removed.
        Iterator<BaseFileInfo> iterator = recentFileItems.iterator();
        while(iterator.hasNext()) {
            BaseFileInfo next = iterator.next();
            if(null != next && TextUtils.equals(next.path,file.path)){
                iterator.remove();
                return;
            }
        }
    }

    private String formatPageCount(int position) {
        // Page numbers start at 1 for display; position 0 of 5 items gives "1/5", and a position
        // past the end gives an empty string.
        if (items != null && position + 1 <= items.size()) {
            return (position + 1) + "/" + items.size();
        } else {
            return "";
        }
    }

    /**
     * Flags the first entry in fileInfos whose path equals the given one, by setting hasDelete
     * instead of removing it, then stops.
     */
    private void markFileDeleted(WareFileInfo file) {
        if (fileInfos == null || file == null || TextUtils.isEmpty(file.path)) {
            return;
        }
        Iterator<WareFileInfo> iterator = fileInfos.iterator();
        while(iterator.hasNext()) {
            WareFileInfo next = iterator.next();
            if(null != next && file.path.equals(next.path)){
                next.hasDelete=true;
                return;
            }
        }
    }
    
    private void markFileDeletedCopy(WareFileInfo file) {
    	if (fileInfos == null || file == null || TextUtils.isEmpty(file.path)) {
    		return;
    	}
    	Iterator<WareFileInfo> iterator = fileInfos.iterator();
    	while(iterator.hasNext()) {
    		WareFileInfo next = iterator.next();
    		if(null != next && file.path.equals(next.path)){
    			next.hasDelete=true;
    			return;
    		}
    	}
    }
    
    /**
     * Every item type is turned into a one-element list of WareFileInfo; BaseFileInfo entries and
     * path strings are wrapped in a new WareFileInfo that carries only the path.
     */
    private void deleteCurrent() {
    	if (items != null && currentPosition < items.size()) {
    		String filePath = null;
    		Object raw = items.get(currentPosition);
    		WareFileInfo wareFileInfo = null;

    		List list = new ArrayList<>(1);
    		if (raw instanceof WareFileInfo) {
    			wareFileInfo = (WareFileInfo) raw;
    			list.add(wareFileInfo);
    			filePath = wareFileInfo.path;
    		} else if (raw instanceof BaseFileInfo) {
    			wareFileInfo = new WareFileInfo();
    			wareFileInfo.path = ((BaseFileInfo) raw).path;
    			list.add(wareFileInfo);
    			filePath = ((BaseFileInfo) raw).path;
    		} else if (raw instanceof String) {
    			filePath = ((String) raw);
    			wareFileInfo = new WareFileInfo();
    			wareFileInfo.path = filePath;
    			list.add(wareFileInfo);
    		}

    		// Recyclable items go to the recycle bin; otherwise the file is deleted on a
    		// background thread. In both cases the toast is shown right after the call is made,
    		// without waiting for the result.
    		if (recyclable) {
    			RecycleBinManager.getPresenter(0).doRecyclingFile(list, null);
    			showToast(getString(R.string.delete_success_to_recycle_bin));
    		} else {
    			final String finalFilePath = filePath;
    			AppExecutors.runInBackground(() -> {
    				if (!TextUtils.isEmpty(finalFilePath)) {
    					FileTreeUtils.deleteFileAt(finalFilePath);
    				}
    			});
    			showToast(getString(R.string.delete_success));
    		}
    		// The launching intent is reused as the result. For the file-list source it carries
    		// the removed path under deleted_file_path and isDelete set to true, and the matching
    		// fileInfos entry is flagged as deleted.
    		Intent intent = getIntent();
    		if (intent != null) {
    			if (sourceMode == FROM_FILE_LIST) {
    				Object obj = currentPosition >= items.size() ? null :
    					currentPosition < 0 ? null : items.get(currentPosition);
    					if (obj instanceof WareFileInfo) {
    						WareFileInfo file = (WareFileInfo) obj;
    						markFileDeletedCopy(file);
    						intent.putExtra("deleted_file_path", file.path);
    					}
    					intent.putExtra("isDelete", true);
    			}
    			setResult(RESULT_CANCELED, intent);
    		}
    		// The entry is taken out only after the result extras are built, because they read it
    		// from items at currentPosition.
    		items.remove(currentPosition);
    		refreshAfterRemoval();
    	}
    }

    /**
     * Only WareFileInfo entries carry a path here, so other entries, or an empty path, return
     * without any change.
     */
    private void recoverCurrent() {
        if (CollectionUtils.isEmpty(items) || currentPosition < 0 || currentPosition >= items.size()) {
            return;
        }
        Object obj = items.get(currentPosition);

        String path = "";
        if (obj instanceof WareFileInfo) {
            path = ((WareFileInfo) obj).path;
        }

        if (TextUtils.isEmpty(path)) {
            return;
        }

        // Only the recycle-bin source asks RecycleBinManager to restore the file; for any other
        // source the entry is only dropped from the pager.
        if (sourceMode == FROM_RECYCLE_BIN) {
            List<File> fileList = new ArrayList<>(1);
            fileList.add(new File(path));
            RecycleBinManager.getPresenter(0).doRecoverFile(fileList, null);
        }

        items.remove(currentPosition);
        ToastUtils.showLongToast(getString(R.string.recovered));
        refreshAfterRemoval();
    }

    /**
     * Invoked from the delete confirmation dialog. It follows the same path rules as
     * recoverCurrent but removes the file from the recycle bin for good instead of restoring it.
     */
    private void deleteCurrentPermanently() {
        if (CollectionUtils.isEmpty(items) || currentPosition < 0 || currentPosition >= items.size()) {
            return;
        }

        Object obj = items.get(currentPosition);
        String path = "";
        if (obj instanceof WareFileInfo) {
            path = ((WareFileInfo) obj).path;
        }

        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (sourceMode == FROM_RECYCLE_BIN) {
            List<File> fileList = new ArrayList<>(1);
            fileList.add(new File(path));
            RecycleBinManager.getPresenter(0).doDeleteFile(fileList, null);
        }

        items.remove(currentPosition);
        ToastUtils.showShortToast(getString(R.string.deleted));
        refreshAfterRemoval();
    }

    private void showToast(String msg) {
        ToastUtils.showShortToast(msg);
    }

}
