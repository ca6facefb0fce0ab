/*
 * Parses the server's series-game list, trims it to displayable entries and drives the loader's
 * view: it hides the wait state, then either renders the list or shows an error. The loader is
 * held weakly, so results that arrive after it is gone are dropped. Any path that does not return
 * early falls through to handleFailure: empty text, a parse exception, or a list that is null or
 * left empty by filtering.
 */
package com.galdetix.gamezonesdk.presenter;

import android.text.TextUtils;

import com.galdetix.gamezonesdk.ActivityChecker;
import com.galdetix.gamezonesdk.bean.SeriesInfo;
import com.galdetix.gamezonesdk.bean.SeriesListModel;
import com.galdetix.gamezonesdk.util.JsonUtils;
import com.galdetix.gamezonesdk.feature.seriesgame.SeriesGameListLoader;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class SeriesPresenter implements PresenterCallback {

    public WeakReference<SeriesGameListLoader> view;

    public SeriesPresenter(SeriesGameListLoader view) {
        this.view = new WeakReference<>(view);
    }

    @Override
    public void onSuccess(String responseText) {
        SeriesGameListLoader loader = view != null ? view.get() : null;
        if (TextUtils.isEmpty(responseText)) {
            ActivityChecker.log(new String[]{});
            handleFailure(loader);
            return;
        }
        try {
            SeriesListModel model = JsonUtils.GsonHolder.INSTANCE.fromJson(responseText, SeriesListModel.class);
            // filterValidGames changes model.data.gameList in place, so updateUiForServer receives
            // the trimmed list.
            if (filterValidGames(model)) {
                if (loader != null && loader.view != null) {
                    loader.view.hideSeriesGameListWait();
                    if (model != null && model.data != null && model.data.gameList != null) {
                        loader.view.updateUiForServer(model.data.gameList);
                    } else {
                        loader.view.showSeriesGameListError();
                    }
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when filtering returns false or parsing throws.
        handleFailure(loader);
    }

    @Override
    public void onFailure() {
        ActivityChecker.log(new String[]{});
        handleFailure(view != null ? view.get() : null);
    }

    private void handleFailure(SeriesGameListLoader loader) {
        if (loader != null && loader.view != null) {
            loader.view.hideSeriesGameListWait();
            loader.view.showSeriesGameListError();
        }
    }

    /**
     * Removes invalid entries from the list in place and returns true only if at least one
     * survives; a null model, data block or list returns false.
     */
    public final boolean filterValidGames(SeriesListModel data) {
        if (data != null && data.data != null && data.data.gameList != null) {
            Iterator<SeriesInfo> iterator = data.data.gameList.iterator();
            int index = 0;

            while (iterator.hasNext()) {
                // A null game, or one with an empty name, gameCode or link, is dropped. index
                // counts only kept games, so the cap is 20 valid entries: with 25 entries where
                // the 3rd lacks a link, entries 1-2 and 4-21 are kept and 22-25 are removed.
                SeriesInfo game = iterator.next();
                // 最多支持20个游戏同时展示
                if (index >= 20
                        || (game == null
                        || TextUtils.isEmpty(game.name)
                        || TextUtils.isEmpty(game.gameCode)
                        || TextUtils.isEmpty(game.link))) {
                    // Iterator.remove lets the list shrink during iteration without a
                    // ConcurrentModificationException.
                    iterator.remove();
                    continue;
                }
                index++;
            }
            if (data.data.gameList.size() > 0) {
                ActivityChecker.log(new String[]{});
                return true;
            } else {
                ActivityChecker.log(new String[]{});
            }
        } else {
            if (data == null) {
                ActivityChecker.log(new String[]{});
            } else {
                ActivityChecker.log(new String[]{});
            }
        }
        return false;
    }
}
