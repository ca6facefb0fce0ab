/*
 * Shows the picture-clean screen, which has a header with the total junk size, a list of picture
 * categories and a title bar whose colour follows that size. After storage permission is granted,
 * init builds the views, the header and the PicCleanPresenter, and handleRedirect may open a
 * sub-screen straight away. If permission is denied, the screen finishes. The TencentCleanView
 * methods drive the scan animation and the refreshes on the UI thread. Heights measured after
 * layout (title, header, status-bar mask) size the scan overlay. Every sub-screen opens with
 * request code 16, so its result can trigger a refresh.
 */
package com.zenretec.cleansdk.pic;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;

import com.melrevik.libclean.CleanRecorder;
import com.melrevik.libclean.executor.AppExecutors;
import com.melrevik.libclean.pic.PicJunkManager;
import com.melrevik.libclean.pic.scan.PicJunkCategory;
import com.melrevik.libclean.permission.PermissionHelper;
import com.melrevik.libclean.permission.ActivityUtils;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.FileTreeUtils;
import com.melrevik.libclean.utils.SizeFormatter;
import com.melrevik.libclean.utils.statistic.StatisticEvent;
import com.melrevik.libclean.utils.statistic.StatisticSpec;
import com.melrevik.libclean.common.StorageUtils;
import com.galdetix.epermission.callback.MultiPermissionCallback;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.animation.PropertyAnimationUtils;
import com.zenretec.cleansdk.animation.ViewAnimationHelper;
import com.zenretec.cleansdk.dumpclean.BaseCleanActivity;
import com.zenretec.cleansdk.util.StatusBarUtils2;
import com.zenretec.cleansdk.pic.adapter.PicCleanAdapter;
import com.zenretec.cleansdk.pic.similar.SimilarPicCleanActivity;
import com.zenretec.cleansdk.recyclebin.RecycleBinActivity;
import com.zenretec.cleansdk.tencent.listener.RecyclerViewClickListener;
import com.zenretec.cleansdk.tencent.view.TencentCleanView;
import com.zenretec.cleansdk.tencent.view.TencentDetailActivity;
import com.zenretec.cleansdk.ui.scroll.ItemExposeDetector;
import com.zenretec.cleansdk.ui.scroll.OnItemExposeListener;
import com.zenretec.cleansdk.widget.RecyclerViewPlus;

import java.util.List;

/**
 * <p>
 * 图片清理页
 */

public class PicCleanActivity extends BaseCleanActivity implements TencentCleanView {
    /**
     * Intent extra read by handleRedirect; its value is one of the REDIRECT_* constants, and a
     * missing extra means REDIRECT_NONE.
     */
    public static final String EXTRA_KEY_REDIRECT = "extra_key_redirect";
    public static final int REDIRECT_NONE = 0;
    public static final int REDIRECT_SIMILAR = 1;
    public static final int REDIRECT_FUZZY = 2;

    /**
     * Status-bar height, set only by setupStatusBarMask on API 19+ with a positive height;
     * otherwise it stays 0 and adds nothing to the overlay height in startAnim.
     */
    private int maskHeight;
    private RecyclerViewPlus recyclerView;
    /** The title background now shown: the transition last started by the size level. */
    private TransitionDrawable currentBackground;
    private PicCleanAdapter adapter;

    private PicCleanPresenter cleanManager;

    private View headerView;
    private View titleLayout;
    private View maskView;
    private View aniView;

    private TextView moreFunDescText;

    private TextView sizeText;
    private TextView unitText;
    private TextView proposalCleanText;

    /**
     * Measured title and header heights, first set by one-shot layout listeners and read again on
     * each window focus gain; startAnim adds them to maskHeight to size the overlay.
     */
    private int titleHeight;
    private int headerHeight;

    /**
     * Makes the first successful stopAnim play the header shrink animation; later successful calls
     * only refresh the header text.
     */
    private boolean cleanOverShown=false;
    /**
     * Holds the last isScanFinished() value read in onWindowFocusChanged; the animation starts
     * only while it is false.
     */
    private boolean scanning= true;

    /**
     * Runs only from the permission-granted callback, so none of the views, the presenter or the
     * adapter exist before storage permission is given.
     */
    private void init() {
        initView();

    }

    private void initView() {
        TextView titleText = (TextView) super.findViewById(R.id.tv_title);
        TextView RightText = (TextView) super.findViewById(R.id.tv_right);
        // Hides the prl_right container and uses tv_right as a text button that opens the recycle
        // bin screen.
        super.findViewById(R.id.prl_right).setVisibility(View.GONE);
        RightText.setVisibility(View.VISIBLE);
        RightText.setText(getString(R.string.recycle_bin));
        titleText.setText(R.string.pic_clean);
        RightText.setOnClickListener(v -> startActivity(new Intent(PicCleanActivity.this, RecycleBinActivity.class)));


        findViewById(R.id.ib_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        aniView = super.findViewById(R.id.ani_view);

        titleLayout = super.findViewById(R.id.ll_title);
        moreFunDescText = findViewById(R.id.tv_more_fun_desc);

        // Records the title height once after its first layout, then removes the listener so it
        // does not run on every later layout pass; API levels below 16 only have the older removal
        // method name.
        ViewTreeObserver vto = titleLayout.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    titleHeight = titleLayout.getHeight();
                    if (Build.VERSION.SDK_INT < 16) {
                        titleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        titleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
        //设置列表
        initRecyclerView();
        setupStatusBarMask();

    }

    /**
     * Ends the scan overlay on the UI thread. A false result only clears the animation, re-enables
     * list touches and sets the static background for the current total. A true result also
     * shrinks the number area the first time and refreshes the header text afterwards.
     */
    @Override
    public void stopAnim(final boolean result) {
        Task.UI_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The task may run after the activity is finishing or destroyed, so it returns
                // before touching views.
                if (ActivityUtils.isInvalid(PicCleanActivity.this)) return;
                if (null != aniView && null != recyclerView) {
                    aniView.clearAnimation();
                    aniView.setVisibility(View.GONE);
                    // Removes the touch blocker installed by startAnim so the list can be scrolled
                    // and tapped again.
                    recyclerView.setOnTouchListener(null);

                    if (cleanManager != null) {
                        //扫描背景页
                        setBackgroundByGarbageSize(cleanManager.getTotalSize());
                    }

                    if (result) {
                        if (!cleanOverShown) {
                            cleanOverShown=true;
                            shrinkNumberLayout();
                        } else {
                            updateTotalSizeText();
                        }
                    }

                }
                // After a finished scan, the extra-features description is shown only when nothing
                // was found (total 0) and hidden otherwise.
                if (result && cleanManager != null && moreFunDescText != null) {
                    moreFunDescText.setVisibility(cleanManager.getTotalSize()>0 ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    /**
     * Blocks all list touches with a listener that consumes every event. After 100 ms it shows the
     * looping overlay, but only if the presenter still reports the scan as unfinished.
     */
    @Override
    public void startAnim() {
        if(null != recyclerView){
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        if(null != aniView) {
            aniView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ActivityUtils.isInvalid(PicCleanActivity.this)) return;

                    if (null != aniView && cleanManager != null && !cleanManager.isScanFinished()) {
                    // The overlay covers header, title bar and status-bar mask; for example,
                    // header 600 + title 150 + mask 72 gives 822 px.
                    aniView.getLayoutParams().height = headerHeight + titleHeight + maskHeight;
                    aniView.setVisibility(View.VISIBLE);
                    aniView.requestLayout();
                    ViewAnimationHelper.startLoopAnimation(PicCleanActivity.this, aniView);
                }
                }
            }, 100);
        }
    }

    /**
     * Loading start and end both just redraw the list and header without recounting categories.
     */
    @Override
    public void showLoading() {
        updateData(false);
    }

    @Override
    public void hideLoading() {
        updateData(false);
    }

    @Override
    public void showError() {

    }

    @Override
    public String getAction() {
        return "clean_pic";
    }

    @Override
    public void updateScanData(TencentContent content, boolean scanFinished) {

    }

    /**
     * With categoryChanged false the adapter rebuilds its items and redraws everything; with true
     * it only updates category counts without a notifyDataSetChanged. In both cases the header
     * number, unit and title-colour transition are updated from the presenter's total size.
     */
    @Override
    public void updateData(final boolean categoryChanged) {
        Task.UI_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isInvalid(PicCleanActivity.this)) return;
                if (recyclerView != null) {
                    if (!categoryChanged) {
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter instanceof PicCleanAdapter) {
                            ((PicCleanAdapter) adapter).refresh();
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter instanceof PicCleanAdapter) {
                            ((PicCleanAdapter) adapter).updateCategoryCounts();
                        }
                    }
                }

                if (cleanManager != null && sizeText != null && unitText != null) {
                    long totalSize = cleanManager.getTotalSize();
                    String[] result = SizeFormatter.splitSize(totalSize);
                    // The size and unit labels are updated only when splitSize returns exactly two
                    // parts; any other result keeps the previous text.
                    if (result != null && result.length == 2) {
                        sizeText.setText(result[0]);
                        unitText.setText(result[1]);
                    }
                    applyBackgroundTransition(totalSize);
                }
            }
        });
    }

    /**
     * On API 19+ makes the status bar transparent with light icons and sizes mask_view to the
     * status-bar height so content starts below it. If the height is not positive, maskView stays
     * null, so later background updates skip the mask.
     */
    private void setupStatusBarMask() {
        if(Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = StatusBarUtils2.getStatusBarHeight();
            if(statusBarHeight <= 0) return;
            StatusBarUtils2.setTransparentStatusBar(this, true);
            StatusBarUtils2.setStatusBarDarkMode(this,false);
            maskHeight = statusBarHeight;
            maskView = super.findViewById(R.id.mask_view);
            LinearLayout.LayoutParams maskViewlayParams = (LinearLayout.LayoutParams) maskView.getLayoutParams();
            maskViewlayParams.height = statusBarHeight;
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(maskViewlayParams);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 16, which every sub-screen launch uses, with RESULT_OK and a
        // "flag_change" extra set to true triggers a refresh. A cancelled or unchanged result
        // leaves the list as it is.
        if (16 == requestCode && Activity.RESULT_OK == resultCode && null != data) {
            boolean flagChange = data.getBooleanExtra("flag_change", false);
            if (flagChange && adapter != null) {
                updateData(false);
                updateTotalSizeText();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Reports the back action to the presenter before the activity starts finishing.
        if (cleanManager != null) { cleanManager.reportBack(); }
        super.onBackPressed();
    }

    //set Layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_pic_clean);

        // All setup waits for the permission result. On grant the views are built first and any
        // redirect is started after, so the returning sub-screen finds the adapter ready.
        PermissionHelper.showStoragePermissionDialog(this, new MultiPermissionCallback() {
            @Override
            public void onPermissionsGranted(List<String> grantedPermissions) {
                init();
                handleRedirect();
            }

            @Override
            public void onPermissionsDenied(List<String> grantedPermissions, List<String> deniedPermissions) {
                if (!ActivityUtils.isInvalid(PicCleanActivity.this)) {
                    finish();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases presenter resources after the framework teardown; it is null if permission was
        // never granted.
        if (cleanManager != null) { cleanManager.release(); }
    }

    /**
     * Each focus gain re-measures the header and title and decides whether to show the scan
     * overlay. Focus loss always stops it without the post-scan header change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (headerView != null) { headerHeight = headerView.getHeight(); }
            if (titleLayout != null) { titleHeight = titleLayout.getHeight(); }

            // Defaults to true so that, without a presenter, the animation never starts and only
            // the refresh and stop path runs.
            boolean banScan = true;

            if (cleanManager != null) {
                scanning = cleanManager.isScanFinished();
                banScan = cleanManager.hasPendingDelete();
            }

            // Animates only when isScanFinished() returned false and there is no pending delete.
            // In every other case it redraws the list and stops any overlay.
            if (!scanning && !banScan) {
                startAnim();
            } else {
                updateData(false);
                stopAnim(false);
            }
        } else {
            stopAnim(false);
        }
    }
    /**
     *  the header  on PicClean
     */
    private void initHeaderView() {

        //获取layout以及ID
        headerView = getLayoutInflater().inflate(R.layout.expandlistview_head, recyclerView, false);
        sizeText = (TextView) headerView.findViewById(R.id.tv_size);
        unitText = (TextView) headerView.findViewById(R.id.tv_unit);
        ((TextView) headerView.findViewById(R.id.tv_scan_progress)).setText(R.string.pic_clean_tips);
        proposalCleanText = (TextView) headerView.findViewById(R.id.tv_proposal_clean);



        ViewTreeObserver vto = headerView.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    headerHeight = headerView.getHeight();
                    if (Build.VERSION.SDK_INT < 16) {
                        headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * initRecycyclerView
     */
    private void initRecyclerView() {

        recyclerView = (RecyclerViewPlus) super.findViewById(R.id.rv_content);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        initHeaderView();

        cleanManager = new PicCleanPresenter(this);
        TencentContent content = cleanManager.loadContent();

        // Starts visible; stopAnim hides it once a finished scan reports a non-zero total.
        moreFunDescText.setVisibility(View.VISIBLE);

        adapter = new PicCleanAdapter(cleanManager, content, this);
        adapter.addHeaderCreator(new RecyclerViewPlus.HeaderFooterItemAdapter.HeaderViewCreator() {
            @Override
            protected View createView(ViewGroup parent) {
                return headerView;
            }
        });
        adapter.setRecyclerClickListener(new RecyclerViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                onItemClick(position);
            }
        });

        // The adapter's shared click listener is the quick-clean action for the garbage category;
        // it starts the clean and then logs the click.
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清理图片快捷键
                cleanPicGarbage();
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click")
                        .setPageName("scanFinish")
                        .setPosition("quickClean")
                        .setType("picClean")
                        .build());
            }
        });

        recyclerView.setAdapter(adapter);
        //曝光回调
        ItemExposeDetector exposeDetector = new ItemExposeDetector();
        // Forwards only "became visible" exposure events; hide events are dropped.
        exposeDetector.attach(recyclerView, new OnItemExposeListener() {
            @Override
            public void onItemViewVisible(boolean flag, int position) {
                if (flag) {
                    onItemExposed(position);
                }
            }
        });
    }
    //表头显示的文字内容
    private void updateTotalSizeText() {
        if (proposalCleanText == null) {
            return;
        }
        // The count comes from the PicJunkManager singleton's selection, not from the presenter's
        // size.
        String scanTotalNum = String.valueOf(PicJunkManager.getInstance().getSelectedCount());
        String total = AppContextHolder.getContext().getString(R.string.pic_scan_total_num, scanTotalNum);
        SpannableString spanStr = new SpannableString(total);
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.transparent_30)),
                0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)),
                1, 1 + scanTotalNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.transparent_30)),
                1 + scanTotalNum.length(), total.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        proposalCleanText.setText(spanStr);
    }

    /**
     * 缩小数字区域，结束后显示建议清理的提示
     */

    private void playHeaderAnimation() {
        RelativeLayout rl = (RelativeLayout) headerView.findViewById(R.id.ll_number);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(rl, "scaleX", 1.f, 0.5f).setDuration(800);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(rl, "scaleY", 1.f, 0.5f).setDuration(800);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator1).with(animator2);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (proposalCleanText != null) {
                    proposalCleanText.setVisibility(View.VISIBLE);
                    updateTotalSizeText();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    private void onItemExposed(int position) {
        if (adapter == null) {
            return;
        }

    }

    /**
     * Reads the redirect extra after setup. "Similar" opens the similar-picture screen, "fuzzy"
     * opens the detail screen for the fuzzy_images category, and any other value stays here. Both
     * launches use request code 16, so onActivityResult can refresh the list on return.
     */
    private void handleRedirect() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        int redirect = extras.getInt(EXTRA_KEY_REDIRECT, REDIRECT_NONE);
        if (redirect == REDIRECT_SIMILAR) {
            startActivityForResult(new Intent(this, SimilarPicCleanActivity.class), 16);
        } else if (redirect == REDIRECT_FUZZY) {
            startActivityForResult(new Intent(this, PicCleanDetailActivity.class)
                    .putExtra("pic_scan_name", getString(R.string.fuzzy_images)), 16);
        }
    }

    // 删除图片垃圾分类下的文件，完成后进入清理完成页
    private void cleanPicGarbage() {
        if (cleanManager == null) {
            return;
        }
        long garbageSize = cleanManager.getFileSize(AppContextHolder.getContext().getString(R.string.pic_garbage));
        if (garbageSize == 0L) {
            return;
        }
        // The recorded size is taken before deletion starts, so it is the category size at the
        // moment of the tap.
        CleanRecorder.recordCleanSize(this, garbageSize);
        AppExecutors.runInBackground(new Runnable() {
            @Override
            public void run() {
                List<String> paths = cleanManager.collectPaths(AppContextHolder.getContext()
                        .getString(R.string.pic_garbage));
                // This first UI refresh is posted before deletion begins; the second refresh,
                // after the category is cleared, shows the final totals.
                AppExecutors.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ActivityUtils.isInvalid(PicCleanActivity.this)) {
                            updateData(false);
                        }
                    }
                });
                if (paths != null) {
                    for (String path : paths) {
                        FileTreeUtils.deleteFileAt(path);
                    }
                }
                PicJunkManager.getInstance()
                        .clearCategory(AppContextHolder.getContext().getString(R.string.pic_garbage));
                AppExecutors.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ActivityUtils.isInvalid(PicCleanActivity.this)) {
                            updateData(false);
                            updateTotalSizeText();
                            startActivity(new Intent(PicCleanActivity.this, PicCleanOverActivity.class));
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens a sub-screen only for an enabled category with at least one picture; header rows and
     * other items are ignored. Screenshot, WeChat-picture and fuzzy categories go to the detail
     * list by name, similar pictures to their own screen, and every other category to the Tencent
     * detail screen by its position in the Tencent content.
     */
    private void onItemClick(int position) {
        if (recyclerView != null) {
            // This local adapter hides the field of the same name; the item is looked up on the
            // adapter actually attached to the list.
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof PicCleanAdapter) {
                PicCleanAdapter picCleanAdapter = (PicCleanAdapter) adapter;
                Object object = picCleanAdapter.getItem(position);
                if (object instanceof PicJunkCategory) {
                    PicJunkCategory category = (PicJunkCategory) object;
                    if (category != null && category.enabled && category.getPicCount() > 0) {
                        if (AppContextHolder.getContext().getString(R.string.pic_screen_shot).equals(category.getFileName()) ||
                                AppContextHolder.getContext().getString(R.string.pic_wx).equals(category.getFileName()) ||
                                getString(R.string.fuzzy_images).equals(category.getFileName())) {
                            Intent intent = new Intent(this, PicCleanDetailActivity.class);
                            intent.setAction(getAction());
                            intent.putExtra("pic_scan_name", category.getFileName());
                            startActivityForResult(intent, 16);
                        } else if (category.getFileName().equals(getString(R.string.pic_similar))) {
                            startActivityForResult(new Intent(this, SimilarPicCleanActivity.class), 16);
                        } else {
                            Intent intent = new Intent(this, TencentDetailActivity.class);
                            intent.setAction(getAction());
                            intent.putExtra("wechat_position", category.getRealPositionInTencentContent());
                            startActivityForResult(intent, 16);
                        }
                        sendCardStatistic(category.getFileName());
                    }
                }
            }
        }
    }

    /**
     * Picks a colour level from the total size and starts 1000 ms transitions on the header, title
     * and mask drawables. Thresholds are 31457280 bytes (30 × 1024 × 1024) and 314572800 bytes
     * (300 × 1024 × 1024).
     */
    @SuppressLint("NewApi")
    private void applyBackgroundTransition(long totalSize) {
        //按照文件大小设定标尺
        if(totalSize <= 31457280L) {
            // Each level starts only from no background or a lower level, so colours move up and
            // never back down. For example, 50 MB after the blue-to-green stage switches to
            // green-to-orange, while a later 10 MB total keeps green-to-orange. A repeat call at
            // the same level does nothing.
            if (currentBackground == null) {
                currentBackground = blueToGreen;
                headerView.setBackground(blueToGreenGradient);
                titleLayout.setBackground(blueToGreen);
                if (maskView != null) {
                    maskView.setBackground(blueToGreenAlt);
                }
                blueToGreen.startTransition(1000);
                blueToGreenGradient.startTransition(1000);
                blueToGreenAlt.startTransition(1000);
            }
        } else if(totalSize <= 314572800L) {
            if (currentBackground == null || currentBackground == blueToGreen) {
                currentBackground = greenToOrange;
                headerView.setBackground(greenToOrangeGradient);
                titleLayout.setBackground(greenToOrange);
                if (maskView != null) {
                    maskView.setBackground(greenToOrangeAlt);
                }
                greenToOrange.startTransition(1000);
                greenToOrangeGradient.startTransition(1000);
                greenToOrangeAlt.startTransition(1000);
            }
        } else {
            if (currentBackground == null || currentBackground == greenToOrange || currentBackground == blueToGreen) {
                currentBackground = orangeToRed;
                headerView.setBackground(orangeToRedGradient);
                titleLayout.setBackground(orangeToRed);
                if (maskView != null) {
                    maskView.setBackground(orangeToRedAlt);
                }
                orangeToRed.startTransition(1000);
                orangeToRedGradient.startTransition(1000);
                orangeToRedAlt.startTransition(1000);
            }
        }
    }

    /**
     * Builds a click event for the tapped card. Blank names send nothing. The fuzzy card sets only
     * type and page name, with no position. A name that matches no card still sends an event
     * carrying just the "click" action id.
     */
    private void sendCardStatistic(String cardName) {
        if (TextUtils.isEmpty(cardName)) {
            return;
        }
        StatisticEvent.Builder eventBuilder = new StatisticEvent.Builder().setActionId("click");
        if (cardName.equals(getString(R.string.pic_screen_shot))) {
            eventBuilder.setPosition("screenshotcard")
                    .setPageName("scanFinish")
                    .setType("picClean");
        } else if (cardName.equals(getString(R.string.pic_wx))) {
            eventBuilder.setPosition("wechatcard")
                    .setPageName("scanFinish")
                    .setType("picClean");
        } else if (cardName.equals(getString(R.string.pic_similar))) {
            eventBuilder.setPosition("similarcard")
                    .setPageName("scanFinish")
                    .setType("picClean");
        } else if (cardName.equals(getString(R.string.fuzzy_images))) {
            eventBuilder
                    .setType("vaguePic")
                    .setPageName("picClean");
        } else if (cardName.equals(getString(R.string.pic_garbage))) {
            eventBuilder.setPosition("rubbishPic")
                    .setPageName("scanFinish")
                    .setType("picClean");
        }
        StatisticSpec.sendNewEvent(eventBuilder.build());
    }

    /**
     * Runs the scale animation and, together with it, shrinks fl_num_layout from its measured
     * height to 60 % of it. For example, 175 px goes to 105 px, and because of the int cast 173 px
     * goes to 103 px rather than 103.8.
     */
    @TargetApi(11)
    public void shrinkNumberLayout() {
        if (headerView != null && AppContextHolder.getContext() != null) {
            playHeaderAnimation();
            final FrameLayout flNumLayout = (FrameLayout) headerView.findViewById(R.id.fl_num_layout);
            // The view is measured explicitly so that getMeasuredHeight returns a usable start
            // height for the animation.
            StorageUtils.measureView(flNumLayout);
            final int measuredHeight = flNumLayout.getMeasuredHeight();
            PropertyAnimationUtils.animateHeightDefault(flNumLayout, measuredHeight, (int) (measuredHeight * 0.6));
        }
    }


    //设置扫描后背景
    private void setBackgroundByGarbageSize(long totalGarbageSize) {
        if (headerView == null || maskView == null || titleLayout == null) return;

        int titleBgResource;
        int listBgResource;

        if (totalGarbageSize <= 31457280L) {
            titleBgResource = R.color.clean_bg_green;
            listBgResource = R.drawable.scan_gradient_blue;
        } else if (totalGarbageSize <= 314572800L) {
            titleBgResource = R.color.clean_bg_orange;
            listBgResource = R.drawable.scan_gradient_orange;
        } else {
            titleBgResource = R.color.clean_bg_red;
            listBgResource = R.drawable.scan_gradient_red;
        }

        // Replaces the transition drawables directly without resetting currentBackground, so a
        // later applyBackgroundTransition still compares against the last transition level.
        maskView.setBackgroundResource(titleBgResource);
        titleLayout.setBackgroundResource(titleBgResource);
        headerView.setBackgroundResource(listBgResource);
    }
}
