/*
 * One boolean check, with each implementation supplying its own condition.
 */
package com.taltelix.popup.manager.interfaces;

/**
 * Describe:进出场景判断条件回调，可以通过子类实现将进出场景具体设置交给子类实现
 */
public interface CheckConditionCallback {
    boolean checkCondition();
}
