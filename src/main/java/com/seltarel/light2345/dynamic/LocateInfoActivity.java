/*
 * Lets the user pick a location from a list and returns the choice to the caller as an activity
 * result. An optional LocateEntity passed in under "locate" goes to LocateInfoViewModel. The view
 * model's list is observed and pushed into LocateInfoAdapter. Tapping an entry marks it selected,
 * returns it with RESULT_OK and closes the screen.
 */
package com.seltarel.light2345.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.view.CommonToolBar;
import com.seltarel.light2345.dynamic.adapter.LocateInfoAdapter;
import com.seltarel.light2345.dynamic.entity.LocateEntity;
import com.seltarel.light2345.dynamic.model.LocateInfoViewModel;

public class LocateInfoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_locateinfo;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {

        // Without a "locate" extra the field stays null, and that null is passed to
        // loadLocateInfo().
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("locate")) {
                locate = bundle.getParcelable("locate");
            }
        }

        toolBar.setBackClickListener(view -> finish());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        rvLocate.setLayoutManager(manager);
        // The adapter starts with no data; the observer below fills it.
        locateAdapter = new LocateInfoAdapter(null);
        locateAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (adapter.getItem(position) instanceof LocateEntity) {
                LocateEntity locate = (LocateEntity) adapter.getItem(position);
                locate.setSelected(true);
                Intent intent = new Intent();
                // An entry of type 2 returns a null "locate" extra instead of the entry, so the
                // caller gets RESULT_OK with no location.
                if (locate.getType() == 2) {
                    intent.putExtra("locate", (Parcelable) null);
                } else {
                    intent.putExtra("locate", locate);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        rvLocate.setAdapter(locateAdapter);
        // ViewModelProviders scopes the view model to this activity, so the same instance is
        // returned across configuration changes.
        viewModel = ViewModelProviders.of(this).get(LocateInfoViewModel.class);
        viewModel.getLocateList().observe(this, locates -> {
            // Each emitted list replaces the adapter's whole data set.
            locateAdapter.setNewData(locates);
        });
        viewModel.loadLocateInfo(locate);
    }

    /**
     * Assigned by LocateInfoActivity_ViewBinding.
     */
    @BindView(R.id.toolBar)
    CommonToolBar toolBar;
    @BindView(R.id.rv_locate)
    RecyclerView rvLocate;
    private LocateInfoViewModel viewModel;
    private LocateInfoAdapter locateAdapter;
    private LocateEntity locate;

}
