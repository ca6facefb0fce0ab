/*
 * Binds each task row of the square dialog's list: icon, a styled title with an optional reward, a
 * progress bar and a state label. When the reward is positive, the title becomes the name plus "
 * +N" plus five spaces. The name is tinted, the reward is bolded and tinted, and the last four
 * spaces are covered by a coin image span.
 */
package com.seltarel.light2345.main.dialog;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.utils.ResourceUtils;
import com.seltarel.light2345.main.bean.SquareTaskInfo;
import com.seltarel.light2345.view.AlignedImageSpan;

import java.util.List;

public class SquareDialogAdapter extends BaseQuickAdapter<SquareTaskInfo.TaskListBean, BaseViewHolder> {

    public SquareDialogAdapter(@Nullable List<SquareTaskInfo.TaskListBean> taskList) {
        super(R.layout.main_square_dialog_task_item, taskList);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SquareTaskInfo.TaskListBean bean) {
        ImageView taskIcon = baseViewHolder.getView(R.id.task_icon);
        GlideUtil.loadImageWithPlaceholder(mContext, bean.iconUrl, taskIcon);
        if (!TextUtils.isEmpty(bean.taskName)) {
            baseViewHolder.setVisible(R.id.task_name, true);
            // Example: name "Read" with value 10 gives " +10     ", so length is 4 + 9 = 13. Bold
            // and coin color cover indices 4 to 8, which is " +10" plus one space. The image
            // covers indices 9 to 12. A value of 0 or less leaves a lone space, which trim()
            // empties, so only the name is styled.
            String taskValue = " ";
            if (bean.taskValue > 0) {
                taskValue = taskValue + "+" + bean.taskValue;
                taskValue += "     ";
            }
            SpannableStringBuilder titleStyle = new SpannableStringBuilder(bean.taskName + taskValue);
            int length = bean.taskName.length() + taskValue.length();
            int taskNameLength = bean.taskName.length();
            //标题内容的颜色
            titleStyle.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(mContext, R.color.main_task_title_text)), 0, taskNameLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The end offset length - 5 + 1 relies on the exact five trailing spaces appended
            // above; changing that padding shifts the bold and image ranges.
            if (!TextUtils.isEmpty(taskValue.trim())) {
                //加粗
                titleStyle.setSpan(new StyleSpan(Typeface.BOLD), taskNameLength, length - 5 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                titleStyle.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(mContext, R.color.main_task_coin_text)), taskNameLength, length - 5 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                AlignedImageSpan alignedImageSpan = new AlignedImageSpan(mContext, R.drawable.main_home_gold_icon, 2);
                titleStyle.setSpan(alignedImageSpan, length - 5 + 1, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            baseViewHolder.setText(R.id.task_name, titleStyle);
        } else {
            baseViewHolder.setVisible(R.id.task_name, false);
        }
        ProgressBar progressBar = baseViewHolder.getView(R.id.task_progress);
        // The max is set before the progress so the progress is measured against this row's total
        // rather than the previous bound value.
        progressBar.setMax(bean.totalProgress);
        progressBar.setProgress(bean.progress);
        // Finished rows show the finished string; others show "progress/total", for example "3/5".
        if (bean.hasFinish()) {
            baseViewHolder.setText(R.id.task_finish_state, ResourceUtils.getString(mContext, R.string.dialog_new_welfare_finished));
        } else {
            baseViewHolder.setText(R.id.task_finish_state, bean.progress + "/" + bean.totalProgress);
        }
    }
}
