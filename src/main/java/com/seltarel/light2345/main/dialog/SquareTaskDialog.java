/*
 * Shows a fixed-width, non-cancelable popup listing square tasks through SquareDialogAdapter.
 * onCreate inflates the layout with the computed layout params, then wires the list and the close
 * button. It then disables cancel, so the close view is the only dismiss path inside the dialog.
 */
package com.seltarel.light2345.main.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.view.PopupDialog;
import com.seltarel.light2345.main.bean.SquareTaskInfo;

import java.util.List;

public class SquareTaskDialog extends PopupDialog {

    private static final int DIALOG_WIDTH = 270;

    private RecyclerView recyclerView;
    private SquareDialogAdapter adapter;
    private ImageView closeView;
    private List<SquareTaskInfo.TaskListBean> tasks;

    public SquareTaskDialog(Context context, List<SquareTaskInfo.TaskListBean> tasks) {
        super(context, R.style.Common_CustomDialogTransparent);
        this.tasks = tasks;
    }

    private void initViews() {
        //初始化控件
        recyclerView = findViewById(R.id.task_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SquareDialogAdapter(tasks);
        recyclerView.setAdapter(adapter);
        closeView = findViewById(R.id.task_iv_close);
        closeView.setOnClickListener(view -> {
            this.dismiss();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before initViews, since initViews looks up views from this
        // content. The layout is inflated with the application context rather than the dialog's
        // own context.
        setContentView(LayoutInflater.from(AppContextHolder.getApplication()).inflate(R.layout.main_square_task_dialog, null), createLayoutParams());
        initViews();
        // With cancel disabled, back presses do not dismiss the dialog; only the close view's
        // click does.
        setCancelable(false);
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        // Width is 270 dp converted to pixels for the current display, and the height wraps the
        // list's content.
        int dialogWidth = DisplayUtils.dpToPx(this.getContext(), DIALOG_WIDTH);
        return new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static SquareTaskDialog newInstance(Context context, List<SquareTaskInfo.TaskListBean> task) {
        // Builds the dialog without showing it; the task list is handed to the adapter when the
        // dialog is created.
        return new SquareTaskDialog(context, task);
    }
}
