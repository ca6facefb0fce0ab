/*
 * A game entry that extends TaskEntity with an image, a link and a name, and checks that all three
 * are present.
 */
package com.seltarel.light2345.main.bean;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class HomePlayGameTaskEntity extends TaskEntity {

    // 游戏图片
    public String gameImg;

    // 跳转链接地址
    public String linkUrl;

    public String name;

    /**
     * True only when all three strings are non-null and non-empty; TextUtils.isEmpty treats null
     * and "" alike, so a name of one space still passes.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(gameImg)
                && !TextUtils.isEmpty(linkUrl)
                && !TextUtils.isEmpty(name);
    }

}
