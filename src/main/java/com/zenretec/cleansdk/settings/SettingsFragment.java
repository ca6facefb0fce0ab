/*
 * Shows the settings list and hands the data work to SettingsPresenter. The presenter is created
 * in onCreate, and the adapter is created in onViewCreated before presenter.onViewCreated runs, so
 * rows rendered from then on reach the list. renderData and notifyDataSetChanged do nothing while
 * no adapter exists. onResume forwards to the presenter.
 */
package com.zenretec.cleansdk.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.base.BaseFragment;
import com.zenretec.cleansdk.settings.presenter.ISettingsPresenter;
import com.zenretec.cleansdk.settings.presenter.SettingsPresenter;
import com.zenretec.cleansdk.settings.view.ISettingsView;
import com.zenretec.cleansdk.widget.RecyclerViewPlus;

import java.util.List;

/**
 * 设置Fragment
 */
public class SettingsFragment extends BaseFragment implements ISettingsView {
    private RecyclerViewPlus recyclerView;
    private SettingsAdapter adapter;

    private ISettingsPresenter presenter;

    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    /**
     * Does nothing until onViewCreated has made the adapter.
     */
    @Override
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter gets this fragment as its view before its own onCreate runs.
        presenter = new SettingsPresenter(this);
        presenter.onCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // The layout's root view must itself be a RecyclerViewPlus for this cast to work.
        recyclerView = (RecyclerViewPlus) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is built from the host activity, which it later uses to start child pages.
        adapter = new SettingsAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // Runs after the adapter is attached, so data rendered here is shown.
        presenter.onViewCreated();
    }

    @Override
    public void renderData(List<SettingItem> dataList) {
        // Data sent before the adapter exists is dropped, not kept for later.
        if (adapter != null) {
            adapter.setItems(dataList);
        }
    }
}
