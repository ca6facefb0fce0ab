/*
 * Owns the welfare screen's data. refreshWelfare fetches the seven-day activity, publishes it
 * through welfareLiveData, and may chain fetchDailyBox, whose result goes to dailyBoxLiveData.
 * scheduleRefresh calls refreshWelfare every 4 seconds as a non-user call, while reportTaskFinish
 * posts a task visit and, on success, can force a user refresh. Each request is built by
 * ReqData.encryptReqData, sent through XqApiService with retry, then parsed and scheduled, and its
 * callback is registered in DisposableManager under a tag so onCleared can remove it.
 * lastRequestTime blocks further refreshes for 30 minutes once the data is settled.
 */
package com.seltarel.light2345.main.newwelfare.data

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.alibaba.fastjson.JSONObject
import com.seltarel.light2345.baseservice.rx.DisposableManager
import com.seltarel.light2345.baseservice.rx.RetryWithDelay
import com.seltarel.light2345.baseservice.rx.transformer.FastjsonTransformer
import com.seltarel.light2345.baseservice.rx.transformer.GsonTransformer
import com.seltarel.light2345.baseservice.rx.transformer.SchedulerTransformer
import com.seltarel.light2345.baseservice.request.bean.CommonResponse
import com.seltarel.light2345.baseservice.request.bean.ReqData
import com.seltarel.light2345.baseservice.request.callback.BaseCallback
import com.seltarel.light2345.baseservice.service.HttpServiceHelper
import com.seltarel.light2345.baseservice.utils.AppContextHolder
import com.seltarel.light2345.baseservice.utils.RateLimiter
import com.seltarel.light2345.main.newwelfare.dailybox.DailyBoxEntity
import com.seltarel.light2345.request.XqApiService
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class NewWelfareViewModel : ViewModel() {
    /**
     * Last day number seen in a 200 reply; a change of day resets firstLoad.
     */
    var currentDay = 0
    /**
     * Zero lets refreshWelfare through; it is set to the request time only when all tasks are
     * finished with no box to open, or on code 2001.
     */
    var lastRequestTime: Long = 0
    /**
     * Two timestamps handed to RateLimiter.checkThenRecord, used only for non-user refreshes.
     */
    private val clickTimes = LongArray(2)

    val welfareTimeTag = "reqWelfareTimeTag"


    var welfareLiveData: MutableLiveData<NewWelfareEntity> = MutableLiveData()
    var taskFinishLiveData: MutableLiveData<Boolean>  = MutableLiveData()
    var dailyBoxLiveData: MutableLiveData<DailyBoxEntity>  = MutableLiveData()

    /**
     * 首次请求数据
     */
    var firstLoad = false

    /**
     * 30 × 60 × 1000 = 1,800,000 ms, the gate applied against lastRequestTime.
     */
    private val REQUEST_INTERVAL = 30 * 60 * 1000

    companion object {
        const val rewardedVideoRewardKey = "xq_rewarded_video_reward"


        @JvmStatic
        fun getInstance(context: Context?): NewWelfareViewModel? {
            return if (AppContextHolder.isFragmentActivityValid(context)) {
                ViewModelProviders.of(context as FragmentActivity)[NewWelfareViewModel::class.java]
            } else {
                null
            }
        }
    }

    fun fetchDailyBox() {
        requestDailyBox(object : BaseCallback<CommonResponse<DailyBoxEntity>>() {
            override fun onSuccess(dailyBox: CommonResponse<DailyBoxEntity>?) {
                // Only code 200 publishes; other codes and errors leave dailyBoxLiveData
                // unchanged.
                if (dailyBox != null && dailyBox.code == 200) {
                    // 成功
                    dailyBoxLiveData.value = dailyBox.data
                }
            }

            override fun onError(code: Int, msg: String?) {}
        })
    }

    /**
     * 注册定时任务，定时刷新数据
     */
    fun scheduleRefresh() {
        // The tag is cleared before adding, so repeated calls keep one entry under welfareTimeTag.
        DisposableManager.getInstance().remove(welfareTimeTag)
        // Every 4 seconds this calls refreshWelfare(false), which the 30-minute gate or the 2000
        // ms rate limiter can turn into a no-op.
        val disposable = Observable.interval(4, TimeUnit.SECONDS).subscribe(Consumer { refreshWelfare(false) }, ErrorLogger())
        DisposableManager.getInstance().add(welfareTimeTag, disposable)
    }

    override fun onCleared() {
        super.onCleared()
        DisposableManager.getInstance().remove(welfareTimeTag)

        // These strings are the first argument given to encryptReqData in requestWelfare and
        // requestDailyBox; task-visit callbacks are registered under project names and are not
        // removed here.
        DisposableManager.getInstance().remove("ManorMain_actSevenDay")
        DisposableManager.getInstance().remove("ManorMain_actSevenDayBox")
    }

    fun observeWelfare(lifecycleOwner: LifecycleOwner, observer: Observer<NewWelfareEntity>) {
        welfareLiveData.observe(lifecycleOwner, observer)
    }

    fun observeDailyBox(lifecycleOwner: LifecycleOwner, observer: Observer<DailyBoxEntity>) {
        dailyBoxLiveData.observe(lifecycleOwner, observer)
    }

    fun observeTaskFinish(lifecycleOwner: LifecycleOwner, observer: Observer<Boolean>) {
        taskFinishLiveData.observe(lifecycleOwner, observer)
    }

    private fun requestWelfare(callback: BaseCallback<CommonResponse<NewWelfareEntity>>) {
        val reqData = ReqData.encryptReqData(
            "ManorMain_actSevenDay",
            "ManorMain",
            "actSevenDay",
            callback
        )
        // When encryptReqData returns null, nothing is sent and the callback never fires.
        if (reqData != null) {
            HttpServiceHelper.createServiceForEnv(XqApiService::class.java)
                .requestAppApi(
                    reqData.token,
                    reqData.tag,
                    reqData.data,
                    reqData.version
                )
                .retryWhen(RetryWithDelay())
                .compose(GsonTransformer(WelfareResponseType()))
                .compose(SchedulerTransformer())
                .subscribe(callback)
            // The callback also serves as the disposable, keyed by the request tag.
            DisposableManager.getInstance().add(reqData.tag, callback)
        }
    }

    /**
     * 刷新福利数据
     */
    fun refreshWelfare(user: Boolean) {
        val now = System.currentTimeMillis()
        //需要按30分钟间隔请求
        if (now - lastRequestTime < REQUEST_INTERVAL) return
        // Only non-user calls go through the 2000 ms limiter, so the refresh from reportTaskFinish
        // skips it.
        if (!user && RateLimiter.checkThenRecord(clickTimes, 2000L)){
            return
        }
        requestWelfare(object : BaseCallback<CommonResponse<NewWelfareEntity>>() {
            override fun onSuccess(response: CommonResponse<NewWelfareEntity>?) {
                // Reset on any reply so that later calls pass the gate, unless a branch below sets
                // it again.
                lastRequestTime = 0
                if (response != null) {
                    if (response.code == 200) {
                        welfareLiveData.postValue(response.data)
                        val oldDay = currentDay
                        // Example: currentDay 3 and a reply for day 4 give currentDay 4 and
                        // firstLoad false; a null sevenDaysAct sets currentDay to 0.
                        if (response.data?.sevenDaysAct == null || oldDay != response.data?.sevenDaysAct?.day) {
                            //第一次进入，或者有新的天数
                            currentDay = response.data?.sevenDaysAct?.day ?: 0
                            firstLoad = false
                        }
                        // An unclaimed box takes priority: the box is fetched and the gate stays
                        // open, so polling continues; once the box is claimed, the next
                        // all-finished reply sets the gate.
                        if (response.data?.canOpenBox() == true) {
                            //可以开启宝箱请求数据
                            fetchDailyBox()
                        } else if (response.data?.sevenDaysAct?.isAllFinish == true) {
                            //已同步数据填写时间戳
                            lastRequestTime = now
                        }
                    } else if (response.code == 2001) {
                        // Code 2001 posts null to observers and blocks refreshes for 30 minutes;
                        // other non-200 codes change only the reset above.
                        lastRequestTime = now
                        welfareLiveData.postValue(null)
                    }
                }
            }

            // Errors change no state, so a later tick may send the request again.
            override fun onError(code: Int, msg: String?) {

            }
        })
    }


    private fun requestDailyBox(callback: BaseCallback<CommonResponse<DailyBoxEntity>>) {
        val reqData = ReqData.encryptReqData(
            "ManorMain_actSevenDayBox",
            "ManorMain",
            "actSevenDayBox",
            callback
        )
        if (reqData != null) {
            HttpServiceHelper.createServiceForEnv(XqApiService::class.java)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(RetryWithDelay())
                .compose(GsonTransformer(DailyBoxResponseType()))
                .compose(SchedulerTransformer())
                .subscribe(callback)
            DisposableManager.getInstance().add(reqData.tag, callback)
        }
    }

    /**
     * 通知任务完成
     */
    fun reportTaskFinish(project: String?, report: Boolean) {
        // A null or empty project sends nothing.
        if (TextUtils.isEmpty(project)) return
        val param = JSONObject()
        param["project"] = project
        param["taskFinish"] = true
        postTaskVisit(
            project, param,
            FastjsonTransformer(AnyResponseType()),
            object : BaseCallback<CommonResponse<*>?>() {
                override fun onSuccess(commonResponse: CommonResponse<*>?) {
                    // With report false the visit is still sent, but no refresh follows.
                    if (report && commonResponse != null && commonResponse.code == 200) {
                        refreshWelfare(true)
                    }
                }

                override fun onError(code: Int, msg: String?) {}
            })
    }

    private fun <T> postTaskVisit(
        project: String?,
        data: JSONObject,
        transformer: FastjsonTransformer<T>,
        callback: BaseCallback<T>
    ) {
        if (TextUtils.isEmpty(project)) return
        val reqData = ReqData.encryptReqData(
            "taskVisit",
            "TaskVisit",
            "Index",
            data,
            callback
        )
        if (reqData != null) {
            HttpServiceHelper.createServiceForEnv(XqApiService::class.java)
                .requestAppApi(reqData.token, reqData.tag, reqData.data, reqData.version)
                .retryWhen(RetryWithDelay())
                .compose(transformer)
                .compose(SchedulerTransformer())
                .subscribe(callback)
            // Registered under the project name rather than the request tag, so reports for the
            // same project share one key.
            DisposableManager.getInstance().add(project, callback)
        }
    }
}
