/*
 * Turns the JSON response of a game-URL request into either a hand-off of the parsed data to a
 * DeepLinkGameHandler or a failure notice on that handler's activity. The handler is held weakly,
 * so if it has been collected, a successful parse still stores the visitor id but nothing is
 * shown. Empty text, a parse exception, a null model and a model without a realGameUrl all end in
 * handleFailure.
 */
package com.galdetix.gamezonesdk.presenter;

import android.text.TextUtils;

import com.galdetix.gamezonesdk.ActivityChecker;
import com.galdetix.gamezonesdk.bean.GameUrlModel;
import com.galdetix.gamezonesdk.game.ui.DeepLinkGameActivity;
import com.galdetix.gamezonesdk.util.JsonUtils;
import com.galdetix.gamezonesdk.feature.seriesgame.DeepLinkGameHandler;

import java.lang.ref.WeakReference;

public class DeepLinkPresenter implements PresenterCallback {

    public WeakReference<DeepLinkGameHandler> view;

    public DeepLinkPresenter(DeepLinkGameHandler view) {
        this.view = new WeakReference<>(view);
    }

    @Override
    public void onSuccess(String responseText) {
        DeepLinkGameHandler deeplinkView = view != null ? view.get() : null;
        if (TextUtils.isEmpty(responseText)) {
            ActivityChecker.log(new String[]{});
            handleFailure(deeplinkView);
            return;
        }
        try {
            GameUrlModel model = JsonUtils.GsonHolder.INSTANCE.fromJson(responseText, GameUrlModel.class);
            if (model != null && model.data != null && !TextUtils.isEmpty(model.data.realGameUrl)) {
                String visitingId = model.data.visitorId;
                if (!TextUtils.isEmpty(visitingId)) {
                    ActivityChecker.putString("visitor_id", visitingId);
                }
                if (deeplinkView != null) {
                    deeplinkView.handleGameUrl(model.data);
                }
            } else if (model == null) {
                ActivityChecker.log(new String[]{});
                handleFailure(deeplinkView);
            } else {
                ActivityChecker.log(new String[]{});
                handleFailure(deeplinkView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleFailure(deeplinkView);
        }
    }

    @Override
    public void onFailure() {
        ActivityChecker.log(new String[]{});
        handleFailure(view != null ? view.get() : null);
    }

    private void handleFailure(DeepLinkGameHandler site) {
        // The failure notice goes through the handler's view field, cast to DeepLinkGameActivity;
        // a missing handler or a null view means nothing is shown.
        if (site != null && site.view != null) {
            ((DeepLinkGameActivity) site.view).onLoadGameUrlFailed();
        }
    }
}
