package com.seltarel.light2345.growth.view;

import androidx.fragment.app.FragmentActivity;

import com.seltarel.light2345.growth.bean.GrowthDialogResponse;

import java.util.List;

/******************************************
 * 类描述：转化弹窗 的view层 可以自由切换 弹窗的展示方式
 * 类名称：BaseGrowthView
 ******************/
public interface BaseGrowthView {

    /**
     * 获取 容器名 对应 presenter 的key
     * @return String FragmentActivity 的 hashCode
     * */
    String getContainerName();

    /**
     * 获取 弹窗 周期管理的 宿主Activity
     * @return FragmentActivity
     * */
    FragmentActivity getContainerActivity();

    /**
     * 显示 growthDialogFragment
     * @param dialogList 展示的数据
     * */
    void showGrowthDialogFragment(List<GrowthDialogResponse.GrowthDialogData> dialogList);

    // 将手机返回键分发到当前view
    boolean handleBackPress();

    // 资源释放 任务结束
    void releaseView();

    /**
     * 显示webView弹窗 交给view层管理
     * */
    void showGrowthDialog(GrowthDialogFragment growthDialogFragment, String dialogId);

    /**
     * Unknown or empty ids match no fragment and do nothing.
     */
    void dismissGrowthDialog(String dialogId);


}
