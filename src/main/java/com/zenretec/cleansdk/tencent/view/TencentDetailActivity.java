package com.zenretec.cleansdk.tencent.view;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melrevik.libclean.tencent.model.ListDataMode;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.base.ImmersiveActivity;
import com.zenretec.cleansdk.filecache.CategoryInfo;
import com.zenretec.cleansdk.tencent.presenter.TencentJunkPresenter;
import com.zenretec.cleansdk.widget.dialog.DelConfirmDialog;
import com.zenretec.cleansdk.widget.dialog.MarketDialogFactory;

import java.util.List;

/**
 * Files of one WeChat/QQ/picture category grouped by date, with export, recycle and delete. The
 * intent's action names the source ("clean_pic", ...) and "wechat_position" the category.
 */
public class TencentDetailActivity extends ImmersiveActivity implements TencentDetailMvpView, View.OnClickListener {

    public static final String EXTRA_POSITION = "wechat_position";

    /** What the screen asks of its list adapter. */
    public interface AdapterOp {
        void setData(List<ListDataMode> lists);
    }

    private TencentJunkPresenter presenter;
    private ExpandableListView listView;
    private FileGroupAdapter adapter;
    private TextView titleView;
    private TextView deleteView;
    private ExportProgressDialog exportDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tencent_detail);
        titleView = findViewById(R.id.tv_title);
        listView = findViewById(R.id.tencent_list);
        deleteView = findViewById(R.id.tv_delete);
        setClickListener(R.id.ib_top_back, this);
        setClickListener(R.id.tv_export, this);
        setClickListener(R.id.tv_recycle, this);
        deleteView.setOnClickListener(this);
        presenter = new TencentJunkPresenter(this);
        presenter.setChosenPosition(getIntent().getIntExtra(EXTRA_POSITION, 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_top_back) {
            onBackPressed();
        } else if (id == R.id.tv_export) {
            presenter.onExportBtnClick();
        } else if (id == R.id.tv_recycle) {
            presenter.onRecycleBtnClick();
        } else if (id == R.id.tv_delete) {
            presenter.onDeleteBtnClick();
        }
    }

    @Override
    public String getAction() {
        String action = getIntent().getAction();
        return action == null ? "" : action;
    }

    @Override
    public void initData(List<ListDataMode> files, int fileType, String title, boolean empty) {
        titleView.setText(title);
        adapter = new FileGroupAdapter(this, fileType, files, presenter, getAction());
        listView.setAdapter(adapter);
    }

    @Override
    public void setData(List<ListDataMode> lists) {
        if (adapter != null) {
            adapter.setData(lists);
        }
    }

    @Override
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void changeGroupCount() {
        refreshList();
    }

    /** The delete button shows its label with the selected size; it works while files are selected. */
    @Override
    public void setText(String label, int selectedCount) {
        if (deleteView != null) {
            deleteView.setText(label);
            deleteView.setEnabled(selectedCount > 0);
        }
    }

    private void confirm(CharSequence text, DelConfirmDialog.OnDeleteListener listener) {
        DelConfirmDialog dialog = new DelConfirmDialog(this);
        dialog.setDescription(text);
        dialog.setOnDeleteListener(listener);
        dialog.show();
    }

    @Override
    public void showDialogConfirmDelete(int count) {
        if (count > 0) {
            confirm(Html.fromHtml(getString(R.string.delete_alert)), () -> presenter.remove());
        }
    }

    @Override
    public void showDialogConfirmRecycle(int count) {
        if (count > 0) {
            confirm(Html.fromHtml(getString(R.string.delete_alert_2, String.valueOf(count))), () -> presenter.recycle());
        }
    }

    @Override
    public void showDialogConfirmExport(int count) {
        if (count <= 0) {
            return;
        }
        String limit = presenter.checkExportFileLimit();
        if (limit != null) {
            android.widget.Toast.makeText(this, limit, android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        presenter.export(0);
    }

    @Override
    public void showExportDialog(boolean show, int count) {
        if (show) {
            exportDialog = MarketDialogFactory.createTencentView(this);
            exportDialog.setMax(count);
            exportDialog.show();
        } else if (exportDialog != null) {
            exportDialog.dismiss();
            exportDialog = null;
        }
    }

    @Override
    public void changeExportProgress(int current) {
        if (exportDialog != null) {
            exportDialog.setProgress(current);
        }
    }

    @Override
    public void showExportComplete(CategoryInfo categoryInfo) {
        android.widget.Toast.makeText(this, R.string.has_export, android.widget.Toast.LENGTH_SHORT).show();
        refreshList();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        if (exportDialog != null) {
            exportDialog.dismiss();
            exportDialog = null;
        }
    }

    @Override
    public void showError() {
        finish();
    }
}
