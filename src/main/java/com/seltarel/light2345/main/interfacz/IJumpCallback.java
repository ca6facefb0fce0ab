/*
 * Callback for changing the news and home tab icon and for finishing a popup task by its tag.
 */
package com.seltarel.light2345.main.interfacz;

import androidx.annotation.DrawableRes;

public interface IJumpCallback {
	void changeNewsAndHomeTabIcon(@DrawableRes int drawableId, boolean containRed);

	void finishPopupTask(String tag);
}
