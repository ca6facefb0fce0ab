/*
 * Keeps today's set of clicked banner sids and splits the item list into pages. The static block
 * loads today's list from the cache map once, recordClick appends to it and writes it back, and
 * isClicked is read by the bubble code to skip items already tapped. pageCount and pageItems share
 * one page size, so the adapter's page count matches the slices it fills.
 */
package com.seltarel.light2345.main.home.operatebanner;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.DateUtils2;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OperateBannerHelper {
    private static final int HISTORY_CAPACITY = 16;
    /**
     * Never null after class initialisation, since either the cache load or the fallback fills it.
     */
    private static List<String> clickedSids;
    public static final int DEFAULT_PAGE_SIZE =4;

    static {
        HashMap<String, String> map = CacheUtil.getStringMap(CacheUtil.prefixKey("key_click_operate_banner"));
        if (map != null) {
            // Only today's key is read, so clicks from earlier days are not loaded and their
            // bubbles appear again.
            String json = map.get(DateUtils2.getDateOffsetString(0));
            if (!TextUtils.isEmpty(json)) {
                //解析已点击的sid
                clickedSids = JsonUtils.parseArray(json, String.class);
            }
        }

        //兜底
        if (clickedSids == null) {
            clickedSids = new ArrayList<>();
        }
    }

    //记录已点击过的运营位的sid.
    //记录到存储
    public static void recordClick(String sid) {
        if (clickedSids == null) {
            return;
        }

        // There is no duplicate check, so a sid clicked twice is stored twice; isClicked gives the
        // same answer either way.
        clickedSids.add(sid);

        //写入存储
        String json = JsonUtils.toJsonString(clickedSids);
        // The written map holds only today's entry and replaces the stored one, so older days drop
        // out of the cache.
        HashMap<String, String> map = new HashMap<>(HISTORY_CAPACITY);
        map.put(DateUtils2.getDateOffsetString(0), json);
        CacheUtil.putStringMap(CacheUtil.prefixKey("key_click_operate_banner"), map);
    }

    //记录中是否有该sid
    public static boolean isClicked(String sid) {
        return clickedSids.contains(sid);
    }

    //总数,每页数量 总共需要的分页数
    public static int pageCount(int total, int pageSize) {
        // Ceiling division: 9 items with pageSize 4 gives 9 % 4 = 1, so 2 + 1 = 3 pages; pageSize
        // must be non-zero or the division throws.
        int count = total % pageSize == 0
                ? total / pageSize
                : total / pageSize + 1;
        return count;
    }

    //分页数据
    public static List<OperateBanner.OperateBannerItem> pageItems(int pageSize, List<OperateBanner.OperateBannerItem> items, int position) {
        if (ListUtils.isNullOrEmpty(items)) {
            return new ArrayList<>();
        }

        if (pageSize <= 0) {
            pageSize = DEFAULT_PAGE_SIZE;
        }

        List<OperateBanner.OperateBannerItem> list = new ArrayList<>();
        if (items.size() <= pageSize && position == 0) {
            //数据量不超过一页,全部添加
            list.addAll(items);
        } else {
            //分段截取
            int start = position * pageSize;                                                //开始下标
            // With 9 items and pageSize 4, position 1 gives start 4 and end 8, which is below 9,
            // so items 4 to 7; position 2 gives start 8 and end 12, which is not below 9, so only
            // item 8.
            int end = (start < items.size()) ? start + pageSize : 0;  //结束下标

            if (end < items.size()) {
                list.addAll(items.subList(start, end));
            } else {
                //最后一组数据不足一页数量
                list.addAll(items.subList(start, items.size()));
            }
        }
        return list;
    }
}
