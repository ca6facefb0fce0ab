/*
 * Feeds SettingItem rows into the content section of a RecyclerViewPlus header/footer adapter.
 * Each item's viewType picks one of three holders, and each holder has its own bind method. Bound
 * rows store their position as the view tag and share this adapter as the click listener. onClick
 * uses that tag to find the item, flip its checked state if it toggles, and open a child settings
 * page for certain types. The item list is swapped whole through setItems.
 */
package com.zenretec.cleansdk.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import androidx.fragment.app.FragmentActivity;

import com.melrevik.libclean.utils.AppContextHolder;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置Adapter
 */
public class SettingsAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter implements View.OnClickListener {
    /**
     * Passed as the context when starting SettingChildActivity from a click.
     */
    private final FragmentActivity activity;
    /**
     * Never null: it starts as an empty list and setItems ignores null.
     */
    private List<SettingItem> items;

    SettingsAdapter(FragmentActivity activity) {
        this.activity = activity;
        this.items = new ArrayList<SettingItem>();
    }

    @Override
    public void onClick(View v) {
        // The tag is the adapter position stored at bind time; views without an Integer tag are
        // ignored.
        final Object holder = v.getTag();
        if (!(holder instanceof Integer)) {
            return;
        }
        int position = (Integer) holder;
        // The bounds check guards against a stale position after setItems has replaced the list.
        if (position >= items.size() || position < 0) {
            return;
        }
        SettingItem item = items.get(position);
        if (item != null) {
            // Example: a toggleable item of type 9 flips checked and updates the indicator, while
            // types 1 and 2 never flip even if toggleable.
            if (item.toggleable) {
                if (item.type != SettingItem.ITEM_GROUP_TITLE && item.type != SettingItem.ITEM_SUB_SWITCH) {
                    item.checked = !item.checked;
                    v.findViewById(R.id.func_indicator).setSelected(item.checked);
                }
            }
            // Navigation is separate from toggling, so a toggleable item of a navigating type both
            // flips and opens its page.
            switch (item.type) {
                case SettingItem.ITEM_AUTO_CLEAN:
                    SettingChildActivity.start(activity, SettingChildActivity.TYPE_AUTO_CLEAN);
                    break;
                case SettingItem.ITEM_INSTALLED_APK:
                    SettingChildActivity.start(activity, SettingChildActivity.TYPE_INSTALLED_APK);
                    break;
                case SettingItem.ITEM_UNINSTALL_CLEAN:
                    SettingChildActivity.start(activity, SettingChildActivity.TYPE_UNINSTALL_CLEAN);
                    break;
                case SettingItem.ITEM_CHARGING_PROTECTION:
                    SettingChildActivity.start(activity, SettingChildActivity.TYPE_CHARGING_PROTECTION);
                    break;
                case SettingItem.ITEM_WIFI_SAFE_SCAN:
                    SettingChildActivity.start(activity, SettingChildActivity.TYPE_WIFI_SAFE_SCAN);
                    break;
            }
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws everything. A null list
     * leaves the current rows in place.
     */
    public void setItems(List<SettingItem> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getContentItemCount() {
        return items.size();
    }

    @Override
    protected int getContentItemViewType(int position) {
        // A position past the list or a null item falls back to the base view type.
        if (position < items.size()) {
            final SettingItem item = items.get(position);
            if (item != null) {
                return item.viewType;
            }
        }
        return super.getContentItemViewType(position);
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the context from AppContextHolder. A viewType other than 1 to 3 returns
        // null.
        if (SettingItem.ITEM_GROUP_HEADER == viewType) {
            return new SettingGroupViewHolder(LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.settings_group_item, parent, false));
        } else if (SettingItem.ITEM_SUB_ENTRY == viewType) {
            return new SettingSubItemViewHolder(LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.settings_common_item, parent, false));
        } else if (SettingItem.ITEM_ABOUT_ENTRY == viewType) {
            return new SettingAboutItemViewHolder(LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.settings_about_item, parent, false));
        }
        return null;
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, int position) {
        if (holder instanceof SettingGroupViewHolder) {
            bindGroupItem((SettingGroupViewHolder) holder, position);
        } else if (holder instanceof SettingSubItemViewHolder) {
            bindSubItem((SettingSubItemViewHolder) holder, position);
        } else if (holder instanceof SettingAboutItemViewHolder) {
            bindAboutItem((SettingAboutItemViewHolder) holder, position);
        }
    }

    private void bindAboutItem(SettingAboutItemViewHolder holder, int position) {
        final SettingItem item = items.get(position);
        if (holder == null || item == null) {
            return;
        }
        // When summaryText is empty, the title and divider are left as they were, so a recycled
        // holder keeps its earlier values.
        final boolean needUpdateIconVisible = !TextUtils.isEmpty(item.summaryText);
        boolean showUpdateIcon = false;
        if (needUpdateIconVisible) {
            holder.title.setText(item.summaryText);
            if (item.hasUpdate) {
                holder.icon.setImageResource(R.drawable.about_update_loading);
                startViewAnimation(AppContextHolder.getContext(), R.anim.about_update_loading_rotate, holder.icon);
                holder.icon.setVisibility(View.VISIBLE);
                showUpdateIcon = true;
            } else {
                // Stops a spinner left over from a previous bind of this recycled view.
                if (holder.icon.getAnimation() != null) {
                    holder.icon.clearAnimation();
                }
                showUpdateIcon = false;
            }

            holder.divider.setVisibility(item.showDivider ? View.VISIBLE : View.GONE);
        }
        // With a divider shown the icon is hidden unless an update spinner was just made visible.
        if (item.showDivider && !showUpdateIcon) {
            holder.icon.setVisibility(View.GONE);
        } else if (!showUpdateIcon) {
            holder.icon.setVisibility(View.GONE);
        }
        // The tag lets onClick map the view back to its item.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    private void bindSubItem(SettingSubItemViewHolder holder, int position) {
        final SettingItem item = items.get(position);
        if (holder == null || item == null) {
            return;
        }
        holder.title.setText(item.titleRes);
        // A summaryRes of 0 means no summary, so the line is hidden.
        if (item.summaryRes != 0) {
            holder.summary.setText(item.summaryRes);
            holder.summary.setVisibility(View.VISIBLE);
        } else {
            holder.summary.setVisibility(View.GONE);
        }
        // 右侧图标显示
        if (item.arrowVisible) {
            holder.icon.setVisibility(View.VISIBLE);
            // The switch icon's selected state mirrors checked; onClick keeps the two in step by
            // setting the indicator when it flips.
            if (item.toggleable) {
                // 开关样式
                holder.icon.setImageResource(R.drawable.settings_switch_src);
                holder.icon.setSelected(item.checked);
            } else {
                // 箭头样式
                holder.icon.setImageResource(R.drawable.public_arrow);
            }
        } else {
            // INVISIBLE keeps the icon's space in the layout, unlike GONE.
            holder.icon.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    /**
     * Group headers get no tag or click listener from the adapter, so onClick never sees them.
     */
    private void bindGroupItem(SettingGroupViewHolder holder, int position) {
        final SettingItem item = items.get(position);
        if (holder == null || item == null) {
            return;
        }
        holder.title.setText(item.titleRes);
    }

    /**
     * Loads the animation resource and forces a linear interpolator, so the rotation runs at a
     * steady speed.
     */
    private void startViewAnimation(Context context, int animResId, final View view) {
        if (view == null) {
            return;
        }
        final Animation anim = AnimationUtils.loadAnimation(context, animResId);
        anim.setInterpolator(new LinearInterpolator());
        view.startAnimation(anim);
    }
}
