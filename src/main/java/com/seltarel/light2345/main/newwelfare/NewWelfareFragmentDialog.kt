/*
 * Shows a welfare task popup as a fragment placed over the activity's content area, driven by a
 * popup manager through showLayer, dismissLayer and recycleLayer. Welfare data arrives from a
 * shared view model. Each emission either shows a pulsing red-bag view, once per day of month for
 * an old user on their first day, or fills up to four task rows whose buttons navigate to the task
 * and report completion. The shouldReport flag limits exposure statistics to the first
 * normal-content render after initViews. setContext must be called before showLayer, and
 * releaseResources, reached from dismissal, recycling and view destruction, drops observers, the
 * video listener and the context.
 */
package com.seltarel.light2345.main.newwelfare

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.orhanobut.logger.Logger
import com.seltarel.light2345.R
import com.seltarel.light2345.baseservice.arouter.ArouterHelper
import com.seltarel.light2345.baseservice.arouter.NavigationParams
import com.seltarel.light2345.baseservice.base.BaseActivity
import com.seltarel.light2345.baseservice.base.BaseFragment
import com.seltarel.light2345.baseservice.callback.IBackFragment
import com.seltarel.light2345.baseservice.rx.DisposableManager
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper
import com.seltarel.light2345.baseservice.utils.AppContextHolder
import com.seltarel.light2345.baseservice.utils.CacheUtil
import com.seltarel.light2345.baseservice.utils.ResourceUtils
import com.seltarel.light2345.baseservice.utils.GlideUtil
import com.seltarel.light2345.main.home.windowqueue.WindowQueue
import com.seltarel.light2345.main.newwelfare.advdeio.RewardVideoHelper
import com.seltarel.light2345.main.newwelfare.data.NewWelfareEntity
import com.seltarel.light2345.main.newwelfare.data.NewWelfareViewModel
import com.taltelix.popup.manager.interfaces.ILayerLifecycle
import com.taltelix.popup.manager.interfaces.IPopupViewProxy
import com.taltelix.popup.manager.interfaces.OnPopViewListener

import java.lang.ref.WeakReference
import java.util.Calendar

/**
 * 新版福利弹窗
 */
class NewWelfareFragmentDialog : BaseFragment(), ILayerLifecycle, IBackFragment {

    /**
     * Kept so the endless scale animation can be cancelled when the normal content replaces the
     * red bag, or when the red bag is shown again.
     */
    private var redBagAnimator: ObjectAnimator? = null

    companion object {
        /**
         * Passed with new-user task navigation; onActivityResult acts only on results that carry
         * this code.
         */
        private val REQUEST_CODE = 1000
    }

    /**
     * Used as the transaction tag and back-stack name in showInActivity and for the lookup in
     * dismissLayer, so both places must use the same value.
     */
    private val tag = NewWelfareFragmentDialog::class.java.simpleName
    private var welfareEntity: NewWelfareEntity? = null
    /**
     * Set on every task button tap so onActivityResult can report a task tag; it always holds the
     * most recently tapped task.
     */
    private var currentTask: NewWelfareEntity.Task? = null
    /**
     * Weak so the popup does not keep the host alive. It is filled by setContext, read by
     * getLayerContext and showLayer, and cleared in releaseResources.
     */
    private var contextRef: WeakReference<Context>? = null
    private var popViewListener: OnPopViewListener? = null
    private var popupViewProxy: IPopupViewProxy? = null
    /**
     * Set on every pause and consumed on the next resume, so data is refreshed after the user
     * returns, for example from a task screen, but not on the first resume.
     */
    private var pendingRefresh = false
    /**
     * The helper is created only when first touched. releaseResources touches it, so it is created
     * there if no reward-video task was tapped.
     */
    private val rewardHelperLazy = lazy { RewardVideoHelper() }
    private var viewModel: NewWelfareViewModel? = null
    /**
     * True from initViews until the first normal-content render; refreshContent sends exposure and
     * per-row events only while it is true.
     */
    private var shouldReport = true
    private val rewardVideoHelper: RewardVideoHelper
        get() = rewardHelperLazy.value

    override fun getLayoutId(): Int = R.layout.main_view_new_welfare_dialog

    /**
     * Records today's show, then subscribes to the welfare and daily-box streams with this
     * fragment as lifecycle owner, so each welfare emission repeats the red-bag or normal-content
     * choice.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        // 每日一次记录更新
        updateDailyShowRecord()

        // Reset on every view creation, so a recreated view reports exposure again.
        shouldReport = true
        viewModel = NewWelfareViewModel.getInstance(context)
        viewModel?.observeWelfare(this, Observer {
            // Null emissions are ignored, leaving the previous entity and UI as they were.
            if (it != null) {
                welfareEntity = it
                updateRedBagVisibility(welfareEntity?.isOldUserFirstDay)
            }
        })
        viewModel?.observeDailyBox(this, Observer {
            // 非首次加载且可开宝箱时，收到每日宝箱数据后关闭弹窗
            if (welfareEntity?.canOpenBox() == true && it != null && viewModel?.firstLoad == false) {
                dismissLayer()
            }
        })
        // Picks up a value the live data already holds, so welfareEntity is set at once; nothing
        // is rendered here.
        viewModel?.welfareLiveData?.value?.let { welfareEntity = it }
    }

    /**
     * 老用户红包视图与任务内容切换显示
     */
    private fun updateRedBagVisibility(isRedBagDialog: Boolean?) {
        // Everything below runs only if the root layout exists; without a view the call does
        // nothing.
        view?.findViewById<ConstraintLayout>(R.id.rootView)?.apply {
            setBackgroundColor(resources.getColor(R.color.main_dialog_bg_60))
            if (isRedBagDialog == true) {
                // When the red bag is already showing, returning keeps the running pulse and the
                // stored day untouched on repeated emissions.
                if (view?.findViewById<ConstraintLayout>(R.id.redBagView)?.visibility == View.VISIBLE) {
                    return
                }
                val calendar = Calendar.getInstance()
                //老用户首日且今日未展示过时显示红包
                val key_old_show_day = CacheUtil.getInt(CacheUtil.getUserKeepMmkv(), "key_seven_welfare_old_first_show", 0)
                if (key_old_show_day != calendar.get(Calendar.DAY_OF_MONTH)) {
                    CacheUtil.putInt(CacheUtil.getUserKeepMmkv(), "key_seven_welfare_old_first_show", calendar.get(Calendar.DAY_OF_MONTH))
                    //显示红包
                    view?.findViewById<ConstraintLayout>(R.id.mainContentView)?.visibility = View.GONE
                    view?.findViewById<ConstraintLayout>(R.id.mainBottomView)?.visibility = View.GONE
                    view?.findViewById<ConstraintLayout>(R.id.redBagView)?.visibility = View.VISIBLE
                    // Posted so the button has been laid out and has real width and height when
                    // showRedBag sets the pivots.
                    view?.findViewById<ConstraintLayout>(R.id.redBagView)?.post { showRedBag() }
                    return
                }
            }
            // Reached for non-old-user data, for an old user already shown the red bag today, and
            // from the red-bag button tap, which passes false.
            cancelRedBagAnimation()
            //显示正常界面
            view?.findViewById<ConstraintLayout>(R.id.mainContentView)?.visibility = View.VISIBLE
            view?.findViewById<ConstraintLayout>(R.id.mainBottomView)?.visibility = View.VISIBLE
            view?.findViewById<ConstraintLayout>(R.id.redBagView)?.visibility = View.GONE

            refreshContent()
            // Cleared after the render, so later emissions refresh the rows without reporting
            // again. The red-bag branch returns before this, so reporting waits until the user
            // opens the bag.
            shouldReport = false
        }
    }

    /**
     * Starts the pulse, wires the open and close buttons, then sends one exposure event for the
     * red bag.
     */
    private fun showRedBag() {
        cancelRedBagAnimation()

        // The pivot sits at the button's center so the scale grows from the middle; it falls back
        // to 0 when the view is missing.
        view?.findViewById<ImageView>(R.id.redBagBtn)?.pivotX = view?.findViewById<ImageView>(R.id.redBagBtn)?.let { it.width.toFloat() / 2 } ?: 0f
        view?.findViewById<ImageView>(R.id.redBagBtn)?.pivotY = view?.findViewById<ImageView>(R.id.redBagBtn)?.let { it.height.toFloat() / 2 } ?: 0f
        // Each cycle goes 1.0 → 1.1 → 1.0 over 600 ms and restarts until cancelRedBagAnimation
        // runs.
        val scaleXAnimation = PropertyValuesHolder.ofFloat("ScaleX", 1.0f, 1.1f, 1.0f)
        val scaleYAnimation = PropertyValuesHolder.ofFloat("ScaleY", 1.0f, 1.1f, 1.0f)
        redBagAnimator = ObjectAnimator.ofPropertyValuesHolder(view?.findViewById<ImageView>(R.id.redBagBtn), scaleXAnimation, scaleYAnimation)
        redBagAnimator?.let {
            it.repeatCount = ValueAnimator.INFINITE
            it.repeatMode = ValueAnimator.RESTART
            it.duration = 600
            it.start()
        }


        view?.findViewById<ImageView>(R.id.redBagBtn)?.setOnClickListener {
            // Passing false cancels the pulse and renders the task content, which also sends the
            // exposure events that were held back.
            updateRedBagVisibility(false)
            //点击
            WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "30hgbx7.2", "hghbtc", "bg", "dk")
        }

        view?.findViewById<ImageView>(R.id.redBagCloseBtn)?.setOnClickListener {
            dismissLayer()
            //关闭
            WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "30hgbx7.2", "hghbtc", "bg", "gb")
        }

        //曝光
        WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "30hgbx7.2", "hghbtc", "bg")
    }

    private fun cancelRedBagAnimation() {
        // Only a running animator is cancelled; the reference stays until showRedBag replaces it.
        if (redBagAnimator?.isRunning == true) {
            redBagAnimator?.cancel()
        }
    }

    private fun refreshContent() {
        // Nothing is drawn or reported when there is no data or the fragment is not visible.
        if (welfareEntity == null || !isVisible) return

        GlideUtil.loadImageWithOptions(
            context,
            welfareEntity?.sevenDaysAct?.taskTitle,
            view?.findViewById<ImageView>(R.id.titleImg),
            GlideUtil.createSizedOptions(
                R.drawable.main_icon_task_dialog_title,
                R.drawable.main_icon_task_dialog_title
            )
        )

        GlideUtil.loadImageWithOptions(
            getContext(),
            welfareEntity?.sevenDaysAct?.boxProgress,
            view?.findViewById<ImageView>(R.id.bottomContent),
            GlideUtil.createSizedOptions(
                R.drawable.main_icon_task_dialog_progress_default,
                R.drawable.main_icon_task_dialog_progress_default
            )
        )

        view?.findViewById<TextView>(R.id.contentHeaderTv)?.let { tv ->
            tv.text = welfareEntity?.sevenDaysAct?.todayBox?.rewardText
        }

        // Reward types 2 and 3 each pick their own drawable; any other value, including a missing
        // one, falls back to the coin drawable.
        view?.findViewById<ImageView>(R.id.contentHeaderIcon)?.let { iv ->
            iv.setImageResource(
                when (welfareEntity?.sevenDaysAct?.todayBox?.rewardType) {
                    2 -> R.drawable.main_home_assets_icon_redpacket
                    3 -> R.drawable.main_home_assets_icon_water
                    else -> R.drawable.main_home_assets_icon_coin
                }
            )
        }

        val tasks = welfareEntity?.sevenDaysAct?.tasks
        val taskCount = tasks?.size ?: 0
        // The layout has exactly four fixed rows, so at most four tasks are shown.
        val maxVisibleItems = 4

        // Example: with 2 tasks, slots 0 and 1 are bound and reported, while slots 2 and 3 get
        // null and are hidden. Tasks past the fourth are never shown.
        for (position in 0..maxVisibleItems - 1) {
            val task = if (position < taskCount) tasks?.get(position) else null
            bindTask(position, task)
            // Rows whose task has no taskPosition are shown but never reported.
            task?.taskPosition?.let { taskPosition ->
                if (shouldReport) {
                    reportEvent("bg", taskPosition)
                }
            }
        }

        // The close listener is set again on every refresh. It dismisses first, then reports in
        // the new-user or old-user group.
        view?.findViewById<ImageView>(R.id.closeBtn)?.let { iv ->
            iv.setOnClickListener {
                dismissLayer()
                if (welfareEntity?.isNewer == true) {
                    // 新客
                    WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "xsbx7.2", "xsbxtc", "dj", "gb")
                } else {
                    // 老客
                    WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "30hgbx7.2", "hgyltc", "dj", "gb")
                }
            }
        }
        // Each branch sends a plain exposure event and a second one that carries dayStr.
        if (shouldReport) {
            //通用曝光
            if (welfareEntity?.isNewer == true) {
                //新客
                WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "xsbx7.2", "xsbxtc", "bg")
                WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "xsbx7.2", "xsbxtc", "bg", null, welfareEntity?.dayStr)
            } else {
                //老客
                WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "30hgbx7.2", "hgyltc", "bg")
                WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "30hgbx7.2", "hgyltc", "bg", null, welfareEntity?.dayStr)
            }
        }
    }

    /**
     * Picks the new-user or old-user event group from isNewer; a missing entity or flag counts as
     * old user.
     */
    private fun reportEvent(button: String, ref: String) {
        if (welfareEntity?.isNewer == true) {
            //新客
            WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "xsbx7.2", "xsbxtc", button, ref)
        } else {
            //老客
            WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "30hgbx7.2", "hgyltc", button, ref)
        }
    }

    /**
     * The row lookups share one pattern: positions 0–3 map to rows 1–4, and any other position
     * maps to row 1. They use requireView, so they may only run while the view exists.
     */
    private fun getTaskImageView(position: Int): ImageView {
        return when (position) {
            0 -> requireView().findViewById<ImageView>(R.id.taskImg1)
            1 -> requireView().findViewById<ImageView>(R.id.taskImg2)
            2 -> requireView().findViewById<ImageView>(R.id.taskImg3)
            3 -> requireView().findViewById<ImageView>(R.id.taskImg4)
            else -> requireView().findViewById<ImageView>(R.id.taskImg1)
        }!!
    }

    private fun getTaskContentView(position: Int): TextView {
        return when (position) {
            0 -> requireView().findViewById<TextView>(R.id.taskContent1)
            1 -> requireView().findViewById<TextView>(R.id.taskContent2)
            2 -> requireView().findViewById<TextView>(R.id.taskContent3)
            3 -> requireView().findViewById<TextView>(R.id.taskContent4)
            else -> requireView().findViewById<TextView>(R.id.taskContent1)
        }!!
    }

    private fun getTaskRewardView(position: Int): TextView {
        return when (position) {
            0 -> requireView().findViewById<TextView>(R.id.taskReward1)
            1 -> requireView().findViewById<TextView>(R.id.taskReward2)
            2 -> requireView().findViewById<TextView>(R.id.taskReward3)
            3 -> requireView().findViewById<TextView>(R.id.taskReward4)
            else -> requireView().findViewById<TextView>(R.id.taskReward1)
        }!!
    }

    private fun getTaskButton(position: Int): TextView {
        return when (position) {
            0 -> requireView().findViewById<TextView>(R.id.taskBtn1)
            1 -> requireView().findViewById<TextView>(R.id.taskBtn2)
            2 -> requireView().findViewById<TextView>(R.id.taskBtn3)
            3 -> requireView().findViewById<TextView>(R.id.taskBtn4)
            else -> requireView().findViewById<TextView>(R.id.taskBtn1)
        }!!
    }

    private fun getItemMaskView(position: Int): View {
        return when (position) {
            0 -> requireView().findViewById<View>(R.id.itemMaskView1)
            1 -> requireView().findViewById<View>(R.id.itemMaskView2)
            2 -> requireView().findViewById<View>(R.id.itemMaskView3)
            3 -> requireView().findViewById<View>(R.id.itemMaskView4)
            else -> requireView().findViewById<View>(R.id.itemMaskView1)
        }!!
    }

    /**
     * 下划线
     */
    private fun getTaskDividerView(position: Int): View? {
        // Unlike the other lookups, this one uses the nullable view and can return null, so
        // callers use safe calls.
        return when (position) {
            0 -> view?.findViewById<View>(R.id.divider1)
            1 -> view?.findViewById<View>(R.id.divider2)
            2 -> view?.findViewById<View>(R.id.divider3)
            3 -> view?.findViewById<View>(R.id.divider4)
            else -> view?.findViewById<View>(R.id.divider1)
        }
    }

    /**
     * Fills or hides one row, then always applies the button state, so the button matches the same
     * task.
     */
    private fun bindTask(position: Int, task: NewWelfareEntity.Task?) {
        if (task != null) {
            GlideUtil.loadImageWithOptions(
                context,
                task.image,
                getTaskImageView(position),
                GlideUtil.createSizedOptions(
                    R.drawable.main_icon_task_main_read,
                    R.drawable.main_icon_task_main_read
                )
            )
            // The format string receives the name, progress and num, in that order.
            getTaskContentView(position).text = getString(
                R.string.dialog_new_welfare_task_name,
                task.name,
                task.progress,
                task.num
            )
            getTaskRewardView(position).text = task.reward.toString()

            getTaskImageView(position).visibility = View.VISIBLE
            getTaskContentView(position).visibility = View.VISIBLE
            getTaskRewardView(position).visibility = View.VISIBLE

            // A new listener replaces the row's previous one each time the row is bound.
            bindTaskClick(position, task)
        } else {
            // A null task hides the content views. Its old click listener stays, but
            // updateTaskState hides the button.
            getTaskImageView(position).visibility = View.GONE
            getTaskContentView(position).visibility = View.GONE
            getTaskRewardView(position).visibility = View.GONE
        }
        updateTaskState(position, task)
    }

    private fun bindTaskClick(position: Int, task: NewWelfareEntity.Task) {
        getTaskButton(position).setOnClickListener {
            // Remembered so onActivityResult can report this task's tag when the new-user flow
            // returns.
            currentTask = task
            if (task.isNewUserTask()){
                // New-user tasks are started for a result with this fragment as the receiver, and
                // completion is reported from onActivityResult rather than here.
                ArouterHelper.navigateForResult(
                    NavigationParams.builder()
                        .setContext(activity)
                        .setPath(task.url)
                        .setLegacyTarget(REQUEST_CODE)
                        .build(),
                    this
                )
            }else{
                if (task.isRewardVideoTask()) {
                    // Registered before navigation so the callback is in place when the video flow
                    // reports; releaseResources unregisters it.
                    rewardVideoHelper.registerListener(object :RewardVideoHelper.Callback{
                        override fun reportFinish() {
                            viewModel?.reportTaskFinish(task.taskTag,false)
                            // 预完成的任务同时上报观看视频奖励
                            if (task.isPreFinish()) {
                                // For a pre-finished task, a second report with a fixed tag and a
                                // true flag follows the task's own report.
                                viewModel?.reportTaskFinish("xq_rewarded_video_reward", true)
                            }
                        }
                    })
                }
                ArouterHelper.navigate(activity, task.url)
            }
            // Click events are sent only for tasks with a taskPosition, after navigation has
            // started.
            task.taskPosition?.let { taskPosition ->
                reportEvent("dj", taskPosition)
                if (welfareEntity?.isNewer == true) {
                    //新客
                    WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "xsbx7.2", "xsbxtc", "dj", "rwan")
                    WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "xsbx7.2", "xsbxtc", "dj", "rwan", welfareEntity?.dayStr)
                } else {
                    //老客
                    WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "30hgbx7.2", "hgyltc", "dj", "rwan")
                    WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "30hgbx7.2", "hgyltc", "dj", "rwan", welfareEntity?.dayStr)
                }
            }

        }
    }

    /**
     * @param position 根据任务是否完成更新按钮文字、颜色、背景、遮罩和下划线
     */
    private fun updateTaskState(position: Int, task: NewWelfareEntity.Task?) {
        // An empty row hides its button, mask and divider.
        if (task == null) {
            getTaskButton(position).visibility = View.GONE
            getItemMaskView(position).visibility = View.GONE
            getTaskDividerView(position)?.visibility = View.GONE
        } else {
            getTaskButton(position).visibility = View.VISIBLE
            getTaskDividerView(position)?.visibility = View.VISIBLE
            // Finished tasks get the white style and a visible mask; unfinished ones get the red
            // style with the mask hidden. When the fragment is detached, the colour lookup falls
            // back to the application context.
            if (task.isFinish) {
                getTaskButton(position).setTextColor(ResourceUtils.getColor(context
                    ?: AppContextHolder.getApplication2(), R.color.main_exc_text_normal))
                getTaskButton(position).setText(R.string.dialog_new_welfare_finished)
                getTaskButton(position).setBackgroundResource(R.drawable.main_home_guide_white_bg)
                getItemMaskView(position).visibility = View.VISIBLE
            } else {
                getTaskButton(position).setTextColor(ResourceUtils.getColor(context
                    ?: AppContextHolder.getApplication2(), R.color.white))
                getTaskButton(position).setText(R.string.dialog_new_welfare_go)
                getTaskButton(position).setBackgroundResource(R.drawable.main_home_guide_red_bg)
                getItemMaskView(position).visibility = View.GONE
            }
        }
    }

    /**
     * 任务跳转后的回调
     *
     * @param requestCode 任务标识
     * @param resultCode 跳转成功失败
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other code, or any result that is not OK, are ignored.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Null when no intent comes back, which the check below treats as not watched.
            val isFinishWatch = data?.getBooleanExtra("extra", false)
            Logger.t("player").i(">>onActivityResult isFinishWatch: $isFinishWatch rewardTag${currentTask?.taskTag}")
            if (isFinishWatch == true) {
                // Reports the tag of the most recently tapped task.
                viewModel?.reportTaskFinish(currentTask?.taskTag, true)
            }
        }
    }

    /**
     * 返回弹窗所依附的上下文
     */
    override fun getLayerContext(): Context? {
        return contextRef?.get()
    }


    /**
     * 返回键关闭弹窗
     *
     * @return 是否拦截返回键
     */
    override fun onBackPressed(): Boolean {
        // Always consumes the back press, so the host never handles it while the popup is showing.
        dismissLayer()
        return true
    }

    /**
     * 关闭弹窗并释放资源
     */
    override fun dismissLayer() {
        try {
            // The background is cleared first so the dim layer disappears at once.
            view?.findViewById<ConstraintLayout>(R.id.rootView)?.setBackgroundColor(0)
            val fragmentManager = getActivity()?.supportFragmentManager
            // If state is not yet saved, popping the entry added by showInActivity removes the
            // fragment. Otherwise it falls back to a removal that allows state loss, but only if a
            // fragment is registered under the tag. With no activity, neither branch runs.
            if (fragmentManager?.isStateSaved == false) {
                fragmentManager.popBackStackImmediate()
            } else if (fragmentManager?.findFragmentByTag(tag) != null) {
                fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            // Failures are printed and do not stop the listener call, release and notification
            // below.
            e.printStackTrace()
        }

        popViewListener?.onPopViewDismiss(popupViewProxy)
        releaseResources()

        // 关闭后发送通知
        NewWelfareViewModel.getInstance(activity)?.taskFinishLiveData?.postValue(true)
    }

    /**
     * 暂停后恢复时刷新数据
     */
    override fun onResume() {
        super.onResume()
        // Skips the first resume after creation, because pendingRefresh starts out false.
        if (pendingRefresh) {
            viewModel?.scheduleRefresh()
            pendingRefresh = false
        }
    }

    override fun onPause() {
        super.onPause()
        pendingRefresh = true
    }

    /**
     * 回收时释放资源
     */
    override fun recycleLayer() {
        releaseResources()
    }

    /**
     * 视图销毁时释放资源
     */
    override fun onDestroyView() {
        super.onDestroyView()
        releaseResources()
    }

    private fun releaseResources() {
        // Releasing 2 pairs with tryAcquire(2) in showInActivity. This method can run more than
        // once, for example from dismissLayer and then onDestroyView.
        WindowQueue.from(activity)?.release(2)
        DisposableManager.getInstance().remove(viewModel?.welfareTimeTag)
        // Removes the observers registered in initViews.
        viewModel?.welfareLiveData?.removeObservers(this)
        viewModel?.dailyBoxLiveData?.removeObservers(this)
        rewardVideoHelper.unregisterListener()
        // From here on, getLayerContext returns null until setContext is called again.
        contextRef = null
        pendingRefresh = false
    }

    fun setContext(context: Context) {
        this.contextRef = WeakReference(context)
    }

    /**
     * 在依附的Activity中展示弹窗
     */
    override fun showLayer() {
        // Requires an earlier setContext call with a BaseActivity.
        val activity = contextRef?.get() as BaseActivity
        showInActivity(activity)
    }

    /**
     * 以Fragment形式添加到Activity的内容区域并加入回退栈
     */
    fun showInActivity(activity: BaseActivity?) {
        try {
            val transaction = activity?.supportFragmentManager?.beginTransaction()
            transaction?.let {
                // Replacing android.R.id.content places the popup over the whole content area. The
                // back-stack entry named tag is the one dismissLayer pops.
                it.replace(android.R.id.content, this, tag)?.addToBackStack(tag)?.commitAllowingStateLoss()
            }

            // The listener and queue are notified even when the activity is null and no
            // transaction was made.
            popViewListener?.onPopViewShow()
            // Paired with release(2) in releaseResources.
            WindowQueue.from(activity)?.tryAcquire(2)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setPopViewListener(popViewListener: OnPopViewListener?) {
        this.popViewListener = popViewListener
    }

    override fun setPopupViewProxy(popupViewProxy: IPopupViewProxy?) {
        this.popupViewProxy = popupViewProxy
    }

    /**
     * 每日一次记录更新
     */
    private fun updateDailyShowRecord() {
        val calendar = Calendar.getInstance()
        // Uses the same day-of-month scheme as the red-bag check, but with a different store and
        // key. The value is written here and not read anywhere in this class.
        val key_old_show_day = CacheUtil.getInt(CacheUtil.getUserRemoveMmkv(), "key_seven_welfare_daily_show", 0)
        if (key_old_show_day != calendar.get(Calendar.DAY_OF_MONTH)) {
            CacheUtil.putInt(CacheUtil.getUserRemoveMmkv(), "key_seven_welfare_daily_show", calendar.get(Calendar.DAY_OF_MONTH))
        }
    }
}
