/*
 * Binds location entries using one of three layouts, chosen by each entity's item type: a plain
 * location with title and detail, a current-city row, and a hidden-location row.
 */
package com.seltarel.light2345.dynamic.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seltarel.light2345.R;
import com.seltarel.light2345.dynamic.entity.LocateEntity;

import java.util.List;

public class LocateInfoAdapter extends BaseMultiItemQuickAdapter<LocateEntity, BaseViewHolder> {

    public LocateInfoAdapter(List<LocateEntity> data) {
        super(data);
        // 2: hidden location, 1: current city, 0: location info
        addItemType(2, R.layout.main_item_locate_not_show);
        addItemType(1, R.layout.main_item_locate_current_city);
        addItemType(0, R.layout.main_item_locateinfo);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocateEntity item) {
        if (helper == null | item == null) {
            return;
        }
        // Type 2 matches no case, so its row shows only what its layout XML defines.
        switch (helper.getItemViewType()) {
            case 0:
                // setGone shows the check mark when the entity is selected and removes it from the
                // layout otherwise.
                helper.setGone(R.id.iv_selected, item.isSelected());
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(R.id.tv_detail, item.getDesc());
                break;
            case 1:
                helper.setGone(R.id.iv_selected, item.isSelected());
                helper.setText(R.id.tv_current_city, item.getCurrentCity());
                break;
        }
    }
}
