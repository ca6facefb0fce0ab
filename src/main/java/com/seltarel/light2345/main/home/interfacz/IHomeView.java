/*
 * Home screen view contract: it supplies its Fragment and receives callbacks for load preparation,
 * info success or error, task result and finished popup tasks.
 */
package com.seltarel.light2345.main.home.interfacz;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.seltarel.light2345.main.bean.HomePageInfo;

public interface IHomeView {
    @NonNull
    Fragment getFragment();

    void loadDataPrepare(int loadType);

    void loadInfoDataError(String message);

    void loadInfoDataSuccess(HomePageInfo homePageInfo);

    void loadTaskDataResult(boolean success);

    void notifyPopupTaskFinish(String taskName);
}
