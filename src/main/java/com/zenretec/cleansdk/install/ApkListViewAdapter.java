package com.zenretec.cleansdk.install;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.libclean.common.StorageUtils;
import com.melrevik.libclean.mode.ApkGroup;
import com.melrevik.libclean.mode.ScanItem;
import com.zenretec.cleansdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * APK scan results grouped by {@link ApkGroup}: a group row with its size and check box, then one
 * row per APK. Check boxes change the model's checked state and report to the callback.
 */
public class ApkListViewAdapter extends BaseExpandableListAdapter {

    public interface ListActionCallback {
        void onGroupChecked(int groupPosition);

        void onItemChecked(@NonNull ScanItem item);

        void onItemDeleted(@NonNull ScanItem item);
    }

    private final ListActionCallback callback;
    private final List<ApkGroup> groups = new ArrayList<>();
    private boolean scanning = true;

    public ApkListViewAdapter(ListActionCallback callback) {
        this.callback = callback;
    }

    public void setGroups(List<ApkGroup> newGroups) {
        groups.clear();
        if (newGroups != null) {
            groups.addAll(newGroups);
        }
        notifyDataSetChanged();
    }

    /** Check boxes work once the scan is over. */
    public void onScanComplete() {
        scanning = false;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public ApkGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public ScanItem getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.apk_group_item, parent, false);
        final ApkGroup group = getGroup(groupPosition);
        TextView title = view.findViewById(R.id.tv_title);
        title.setText(context.getString(group.groupType == ApkGroup.GROUP_0 ? R.string.apk_group_suggest : R.string.apk_group_other));
        ((TextView) view.findViewById(R.id.tv_size)).setText(StorageUtils.formatSize(group.totalBytes));
        ImageView check = view.findViewById(R.id.iv_check);
        check.setSelected(group.isPinned);
        check.setEnabled(!scanning);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                group.isPinned = !group.isPinned;
                callback.onGroupChecked(group.groupType);
                notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.apk_manage_item, parent, false);
        final ScanItem item = getChild(groupPosition, childPosition);
        if (item.detail != null) {
            ((SimpleDraweeView) view.findViewById(R.id.iv_app_icon)).setImageURI(item.detail.uri);
            ((TextView) view.findViewById(R.id.tv_app_name)).setText(item.detail.summary);
            ((TextView) view.findViewById(R.id.tv_version_name)).setText(item.detail.packageName);
            ((TextView) view.findViewById(R.id.tv_version_info)).setText(item.detail.label);
            ((TextView) view.findViewById(R.id.tv_apk_size)).setText(StorageUtils.formatSize(item.detail.dataSize));
        }
        ImageView check = view.findViewById(R.id.iv_check);
        check.setSelected(item.isRepeat);
        check.setEnabled(!scanning);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.isRepeat = !item.isRepeat;
                callback.onItemChecked(item);
                notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
