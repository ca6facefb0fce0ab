/*
 * Groups three game task entries, left, middle and right, into one home list item. Each entry
 * stays null until it is set.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

/**
 * @Description : 玩游戏赚金币实体
 */
@NotProguard
public class ThreeGameTaskEntity implements HomeItem {
    public HomePlayGameTaskEntity leftEntity;
    public HomePlayGameTaskEntity middleEntity;
    public HomePlayGameTaskEntity rightEntity;
}
