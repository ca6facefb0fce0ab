/*
 * Integer codes grouped in nested interfaces: list item view types, divider styles, module title
 * types, reward kinds, task status, download and install sources, and install states. The task
 * list builder uses ItemViewType, LineType and ItemTitleType to tag the rows it creates.
 */
package com.seltarel.light2345.main.home.task;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class TaskConstant {
    /**
     * Row type codes that are compared with getItemType. No type uses 0, which lets the daily
     * builder start from 0 to mean that no card row came before.
     */
    public interface ItemViewType {
        int DIVIDER = 1;
        /**
         * Used by the placeholder row, which carries null data.
         */
        int TIME = 3;
        //每日赚钱-大卡片
        int DAILY_MAKE_MONEY_BIG = 4;
        //每日赚钱-小卡片
        int DAILY_MAKE_MONEY_SMALL = 5;
        //小游戏任务
        int PLAY_GAME = 6;
    }

    /**
     * 分割线类型
     */
    public interface LineType {
        int LINE_WRITE = 1;
        int LINE_GRAY = 2;
        /**
         * Appended after the last row of every module the builder produces.
         */
        int LINE_CARD_FOOTER = 3;
        //大卡片之后接大卡片
        int LINE_BIG_BIG = 4;
        //大卡片之后接小卡片
        int LINE_BIG_SMALL = 5;
        //小卡片之后接小卡片
        int LINE_SMALL_SMALL = 6;
    }

    /**
     * 标题类型
     */
    public interface ItemTitleType {
        //每日赚钱
        int DAILY_MODULE = 1;
        //小游戏挣钱
        int PLAY_GAME = 3;
    }

    public interface TaskValue {
        //现金
        int RMB = 1;
        //金币
        int COIN = 2;
        //无价值
        int NONE = 3;
    }

    public interface TaskStatus {
        //默认值 无效值
        int INVALID = 0;
        //未完成
        int UNFINISHED = 1;
        //完成未支付
        int FINISH_NOT_PAY = 2;
        //完成并已支付
        int FINISH_HAS_PAY = 3;
    }

    public interface DownloadFrom {
        //默认值 无效值
        int INVALID = 0;
        //其他H5的下载
        int OTHER_WEB = 1;
        //涂层升级
        int COAT_UPGRADE = 2;
        //H5本地资源文件
        int H5_RES = 3;
        //lottie 资源文件
        int LOTTIE = 4;
    }

    public interface InstallFrom {
        //默认值 无效值
        int INVALID = 0;
        //其他H5的下载
        int OTHER_WEB = 1;
        //涂层升级
        int COAT_UPGRADE = 2;
        //内置浏览器安装
        int INNER_BROWSER = 3;
    }

    public interface InstallType {
        //已安装
        int HAS_INSTALL = 0;
        //未安装
        int NO_INSTALL = 1;
        //新安装
        int NEW_INSTALL = 2;
        //替换安装
        int REPLACE_INSTALL = 3;
        //卸载
        int UNINSTALL = 4;
    }


}
