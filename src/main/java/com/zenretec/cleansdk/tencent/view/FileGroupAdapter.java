/*
 * Lays out grouped WareFileInfo entries as an expandable list in which each child row shows up to
 * three files side by side, so row r of a group covers content indexes 3r to 3r+2. Group rows show
 * the name, size, an expand arrow and a select-all box. Each cell shows the size, a selection box,
 * a play icon for mp4 paths, and either a date (fileType 1) or an export badge with a thumbnail
 * and tap handler. Selection taps go to the presenter's changeList or changeSingle, then
 * notifyDataSetChanged redraws from the updated status flags. Expand state is written back into
 * each ListDataMode so getGroupView can pick the arrow.
 */
package com.zenretec.cleansdk.tencent.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.WareFileInfo;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.DensityUtils;
import com.melrevik.libclean.utils.FileUriUtils;
import com.melrevik.libclean.common.StorageUtils;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.filebrowser.FileBigImageActivity;
import com.zenretec.cleansdk.tencent.presenter.TencentDetailPresenter;
import com.zenretec.cleansdk.util.DateUtils2;
import com.zenretec.cleansdk.util.DisplayUtils;

import java.io.File;
import java.util.List;

class FileGroupAdapter extends BaseExpandableListAdapter implements View.OnClickListener, TencentDetailActivity.AdapterOp {

    /**
     * Each ListDataMode is one group; its getContent list holds the files, and each file's status
     * flag is its selection state.
     */
    private List<ListDataMode> groups;

    private Activity activity;
    /**
     * Selection taps are forwarded here, and the adapter then redraws.
     */
    private TencentDetailPresenter presenter;
    private LayoutInflater inflater;
    private Resources resources;
    private int itemWidth = 0;
    private boolean isTimeMode;
    /**
     * Compared with "clean_pic" when opening the image viewer, to decide whether the
     * delete-related extras are added.
     */
    private String sourceFrom;

    private int fileType;

    FileGroupAdapter(Activity activity, int fileType, List<ListDataMode> groups, TencentDetailPresenter presenter, String sourceFrom) {
        this.activity = activity;
        inflater = LayoutInflater.from(AppContextHolder.getContext());
        resources = AppContextHolder.getContext().getResources();
        this.presenter = presenter;
        // fileType 1 switches every cell to the date layout: placeholder thumbnail, date text, and
        // no tap handler on the frame.
        isTimeMode = fileType == 1;
        this.fileType = fileType;
        this.sourceFrom = sourceFrom;

        this.groups = groups;

        computeItemWidth(activity);
    }

    //获取当前父item的数据中的child item
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ListDataMode group = getGroup(groupPosition);
        if (group == null) {
            return null;
        }
        // Returns only the first file of the row, at index childPosition * 3; row 2 yields content
        // index 6.
        return group.getContent().get(childPosition * 3);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    //获取指定组中一行（最多3项）的子视图
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ListDataMode group = getGroup(groupPosition);
        WareFileInfo[] contents = new WareFileInfo[3];

        ChildViewHolder holder;

        // Flat index of this row's first file in the group's content; the three cells map to
        // nextIndex, nextIndex + 1 and nextIndex + 2.
        int nextIndex = childPosition * 3;

        if (group != null) {
            //WareFileInfo->path , WareFileInfo->size
            List<WareFileInfo> result = group.getContent();
            int size = result.size();
            int index = nextIndex;
            // Fills at most three slots and stops at the list end; for 7 files, row 2 gets index 6
            // only, leaving slots 1 and 2 null.
            for (int i = 0; index < size && i < 3; i++, index = index + 1) {
                contents[i] = result.get(index);
            }
        }

        if (convertView == null) {
            holder = new ChildViewHolder();
            // create view and set holder
            convertView = inflater.inflate(R.layout.wechat_child_view, parent, false);

            holder.frame0 = convertView.findViewById(R.id.fl0);
            holder.thumb0 = (SimpleDraweeView) convertView.findViewById(R.id.sdv0);
            holder.playIcon0 = convertView.findViewById(R.id.iv_video_play0);
            holder.checkBox0 = (ImageView) convertView.findViewById(R.id.cb_status0);
            holder.sizeText0 = (TextView) convertView.findViewById(R.id.tv_size0);
            holder.timeText0 = (TextView) convertView.findViewById(R.id.tv_time0);

            holder.frame1 = convertView.findViewById(R.id.fl1);
            holder.thumb1 = (SimpleDraweeView) convertView.findViewById(R.id.sdv1);
            holder.playIcon1 = convertView.findViewById(R.id.iv_video_play1);
            holder.checkBox1 = (ImageView) convertView.findViewById(R.id.cb_status1);
            holder.sizeText1 = (TextView) convertView.findViewById(R.id.tv_size1);
            holder.timeText1 = (TextView) convertView.findViewById(R.id.tv_time1);

            holder.frame2 = convertView.findViewById(R.id.fl2);
            holder.thumb2 = (SimpleDraweeView) convertView.findViewById(R.id.sdv2);
            holder.playIcon2 = convertView.findViewById(R.id.iv_video_play2);
            holder.checkBox2 = (ImageView) convertView.findViewById(R.id.cb_status2);
            holder.sizeText2 = (TextView) convertView.findViewById(R.id.tv_size2);
            holder.timeText2 = (TextView) convertView.findViewById(R.id.tv_time2);

            // Placeholders are loaded only when a row view is inflated; a recycled view keeps the
            // ones set here, since binding in time mode does not replace them.
            if (isTimeMode) {
                loadPlaceholder(holder.thumb0);
                loadPlaceholder(holder.thumb1);
                loadPlaceholder(holder.thumb2);
            }

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        //item0 set item data
        if (contents[0] != null) {
            // Made visible again because a recycled row may have hidden this cell for a shorter
            // row.
            holder.frame0.setVisibility(View.VISIBLE);
            holder.sizeText0.setText(StorageUtils.formatSize(contents[0].size));

            // 勾选框数据更新监听
            holder.checkBox0.setTag(R.id.item_index, contents[0]);
            // The adapter's own onClick handles the box, reading back the WareFileInfo tagged just
            // above.
            holder.checkBox0.setOnClickListener(this);
            //checkbox selected status
            if (contents[0].status) {
                holder.checkBox0.setSelected(true);
            } else {
                holder.checkBox0.setSelected(false);
            }

            // Time mode uses timeText for the date; otherwise the same view becomes the export
            // badge through bindExportStatus.
            if (isTimeMode) {
                // set time
                holder.timeText0.setVisibility(View.VISIBLE);
                holder.timeText0.setText(DateUtils2.formatDate(contents[0].time));
            } else {
                // set export status text
                bindExportStatus(holder.timeText0, contents[0]);
                // set onClick listener
                holder.frame0.setTag(R.id.item_index, contents[0]);
                String groupName = group == null ? "" : group.getName();
                // The file's position within the whole group, passed to the viewer as its
                // "position" extra.
                int cellIndex = nextIndex;
                holder.frame0.setOnClickListener(createItemClickListener(groupName, cellIndex));

                // set thumb pic
                loadThumbnail(holder.thumb0, UriUtil.parseUriOrNull("file://" + contents[0].path), contents[0].isGift);
            }

            // set play icon
            if (contents[0].path.endsWith("mp4")) {
                // Shown for any path ending in "mp4", matching the video branch of the click
                // listener.
                holder.playIcon0.setVisibility(View.VISIBLE);
            } else {
                holder.playIcon0.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE keeps the empty slot's space in the layout, unlike GONE, so the remaining
            // cells keep their positions.
            holder.frame0.setVisibility(View.INVISIBLE);
        }

        //item1 set item data
        if (contents[1] != null) {
            // Same binding as the first cell, for the file at nextIndex + 1.
            holder.frame1.setVisibility(View.VISIBLE);
            holder.sizeText1.setText(StorageUtils.formatSize(contents[1].size));

            // 勾选框数据更新监听
            holder.checkBox1.setTag(R.id.item_index, contents[1]);
            holder.checkBox1.setOnClickListener(this);
            //checkbox selected status
            if (contents[1].status) {
                holder.checkBox1.setSelected(true);
            } else {
                holder.checkBox1.setSelected(false);
            }

            if (isTimeMode) {
                // set time
                holder.timeText1.setVisibility(View.VISIBLE);
                holder.timeText1.setText(DateUtils2.formatDate(contents[1].time));
            } else {
                // set export status text
                bindExportStatus(holder.timeText1, contents[1]);
                // set onClick listener
                holder.frame1.setTag(R.id.item_index, contents[1]);
                String groupName = group == null ? "" : group.getName();
                int cellIndex = nextIndex + 1;
                holder.frame1.setOnClickListener(createItemClickListener(groupName, cellIndex));

                // set thumb pic
                loadThumbnail(holder.thumb1, UriUtil.parseUriOrNull("file://" + contents[1].path), contents[1].isGift);
            }

            // set play icon
            if (contents[1].path.endsWith("mp4")) {
                holder.playIcon1.setVisibility(View.VISIBLE);
            } else {
                holder.playIcon1.setVisibility(View.GONE);
            }
        } else {
            holder.frame1.setVisibility(View.INVISIBLE);
        }

        //item2 set item data
        if (contents[2] != null) {
            // Same binding as the first cell, for the file at nextIndex + 2.
            holder.frame2.setVisibility(View.VISIBLE);
            holder.sizeText2.setText(StorageUtils.formatSize(contents[2].size));

            // 勾选框数据更新监听
            holder.checkBox2.setTag(R.id.item_index, contents[2]);
            holder.checkBox2.setOnClickListener(this);

            //checkbox selected status
            if (contents[2].status) {
                holder.checkBox2.setSelected(true);
            } else {
                holder.checkBox2.setSelected(false);
            }

            if (isTimeMode) {
                // set time
                holder.timeText2.setVisibility(View.VISIBLE);
                holder.timeText2.setText(DateUtils2.formatDate(contents[2].time));
            } else {
                // set export status text
                bindExportStatus(holder.timeText2, contents[2]);
                // set onClick listener
                holder.frame2.setTag(R.id.item_index, contents[2]);
                String groupName = group == null ? "" : group.getName();
                int cellIndex = nextIndex + 2;
                holder.frame2.setOnClickListener(createItemClickListener(groupName, cellIndex));

                // set thumb pic
                loadThumbnail(holder.thumb2, UriUtil.parseUriOrNull("file://" + contents[2].path), contents[2].isGift);
            }

            // set play icon
            if (contents[2].path.endsWith("mp4")) {
                holder.playIcon2.setVisibility(View.VISIBLE);
            } else {
                holder.playIcon2.setVisibility(View.GONE);
            }
        } else {
            holder.frame2.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    //获取指定组中的子元素个数
    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        // Any exception, such as a position past the end of groups, leaves the count at 0.
        try {
            List<WareFileInfo> list = groups.get(groupPosition).getContent();
            if (list != null) {
                // Rows of three, rounded up: 7 files give ceil(7 / 3.0) = 3 rows, and an empty
                // list gives 0.
                count = (int) Math.ceil(list.size() / 3.0);
            }
        } catch (Exception e) {

        }
        return count;
    }

    @Override
    public ListDataMode getGroup(int groupPosition) {
        // Positions at or past the end yield null, and each caller here checks for null before
        // using the group.
        return groupPosition < groups.size() ? groups.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    //获取指定组的Group视图
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        ListDataMode group = getGroup(groupPosition);
        if (convertView == null) {
            holder = new GroupViewHolder();
            // create view and set holder
            convertView = inflater.inflate(R.layout.wechat_group_view, parent, false);

            holder.nameText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.sizeText = (TextView) convertView.findViewById(R.id.tv_size);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.cb_status);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        if (group != null) {
            holder.nameText.setText(group.getName());
            holder.sizeText.setText(StorageUtils.formatSize(group.getCurrentSize()));
            //expand view
            if (group.isExpand()) {
                // isExpand is kept current by onGroupExpanded and onGroupCollapsed, so the arrow
                // follows the list's own state.
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.junk_group_arrow_down), null, null, null);
            } else {
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.junk_group_arrow_up), null, null, null);
            }
            // Computed at bind time and captured by the listener below, which passes its negation:
            // a fully selected group is cleared, and any other group is fully selected.
            final boolean allSelected = isAllSelected(group.getContent());
            if (allSelected) {
                holder.checkBox.setSelected(true);
            } else {
                holder.checkBox.setSelected(false);
            }

            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 数据更新
                    presenter.changeList(group.getContent(), !allSelected);
                    // Redraw so the group box and every cell box reflect the new status flags.
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not stay stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable as a whole; taps go to the per-cell listeners set in
        // getChildView.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // Only views tagged with a WareFileInfo under item_index trigger a change; these are
            // the cell check boxes bound in getChildView.
            Object obj = v.getTag(R.id.item_index);
            if (obj != null && obj instanceof WareFileInfo) {
                // 勾选框数据更新监听
                presenter.changeSingle((WareFileInfo) obj);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        ListDataMode group = getGroup(groupPosition);
        if (group != null) {
            // Stored on the model so getGroupView shows the matching arrow on the next bind.
            group.setExpand(false);
        }
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        ListDataMode group = getGroup(groupPosition);
        if (group != null) {
            group.setExpand(true);
        }
    }

    @Override
    public void setData(List<ListDataMode> lists) {
        // A null list is ignored, and the current groups stay on screen.
        if (lists == null) {
            return;
        }
        this.groups = lists;
        super.notifyDataSetChanged();
    }

    private void computeItemWidth(Activity activity) {
        int screenWidth = DisplayUtils.getScreenWidth(activity);
        int sideLength = DensityUtils.dp2px(activity, 12f);
        itemWidth = (screenWidth - sideLength) / 3;
    }

    private boolean isAllSelected(List<WareFileInfo> list) {
        // An empty or null list counts as not all selected, so its group box shows unchecked and a
        // tap selects everything.
        if (list == null || list.size() == 0) {
            return false;
        }
        for (WareFileInfo info : list) {
            if (info == null) {
                // Null entries are skipped, so a list holding only nulls counts as fully selected.
                continue;
            }
            if (!info.status) {
                return false;
            }
        }
        return true;
    }

    private void bindExportStatus(TextView timeText, WareFileInfo info) {
        if (timeText == null || info == null) {
            return;
        }

        // Status 1 and 2 each draw a small labelled badge with white 11sp text, and any other
        // value hides the view; setPadding takes pixels, so the padding is 4 by 2 pixels at any
        // density.
        int status = info.getExportStatus();
        if (status == 1) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            timeText.setTextColor(Color.WHITE);
            timeText.setText(R.string.has_export);
            timeText.setPadding(4, 2, 4, 2);
            timeText.setBackgroundColor(resources.getColor(R.color.wechat_export_success_bg));
        } else if (status == 2) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            timeText.setTextColor(Color.WHITE);
            timeText.setPadding(4, 2, 4, 2);
            timeText.setText(R.string.export_fail);
            timeText.setBackgroundColor(resources.getColor(R.color.wechat_export_fail_bg));
        } else {
            timeText.setVisibility(View.GONE);
        }
    }

    private void loadThumbnail(SimpleDraweeView imageView, Uri uri, boolean isGift) {
        // A null uri returns without changing the view.
        if (imageView == null || uri == null) {
            return;
        }

        imageView.setImageURI(uri);
    }

    private void loadPlaceholder(SimpleDraweeView imageView) {
        if (imageView == null) {
            return;
        }

        imageView.setImageURI(Uri.parse("res://" + AppContextHolder.getPackageName() + "/" + R.drawable.voice_default));
    }

    /**
     * groupName and position are fixed when the cell is bound, while the file is read from the
     * view's tag at click time.
     */
    private View.OnClickListener createItemClickListener(final String groupName, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    Object tag = v.getTag(R.id.item_index);
                    if (tag == null || !(tag instanceof WareFileInfo)) {
                        return;
                    }
                    String path = ((WareFileInfo) tag).path;
                    File file = new File(path);
                    // Nothing happens when the path is empty or the file no longer exists.
                    if (!TextUtils.isEmpty(path) && file.exists()) {
                        if (path.endsWith("mp4")) { // mp4
                            Intent playIntent = new Intent();
                            playIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The read grant lets the receiving player open the URI that
                            // FileUriUtils returns for the file.
                            playIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            playIntent.setAction(Intent.ACTION_VIEW);
                            playIntent.setDataAndType(FileUriUtils.getFileUri(activity, file), "video/*");
                            activity.startActivity(playIntent);
                        } else {
                            // Other files open in FileBigImageActivity with the file type, group
                            // name and the file's index in the group, for example 7 for row 2,
                            // cell 1.
                            Intent intent = new Intent(activity, FileBigImageActivity.class);
                            intent.putExtra("key_file_type", fileType);
                            intent.putExtra("key_mode_name", groupName);
                            intent.putExtra("position", position);
                            // Only a "clean_pic" source adds key_from 1 and the permanent-delete
                            // flag.
                            if (TextUtils.equals(sourceFrom, "clean_pic")) {
                                intent.putExtra("key_from", 1);
                                intent.putExtra("key_permanently_delete_pic", true);
                            }
                            // Request code 1 identifies this launch when its result comes back to
                            // the hosting activity.
                            activity.startActivityForResult(intent, 1);
                        }
                    }
                }
            }
        };
    }

    private static class GroupViewHolder {
        TextView nameText;
        TextView sizeText;
        ImageView checkBox;
    }

    /**
     * One set of views per cell, where suffixes 0 to 2 match the slot index within the row.
     */
    private static class ChildViewHolder {
        View frame0, frame1, frame2;
        SimpleDraweeView thumb0, thumb1, thumb2;
        View playIcon0, playIcon1, playIcon2;
        ImageView checkBox0, checkBox1, checkBox2;
        TextView sizeText0, sizeText1, sizeText2;
        TextView timeText0, timeText1, timeText2;
    }


}
