/*
 * RecyclerView adapter over a flat list of objects that binds ScanItem entries into
 * apk_manage_item rows, with one content view type; header and footer rows come from the base
 * adapter.
 */
package com.zenretec.cleansdk.install;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.melrevik.libclean.mode.ScanItem;
import com.melrevik.libclean.utils.AppContextHolder;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

class ApkItemAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

	/**
	 * Returned for every content position, so all rows share one holder type.
	 */
	private static final int VIEW_TYPE_CONTENT = 7;
	/**
	 * Holds mixed objects; entries that are not ScanItem are bound with nothing, so their row
	 * keeps whatever the recycled holder last showed.
	 */
	private List<Object>     items             = new ArrayList<>();
	private Activity activity;

	ApkItemAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Appends, then refreshes the whole list rather than just the inserted range.
	 */
	public void addItems(@NonNull List<Object> newItems) {
		items.addAll(newItems);
		super.notifyDataSetChanged();
	}

	/**
	 * Clears first and reuses addItems, so a replace triggers a single refresh.
	 */
	public void setItems(@NonNull List<Object> newItems) {
		items.clear();
		addItems(newItems);
	}

	@Override
	public int getContentItemCount() {
		if (items != null && !items.isEmpty()) {
			return items.size();
		}
		return 0;
	}

	@Override
	protected void onBindContentViewHolder(ContentViewHolder holder, int position) {
		// The cast holds because onCreateContentViewHolder only creates AppItemViewHolder.
		bindItem((AppItemViewHolder) holder, position);
	}

	private void bindItem(AppItemViewHolder holder, int position) {
		if (holder == null) {
			return;
		}
		Object object = items.get(position);

		if (object instanceof ScanItem) {
			final ScanItem item = (ScanItem) object;
			if (item.detail != null) {
				holder.icon.setImageURI(item.detail.uri);
				holder.appName.setText(item.detail.summary);
				// Each optional text hides its view when empty; versionInfo uses INVISIBLE instead
				// of GONE so the row keeps that space.
				if (TextUtils.isEmpty(item.detail.path)) {
					holder.apkSize.setVisibility(View.GONE);
				} else {
					holder.apkSize.setVisibility(View.VISIBLE);
					holder.apkSize.setText(item.detail.path);
				}
				if (TextUtils.isEmpty(item.detail.packageName)) {
					holder.versionName.setVisibility(View.GONE);
				} else {
					holder.versionName.setVisibility(View.VISIBLE);
					holder.versionName.setText(item.detail.packageName);
				}
				if (TextUtils.isEmpty(item.detail.label)) {
					holder.versionInfo.setVisibility(View.INVISIBLE);
				} else {
					holder.versionInfo.setVisibility(View.VISIBLE);
					holder.versionInfo.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_text4));
					holder.versionInfo.setText(item.detail.label);
				}
				// The check view's selected state follows item.isRepeat.
				holder.checkView.setSelected(item.isRepeat);
			}
		}
	}

	@Override
	public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
		// Inflated against the parent without attaching, so the parent's layout params apply and
		// the RecyclerView attaches the row itself.
		View contentView = LayoutInflater.from(activity).inflate(R.layout.apk_manage_item, parent, false);
		return new AppItemViewHolder(contentView);
	}

	@Override
	protected int getContentItemViewType(int position) {
		return VIEW_TYPE_CONTENT;
	}


}
