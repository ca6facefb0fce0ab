/*
 * Base class for the main-screen tab fragments, with default hooks: tab switching is not blocked,
 * nothing is loading, key events are not handled, and popups are allowed.
 */
package com.seltarel.light2345.main.interfacz;

import android.view.KeyEvent;

import com.seltarel.light2345.baseservice.base.BaseFragment;

public abstract class AbstractMainTabFragment extends BaseFragment {

	/**
	 * @return 是否阻断 tab 切换
	 */
	public boolean isSwitchBlocked() {
		return false;
	}

	/**
	 * @return 当前是否正在加载请求
	 */
	public boolean isLoadingData() {
		return false;
	}

	public void onTabShown() {

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	protected boolean isPopupAllowed() {
		return true;
	}

}
