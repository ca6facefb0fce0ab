/*
 * Default clean-finish behaviour: after the base inflation it sends one show event under the
 * subclass's stat type and one under the shared sdk type. Recommendation items come from the
 * shared provider, and each subclass prunes them in filterItems before they are copied into
 * cleanItems. refreshData does nothing, so a resume never reloads the list.
 */
package com.zenretec.cleansdk.over.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.melrevik.libclean.mode.MessageInfo;
import com.melrevik.libclean.utils.statistic.StatisticEvent;
import com.melrevik.libclean.utils.statistic.StatisticSpec;
import com.zenretec.cleansdk.CleanItemProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class DefaultCleanOverFragment extends ClearOverFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInflateView(LayoutInflater inflater, View container, Bundle data) {
        super.onInflateView(inflater, container, data);
        // 用户统计
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show")
                .setType(getStatType())
                .setPageName("cleanFinish")
                .build());
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show")
                .setType("sdk")
                .setPageName("cleanfinish")
                .build());

    }

    @Override
    protected void loadData() {
        // filterItems edits this returned list in place before it is copied.
        List<MessageInfo> cleanItems = CleanItemProvider.getCleanItems();
        filterItems(cleanItems);
        // The existing list is reused and cleared, so repeated loads replace the items instead of
        // adding to them.
        if(this.cleanItems==null) {
            this.cleanItems = new ArrayList<>();
        }else{
            this.cleanItems.clear();
        }
        this.cleanItems.addAll(cleanItems);
    }

    @Override
    protected void refreshData() {}

    protected abstract void filterItems(List<MessageInfo> cleanItems);
}
