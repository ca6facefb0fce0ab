/*
 * Shows the pictures of one junk-picture category, picked by the name in the launch intent, and
 * lets the user select them and move them to the recycle bin. onCreate resolves the category from
 * the PicJunkManager content and builds the title bar and the clean button. It then binds a
 * PicCleanDetailAdapter for that category. Every selection change from the adapter or from the
 * select-all box goes through updateCleanButton, which keeps the button label, its enabled state
 * and the select-all box in step. Deletions, whether from the confirm dialog or from a returned
 * result, remove files from the adapter and then call finishIfEmpty. That method moves on to
 * PicCleanOverActivity once the category is empty.
 */
package com.zenretec.cleansdk.pic;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melrevik.libclean.pic.PicJunkManager;
import com.melrevik.libclean.pic.scan.PicJunkCategory;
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
import com.zenretec.cleansdk.pic.adapter.PicCleanDetailAdapter;
import com.zenretec.cleansdk.recyclebin.presenter.RecycleBinManager;
import com.zenretec.cleansdk.widget.CapsuleButton;
import com.zenretec.cleansdk.widget.RecyclerViewPlus;
import com.zenretec.cleansdk.widget.dialog.DelConfirmDialog;

import java.util.List;

/**
 * Implements the dialog's delete callback itself, so a confirmed delete lands in onDelete on this
 * activity.
 */
public class PicCleanDetailActivity extends ImmersiveActivity implements DelConfirmDialog.OnDeleteListener{

    /**
     * Key of the string extra that names the category to show; it must match a category's
     * getFileName to load any data.
     */
    public static final String EXTRA_PIC_SCAN_NAME = "pic_scan_name";
    /**
     * Request code whose results onActivityResult handles; the returned intent is read for
     * "isDelete" and "deleted_file_path".
     */
    public static final int REQUEST_CODE_DELETE = 2;
    private PicCleanDetailAdapter adapter;
    private CapsuleButton cleanButton;
    private String scanName;
    /**
     * Stays null when the extra is missing or no category matches; the adapter is then built with
     * null and finishIfEmpty treats this as empty.
     */
    private PicJunkCategory category;
    private FrameLayout bottomLayout;
    private View dividerView;
    private String unusedTitle;
    private TextView rightText;
    private ImageView selectAllView;


    /**
     * Must run before initRecycler, because the adapter is created from the category found here.
     * The title is set only when a non-empty name is given.
     */
    private void parseIntent() {
        if (getIntent() == null) {
            return;
        }
        scanName = getIntent().getStringExtra(EXTRA_PIC_SCAN_NAME);
        if(TextUtils.isEmpty(scanName)){
            return;
        }
        TextView tv = findViewById(R.id.tv_title);
        tv.setText(scanName);
        TencentContent content = PicJunkManager.getInstance().getContent();
        if (content == null || content.getDatas() == null) {
            return;
        }
        // Takes the first PicJunkCategory whose file name equals the extra; other junk types with
        // the same name are skipped.
        for (TencentJunkFileType type : content.getDatas()) {
            if (type instanceof PicJunkCategory) {
                if (scanName.equals(type.getFileName())) {
                    category = (PicJunkCategory) type;
                    return;
                }
            }
        }
    }

    /**
     * Depends on initTitleBar and initCleanButton having run first. The data-change listener
     * writes to dividerView, bottomLayout, rightText and selectAllView, which those methods
     * assign.
     */
    private void initRecycler() {
        RecyclerViewPlus mRecyclerView = findViewById(R.id.rv_list);
        View mEmptyView =  super.findViewById(R.id.v_empty);
        // Sets the category-specific empty text before the view is handed to the list, so the
        // first empty state already shows it.
        updateEmptyView(mEmptyView);
        mRecyclerView.setEmptyView(mEmptyView);
        // Hides the bottom bar, the divider and both select-all controls while the list is empty,
        // and shows them again once items exist.
        mRecyclerView.setOnDataChangeListener(is_empty -> {
            if (is_empty) {
                dividerView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                rightText.setVisibility(View.GONE);
                selectAllView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.VISIBLE);
                selectAllView.setVisibility(View.VISIBLE);
            }
        });
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        adapter = new PicCleanDetailAdapter(this, category);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemCheckChangeListener(() -> updateCleanButton());
        adapter.notifyDataSetChanged();
    }

    /**
     * Also looks up the divider and bottom bar here, because the recycler's empty listener toggles
     * them.
     */
    private void initCleanButton() {
        cleanButton = findViewById(R.id.tv_clean_btn);
        cleanButton.setOnClickListener(v -> {
            // With nothing selected the click does nothing; normally the button is also disabled
            // by updateCleanButton in that state.
            if (adapter == null || adapter.getSelectedCount() <= 0) {
                return;
            }
            DelConfirmDialog dialog = new DelConfirmDialog(PicCleanDetailActivity.this);
            int count = adapter.getSelectedCount();
            // The selected count is put into the delete_alert_2 template; for example, 3 selected
            // files give the template filled with "3", parsed as HTML.
            dialog.setDescription( Html.fromHtml(AppContextHolder.getContext().getString(R.string.delete_alert_2, String.valueOf(count))));
            dialog.setOnDeleteListener(this);
            dialog.show();
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setType("picClean")
                    .setPageName("scanFinish")
                    .setPosition("delete")
                    .build());
        });
        dividerView = findViewById(R.id.divider);
        bottomLayout = findViewById(R.id.fl_bottom);
    }


    /**
     * Reuses the launching intent as the result data, so the caller gets back its own extras plus
     * flag_change=true.
     */
    private void setResultChanged() {
        Intent intent = getIntent();
        intent.putExtra("flag_change", true);
        setResult(RESULT_OK, intent);
    }

    private void initTitleBar() {
        findViewById(R.id.ll_title).setBackgroundResource(R.color.white);
        ((ImageView) findViewById(R.id.iv_top_back)).setImageResource(R.drawable.titlebar_back);
        findViewById(R.id.ib_top_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_text1));
        // The "全选" label and its checkbox form the select-all control. Both are hidden by the
        // recycler listener when the list is empty.
        rightText = findViewById(R.id.tv_right);
        rightText.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_text1));
        rightText.setText("全选");
        rightText.setVisibility(View.VISIBLE);
        selectAllView = findViewById(R.id.iv_top_right);
        selectAllView.setBackgroundResource(R.drawable.checkbox_bg_2);
        selectAllView.setSelected(false);
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectAllView == null || adapter == null)
                    return;
                // Flips the box and applies the new state to every item in the adapter.
                // updateCleanButton then re-syncs the box from the adapter, so if nothing ends up
                // selected the box is cleared again.
                if (selectAllView.isSelected()) {
                    selectAllView.setSelected(false);
                    adapter.selectAll(false);
                } else {
                    selectAllView.setSelected(true);
                    adapter.selectAll(true);
                }
                updateCleanButton();
            }
        });
    }


    /**
     * Judges emptiness by the category's current size, not by the adapter. A null category or a
     * size of 0 counts as empty, which opens the finish screen and closes this one.
     */
    private void finishIfEmpty() {
        if (category != null && category.getCurrentSize() > 0) {
            return;
        }
        Intent intent = new Intent(PicCleanDetailActivity.this, PicCleanOverActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Every way out, including the back button and finishIfEmpty, reports RESULT_OK with
     * flag_change=true.
     */
    @Override
    public void finish() {
        setResultChanged();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE_DELETE && intent != null && adapter != null) {
            boolean isDelete = intent.getBooleanExtra("isDelete", false);
            String deletePath = intent.getStringExtra("deleted_file_path");
            // Only a confirmed delete with a non-empty path updates the list. Other returns leave
            // the selection as it was.
            if(isDelete && !TextUtils.isEmpty(deletePath)) {
                adapter.removeFile(deletePath);
                updateCleanButton();
                finishIfEmpty();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_clean_detail);
        // The order matters: the category comes first, the views the recycler listener needs come
        // next, then the recycler, and finally the button state for the initial selection.
        parseIntent();
        initTitleBar();
        initCleanButton();
        initRecycler();
        updateCleanButton();
    }

    /**
     * Returns early until the adapter exists, which only happens after initRecycler.
     */
    private void updateCleanButton() {
        if (adapter == null) {
            return;
        }
        int selectCount = adapter.getSelectedCount();
        long selectSize = adapter.getSelectedSize();
        // With a selection the label shows the formatted size first and the count second. For
        // example, 2 files totalling 1536000 bytes give pic_clean_detail_clean filled with
        // StorageUtils.formatSize(1536000) and "2".
        if (selectCount != 0) {
            String selectCountStr = "" + selectCount;
            String selectSizeStr = StorageUtils.formatSize(selectSize);
            cleanButton.setText(AppContextHolder.getContext().getString(R.string.pic_clean_detail_clean, selectSizeStr, selectCountStr));
            cleanButton.setEnabled(true);
        } else {
            // With no selection the button falls back to the plain "删除" label, is disabled, and
            // the select-all box is cleared.
            cleanButton.setText("删除");
            if(selectAllView != null) {
                selectAllView.setSelected(false);
            }
            cleanButton.setEnabled(false);
        }
        // Checked after the branch above, so a fully selected list always ends with the select-all
        // box on.
        if(adapter.isAllSelected()) {
            if(selectAllView != null) {
                selectAllView.setSelected(true);
            }
        }
    }

    @Override
    public void onDelete() {
        // The selected files are captured before removal, so the same list goes both to the
        // recycle bin and to adapter.removeFiles.
        List<WareFileInfo> fileInfos = adapter.getSelectedFiles();
        // Presenter 0 receives the files with no callback. The toast and the list update follow
        // straight away, without waiting for the recycling to finish.
        RecycleBinManager.getPresenter(0).doRecyclingFile(fileInfos, null);
        ToastUtils.showShortToast(getString(R.string.deleted));
        if(adapter != null) {
            adapter.removeFiles(fileInfos);
        }
        updateCleanButton();
        finishIfEmpty();
    }


    /**
     * Swaps the empty-state text for three known category names: WeChat pictures, screenshots and
     * fuzzy images. Any other name keeps the layout's default text.
     */
    private void updateEmptyView(View mEmptyView){
        if(TextUtils.isEmpty(scanName)){
            return;
        }
        if (mEmptyView != null) {
            if (scanName.equals(AppContextHolder.getContext().getString(R.string.pic_wx))) {
                TextView emptyText = mEmptyView.findViewById(R.id.tv_empty_pic);
                emptyText.setText(AppContextHolder.getContext().getString(R.string.wx_pic_empty));
            } else if (scanName.equals(AppContextHolder.getContext().getString(R.string.pic_screen_shot))) {
                TextView emptyText = mEmptyView.findViewById(R.id.tv_empty_pic);
                emptyText.setText(AppContextHolder.getContext().getString(R.string.screen_shot_pic_empty));
            } else if (scanName.equals(getString(R.string.fuzzy_images))) {
                TextView emptyText = mEmptyView.findViewById(R.id.tv_empty_pic);
                emptyText.setText(AppContextHolder.getContext().getString(R.string.fuzzy_images_empty));
            }
        }
    }

}
