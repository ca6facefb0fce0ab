/*
 * Binds one picture-category row, choosing among four layouts from the model's delete status and
 * picture count: finished (status 2), cleaning (status 1) with a rotating indicator, idle with
 * thumbnails and size, and an empty-result layout when the count is zero or less. The constructor
 * stores the row position, the row click listener and the action-button listener, and apply uses
 * them when it wires click handlers. bindImages fills up to four thumbnail slots from the model's
 * path array and shows a "+N" overflow label. Every branch sets the visibility of each shared view
 * it depends on, so a reused holder never keeps state from a previous row.
 */
package com.zenretec.cleansdk.pic.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.melrevik.libclean.pic.scan.PicJunkCategory;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.DensityUtils;
import com.melrevik.libclean.common.StorageUtils;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.task.HolderTask;
import com.zenretec.cleansdk.tencent.listener.RecyclerViewClickListener;

public class PicItemBinder extends HolderTask<PicCleanAdapter.InnerViewHolderPic, PicJunkCategory> {

    /**
     * Position handed back to clickListener on a tap; it is fixed at construction, not read from
     * the holder.
     */
    private int position;

    /**
     * Row tap target; when null, taps on the row do nothing.
     */
    private RecyclerViewClickListener clickListener;

    /**
     * Used only to load the rotate animation; strings, colours and other resources come from
     * AppContextHolder.
     */
    private Context context;

    /**
     * Attached to the clean button only on the row whose name matches the pic_garbage string.
     */
    private View.OnClickListener actionClickListener;

    public PicItemBinder(Context context, RecyclerViewClickListener clickListener, int position, PicCleanAdapter.InnerViewHolderPic holder, PicJunkCategory model, View.OnClickListener actionClickListener) {

        super(holder, model);
        this.position = position;
        this.clickListener = clickListener;
        this.context = context;
        this.actionClickListener = actionClickListener;
    }

    /**
     * Returns without changes when holder or model is null. The row listener is set first, and
     * only the status-2 branch removes it again.
     */
    @Override
    public void apply(PicCleanAdapter.InnerViewHolderPic holder, PicJunkCategory model) {

        if (holder == null || model == null) return;
        holder.nameText.setText(model.getFileName());
        holder.itemView.setOnClickListener(v -> {

            if (clickListener != null) {

                clickListener.onClick(v, position);
            }
        });
        // 2: clean finished
        if (model.getDeleteStatus() == 2) {

            holder.clearButton.setVisibility(View.VISIBLE);
            holder.totalSizeText.setVisibility(View.VISIBLE);
            holder.cleaningImage.setVisibility(View.GONE);
            // The status-1 branch starts a rotation only when getAnimation returns null, so
            // clearing here keeps an old rotation from staying attached to this view when it is
            // reused.
            holder.cleaningImage.clearAnimation();

            holder.fourPicLayout.setVisibility(View.GONE);// 清理完成后隐藏缩略图布局
            holder.cleanButtonLayout.setVisibility(View.GONE);//清理完成后清理按钮不显示

            holder.totalSizeText.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_clean_over));
            holder.totalSizeText.setText(AppContextHolder.getContext().getString(R.string.pic_clean_over));
            // Right padding is 5dp here but 10dp in the other branches, so every branch sets it to
            // undo whatever the last bind left.
            holder.totalSizeText.setPadding(0, 0, DensityUtils.dp2px(5.0F), 0);
            holder.clearButton.setBackgroundResource(R.drawable.sdyh_img_complete);

            // Clearing the listener set just above makes a finished row ignore taps.
            holder.itemView.setOnClickListener(null);
        } else {

            // Any positive count shows thumbnails before the status-1 check; zero or less falls
            // through to the empty-result layout.
            int count = model.getPicCount();
            if (count > 0) {

                holder.fourPicLayout.setVisibility(View.VISIBLE);
                bindImages(holder, model, count);

                // 1: cleaning in progress
                if (model.getDeleteStatus() == 1) {

                    holder.clearButton.setVisibility(View.GONE);
                    holder.totalSizeText.setVisibility(View.GONE);
                    holder.cleaningImage.setVisibility(View.VISIBLE);
                    // Starting the rotation only when none is attached keeps repeated binds during
                    // cleaning from restarting it on every refresh.
                    if (holder.cleaningImage.getAnimation() == null) {

                        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
                        LinearInterpolator lin = new LinearInterpolator();
                        // A linear interpolator keeps the spin at a constant speed, with no easing
                        // at the ends of each cycle.
                        operatingAnim.setInterpolator(lin);
                        holder.cleaningImage.startAnimation(operatingAnim);
                    }
                    holder.cleanButtonLayout.setVisibility(View.VISIBLE);
                    holder.cleanButtonText.setText(AppContextHolder.getContext().getString(R.string.pic_cleanning));
                    holder.cleanButtonText.setBackgroundResource(R.drawable.bg_pic_clean_btn_gray);
                    holder.cleanButtonText.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_pic_cleanning));
                    // Clicks stay off while cleaning; the idle garbage branch turns them back on
                    // when it re-attaches actionClickListener.
                    holder.cleanButtonText.setClickable(false);
                } else {

                    holder.clearButton.setVisibility(View.VISIBLE);
                    holder.totalSizeText.setVisibility(View.VISIBLE);
                    holder.cleaningImage.setVisibility(View.GONE);
                    holder.cleaningImage.clearAnimation();

                    // Only the row whose file name equals the pic_garbage string gets the clean
                    // button; every other category hides it.
                    if (AppContextHolder.getContext().getString(R.string.pic_garbage).equals(model.getFileName())) {

                        holder.cleanButtonLayout.setVisibility(View.VISIBLE);
                        holder.cleanButtonText.setBackgroundResource(R.drawable.bg_pic_clean_btn_normal);
                        holder.cleanButtonText.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.pic_clean_btn_txt_clean_color));

                        // With a null actionClickListener, the button is styled as active but
                        // keeps whatever clickable state and listener it had before.
                        if (actionClickListener != null) {

                            holder.cleanButtonText.setClickable(true);
                            holder.cleanButtonText.setOnClickListener(actionClickListener);
                        }
                    } else {

                        holder.cleanButtonLayout.setVisibility(View.GONE);// 非垃圾图片隐藏清理按钮
                    }

                    String totalSize = StorageUtils.formatSize(model.getCurrentSize());
                    holder.totalSizeText.setText(totalSize);
                    holder.totalSizeText.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_pic_scan_size));
                    holder.totalSizeText.setPadding(0, 0, DensityUtils.dp2px(10.0F), 0);
                    holder.cleanButtonText.setText(AppContextHolder.getContext().getString(R.string.pic_clean_all_txt));
                    holder.clearButton.setBackgroundResource(R.drawable.icon_public_arrow);
                }
            } else {

                // A count of zero or less hides the thumbnails and the clean button and shows the
                // empty-result text in grey.
                holder.clearButton.setVisibility(View.VISIBLE);
                holder.totalSizeText.setVisibility(View.VISIBLE);
                holder.cleaningImage.setVisibility(View.GONE);
                holder.cleaningImage.clearAnimation();
                holder.fourPicLayout.setVisibility(View.GONE);
                holder.cleanButtonLayout.setVisibility(View.GONE);
                holder.totalSizeText.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_999999));
                holder.totalSizeText.setText(AppContextHolder.getContext().getString(R.string.pic_scan_result_empty));
                holder.totalSizeText.setPadding(0, 0, DensityUtils.dp2px(10.0F), 0);
                holder.clearButton.setBackgroundResource(R.drawable.icon_public_arrow);
            }
        }
    }

    private void bindImages(PicCleanAdapter.InnerViewHolderPic holder, PicJunkCategory category, int count) {

        if (holder == null || category == null) return;
        // Above four pictures, the label shows count minus three: count 7 gives "+4", count 5
        // gives "+2". At four or fewer, it is hidden.
        if (count > 4) {

            holder.sizeText.setText("+" + (count - 3));
            holder.sizeText.setVisibility(View.VISIBLE);
        } else {

            holder.sizeText.setVisibility(View.GONE);
        }

        // Indexes up to 3 are guarded only by count, so the model must supply at least min(count,
        // 4) path entries.
        String[] arrays = category.getPicPaths();
        if (count >= 1 && !TextUtils.isEmpty(arrays[0])) {

            holder.picOne.setVisibility(View.VISIBLE);
            holder.picOne.setImageURI(Uri.parse("file://" + arrays[0]));
        } else {

            holder.picOne.setVisibility(View.GONE);
        }

        if (count >= 2 && !TextUtils.isEmpty(arrays[1])) {

            holder.picTwo.setVisibility(View.VISIBLE);
            holder.picTwo.setImageURI(Uri.parse("file://" + arrays[1]));
        } else {

            holder.picTwo.setVisibility(View.GONE);
        }

        if (count >= 3 && !TextUtils.isEmpty(arrays[2])) {

            holder.picThree.setVisibility(View.VISIBLE);
            holder.picThree.setImageURI(Uri.parse("file://" + arrays[2]));
        } else {

            holder.picThree.setVisibility(View.GONE);
        }

        if (count >= 4 && !TextUtils.isEmpty(arrays[3])) {

            holder.picFour.setVisibility(View.VISIBLE);
            holder.picFour.setImageURI(Uri.parse("file://" + arrays[3]));
        } else {

            holder.picFour.setVisibility(View.GONE);
        }
    }
}
