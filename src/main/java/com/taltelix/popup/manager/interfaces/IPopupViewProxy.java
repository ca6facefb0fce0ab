/*
 * One accessor through which an implementation hands over its PopupView.
 */
package com.taltelix.popup.manager.interfaces;

import popup.manager.core.PopupView;

/**
 * 每个PopupView的具体实现类去实现
 */
public interface IPopupViewProxy {
    PopupView getPopupView();
}
