package com.galdetix.gamezonesdk.core.addiction;

import com.galdetix.gamezonesdk.view.AddictionDialogView;

import java.util.Stack;

/**
 * 防沉迷弹窗的宿主栈：栈顶是当前显示的游戏页
 */
public class AddictionDialogManager {
    public final Stack<AddictionDialogView> dialogViews = new Stack<>();
}
