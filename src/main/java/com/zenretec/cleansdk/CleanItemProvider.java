package com.zenretec.cleansdk;

import android.net.Uri;

import com.melrevik.libclean.mode.MessageInfo;
import com.melrevik.libclean.utils.AppContextHolder;
import com.zenretec.cleansdk.positions.ResultPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * 清理项数据提供器，按功能开关构建清理项列表。
 */
public class CleanItemProvider {

    /** 4 小时（毫秒） */
    private static final long REFRESH_INTERVAL_MS = 4 * 60 * 60 * 1000;

    /**
     * 获取清理项列表。
     *
     * @return 清理项列表，每项为 {@link MessageInfo} 对象
     */
    public static List<MessageInfo> getCleanItems() {
        // Creating a new instance each call is cheap, because CleanFeatureSwitches keeps no state
        // and every getter reads SettingsPrefs directly.
        CleanFeatureSwitches settingsGroup = new CleanFeatureSwitches();
        return buildCleanItems(settingsGroup);
    }

    /**
     * 构建清理项列表，顺序为：
     * 微信清理、APK清理、图片清理、一键加速、病毒扫描、超级省电。
     *
     * @param settings 清理项开关配置
     * @return 清理项列表
     */
    private static List<MessageInfo> buildCleanItems(CleanFeatureSwitches settings) {
        // If every condition is false, this empty list is returned, never null; if all are true,
        // it holds six items.
        List<MessageInfo> items = new ArrayList<>();

        // 1. 微信清理 — 已安装 com.zs.clean 时展示
        if (AppContextHolder.isAppInstalled("com.zs.clean")) {
            // Every entry uses the same fields: summary holds the short name, title the guide text
            // and description the shared go-to-clean label. All text is resolved through the
            // context held by AppContextHolder, which CleanSdkInitializer.init sets.
            MessageInfo wechatItem = new MessageInfo();
            wechatItem.iconResId = 2;
            wechatItem.summary = AppContextHolder.getContext().getString(R.string.wechat_clean);
            wechatItem.title = AppContextHolder.getContext().getString(R.string.wechat_clean_guide);
            wechatItem.description = AppContextHolder.getContext().getString(R.string.goto_clean);
            wechatItem.iconUri = Uri.parse("res:///" + R.drawable.ic_wxzq2);
            // Here packageName carries a deep-link string naming a page and a parameter, while the
            // later entries store a ResultPositionKind constant. Whatever reads packageName
            // therefore receives either form.
            wechatItem.packageName = "zenretec://startApp?page=clean&params=clean_wechat";
            // iconUrl holds a short tag string per entry, not a URL.
            wechatItem.iconUrl = "wechatclean";
            items.add(wechatItem);
        }

        // 2. APK 清理 — APK_CLEAN
        if (settings.isApkCleanEnabled()) {
            MessageInfo apkItem = new MessageInfo();
            apkItem.iconResId = 3;
            apkItem.summary = AppContextHolder.getContext().getString(R.string.apk_clean);
            apkItem.title = AppContextHolder.getContext().getString(R.string.apk_clean_guide);
            apkItem.description = AppContextHolder.getContext().getString(R.string.goto_clean);
            apkItem.iconUri = Uri.parse("res:///" + R.drawable.ic_azbql2);
            // From this entry on, packageName holds the matching ResultPositionKind constant.
            apkItem.packageName = ResultPosition.ResultPositionKind.APK_CLEAN;
            apkItem.iconUrl = "apkclean";
            items.add(apkItem);
        }

        // 3. 图片清理 — PIC_CLEAN
        if (settings.isPicCleanEnabled()) {
            MessageInfo picItem = new MessageInfo();
            picItem.iconResId = 6;
            picItem.summary = AppContextHolder.getContext().getString(R.string.pic_clean);
            picItem.title = AppContextHolder.getContext().getString(R.string.pic_clean_guide);
            picItem.description = AppContextHolder.getContext().getString(R.string.goto_clean);
            picItem.iconUri = Uri.parse("res:///" + R.drawable.ic_tpzq2);
            picItem.packageName = ResultPosition.ResultPositionKind.PIC_CLEAN;
            picItem.iconUrl = "picclean";
            items.add(picItem);
        }

        // 4. 一键加速 — BOOST
        if (settings.isBoostEnabled()) {
            MessageInfo boostItem = new MessageInfo();
            boostItem.iconResId = 10;
            boostItem.summary = AppContextHolder.getContext().getString(R.string.up_speed);
            boostItem.title = AppContextHolder.getContext().getString(R.string.up_speed_guide);
            boostItem.description = AppContextHolder.getContext().getString(R.string.goto_clean);
            boostItem.iconUri = Uri.parse("res:///" + R.drawable.ic_sjjs14);
            boostItem.packageName = ResultPosition.ResultPositionKind.BOOST;
            boostItem.iconUrl = "boost";
            items.add(boostItem);
        }

        // 5. 病毒扫描 — VIRUS
        if (settings.isVirusCleanEnabled()) {
            MessageInfo virusItem = new MessageInfo();
            virusItem.iconResId = 11;
            virusItem.summary = AppContextHolder.getContext().getString(R.string.virus_clean);
            virusItem.title = AppContextHolder.getContext().getString(R.string.virus_clean_guide);
            virusItem.description = AppContextHolder.getContext().getString(R.string.goto_clean);
            virusItem.iconUri = Uri.parse("res:///" + R.drawable.ic_bdcs);
            virusItem.packageName = ResultPosition.ResultPositionKind.VIRUS;
            virusItem.iconUrl = "virus";
            items.add(virusItem);
        }

        // 6. 超级省电 — POWER
        if (settings.isPowerCleanEnabled()) {
            MessageInfo powerItem = new MessageInfo();
            powerItem.iconResId = 8;
            powerItem.summary = AppContextHolder.getContext().getString(R.string.power_clean);
            powerItem.title = AppContextHolder.getContext().getString(R.string.power_clean_guide);
            powerItem.description = AppContextHolder.getContext().getString(R.string.goto_clean);
            powerItem.iconUri = Uri.parse("res:///" + R.drawable.ic_cqsd3);
            powerItem.packageName = ResultPosition.ResultPositionKind.POWER;
            powerItem.iconUrl = "power";
            items.add(powerItem);
        }

        // Each call returns a fresh ArrayList that the caller may modify.
        return items;
    }
}
