/*
 * Single process-wide store for APK scan results, held as a list of ApkGroup objects. Index 0 is
 * used for STATE_0 items and index 1 for the others. checkRepeat can retag an item as a repeat of
 * one already stored, and addNewItem files an item into a group. The byte totals are summed over
 * the groups on each call. getInitialList installs a fresh two-group list, drops the cached scan
 * paths and zeroes the deleted-byte counter once more than a minute has passed since the time
 * given to setScanTime.
 */
package com.melrevik.libclean.mode;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;

import com.melrevik.libclean.common.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public class ApkModelImpl implements IApkModel {

	/**
	 * The live list; getApkList hands out this same object, so changes made by callers show up
	 * here.
	 */
	private List<ApkGroup> apkList;
	private long lastScanTime;
	/**
	 * Running count of removed bytes, raised by addDeleteBytes and zeroed by resetDeleteBytes or
	 * by cache expiry in getInitialList.
	 */
	private long deleteBytes;

	private static ApkModelImpl instance;

	/**
	 * Cached scan roots; null makes the next getPathList call rebuild them.
	 */
	private List<String> pathList;

	private ApkModelImpl() {
		apkList = buildInitialList();
		lastScanTime = 0L;
		deleteBytes = 0;
	}

	public static ApkModelImpl getInstance() {
		if (instance == null) {
			instance = new ApkModelImpl();
		}
		return instance;
	}

	@Override
	public void addDeleteBytes(long bytes) {
		deleteBytes += bytes;
	}

	@Override
	public void addNewItem(@NonNull ScanItem scanItem) {
		if (scanItem == null || scanItem.detail == null)
			return;
		// An item with an empty title is keyed by the text of its appName hash, and any other item
		// by title followed by kind. For example, title "a" with kind 3 gives "a3". checkRepeat
		// builds the same key so the two methods match.
		String key = TextUtils.isEmpty(scanItem.detail.title) ? String
				.valueOf(scanItem.detail.appName.hashCode()) : scanItem.detail.title
				+ scanItem.detail.kind;
		// The list starts with two groups, so this runs only if a caller emptied the list obtained
		// from getApkList; the new group takes this item's type.
		if (apkList.isEmpty()) {
			ApkGroup group = new ApkGroup();
			if (scanItem.type == ScanItem.STATE_0) {
				group.groupType = ApkGroup.GROUP_0;
			} else {
				group.groupType = ApkGroup.GROUP_1;
			}
			group.hasPlaceholder = true;
			apkList.add(group);
		}
		if (scanItem.type == ScanItem.STATE_0) {
			ApkGroup group = apkList.get(0);
			// If the front group is GROUP_1, a pinned GROUP_0 group is inserted ahead of it, so
			// index 0 then serves STATE_0 items.
			if (group.groupType == ApkGroup.GROUP_1){
				group = new ApkGroup();
				group.groupType = ApkGroup.GROUP_0;
				group.isPinned = true;
				group.hasPlaceholder = true;
				apkList.add(0, group);
			}
			// Items that checkRepeat marked with count TYPE_4 get the appName hash appended to the
			// key, so they do not replace the entry they repeat under the same key.
			if(scanItem.detail.count == ItemDetail.TYPE_4){
				key += scanItem.detail.appName.hashCode();
			}
			group.putItem(key, scanItem);
		} else {
			ApkGroup group;
			// With one group, that group is used if it is GROUP_1; otherwise a new GROUP_1 group
			// is appended. With two or more groups, index 1 is used without checking its type.
			if (apkList.size() == 1) {
				group = apkList.get(0);
				if (group.groupType == ApkGroup.GROUP_0) {
					group = new ApkGroup();
					group.groupType = ApkGroup.GROUP_1;
					group.hasPlaceholder = true;
					apkList.add(group);
				}
			} else {
				group = apkList.get(1);
			}
			if(scanItem.detail.count == ItemDetail.TYPE_4){
				key += scanItem.detail.appName.hashCode();
			}
			group.putItem(key, scanItem);
		}
	}

	@Override
	public void checkRepeat(ScanItem scanItem) {
		if (apkList.isEmpty())
			return;
		if (scanItem == null || scanItem.detail == null) {
			return;
		}
		String key = TextUtils.isEmpty(scanItem.detail.title) ? String
				.valueOf(scanItem.detail.appName.hashCode()) : scanItem.detail.title
				+ scanItem.detail.kind;
		for (ApkGroup apkGroup : apkList) {
			// GROUP_0 and STATE_0 are both 0, and GROUP_1 and STATE_1 are both 1, so an item
			// matches groups of the same number; a STATE_2 item matches no group.
			if (apkGroup == null || apkGroup.groupType != scanItem.type)
				continue;
			SimpleArrayMap<String, ScanItem> checkItems = apkGroup.getItemMap();
			if (checkItems == null) {
				continue;
			}
			// On a key match the item becomes a repeat in STATE_0 with count TYPE_4, so addNewItem
			// later files it in the first group under a suffixed key. The label changes only when
			// the old count was above TYPE_4.
			if (checkItems != null && checkItems.containsKey(key)) {
				scanItem.isRepeat = true;
				scanItem.type = ScanItem.STATE_0;
				scanItem.level = 2;
				if(scanItem.detail.count > ItemDetail.TYPE_4){
					scanItem.detail.label = "重复";
				}
				scanItem.detail.count = ItemDetail.TYPE_4;
			}
		}
	}

	@Override
	public List<ApkGroup> getApkList() {
		return apkList;
	}

	@Override
	public long getCheckedBytes() {
		// Recomputed on each call, so it also reflects putItem and removeItem calls made directly
		// on the groups.
		long checkedBytes = 0L;
		if (apkList != null) {
			for (ApkGroup apkGroup : apkList) {
				checkedBytes += apkGroup.checkedBytes;
			}
		}
		return checkedBytes;
	}

	@Override
	public long getDeleteBytes() {
		return deleteBytes;
	}

	@Override
	public List<ApkGroup> getInitialList() {
		// cached scan results expire one minute after the last scan
		boolean isInvalidCacheTime = System.currentTimeMillis()
				- getLastScanTime() > 1000L * 60;
		// The stored list is returned; it and the paths are only reset to a fresh list after
		// expiry.
		List<ApkGroup> initialList = buildInitialList();
		if (isInvalidCacheTime) {
			apkList = initialList;
			pathList = null;
			resetDeleteBytes();
		}
		return apkList;
	}

	@Override
	public long getLastScanTime() {
		return lastScanTime;
	}

	@Override
	public List<String> getPathList() {
		// Built once and then cached. When both storage paths are empty it returns null and caches
		// nothing, so the lookup is tried again on the next call.
		if (pathList == null) {
			String externalPath = StorageUtils
					.getExternalStorageDir();
			String sdPath = StorageUtils.getExtraStoragePath();
			boolean isEmptyPath = TextUtils.isEmpty(externalPath);
			boolean isEmptySdPath = TextUtils.isEmpty(sdPath);
			if (isEmptyPath && isEmptySdPath) {
				return null;
			}
			pathList = new ArrayList<String>();
			if (!isEmptyPath) {
				pathList.add(externalPath);
			}
			if (!isEmptySdPath) {
				pathList.add(sdPath);
			}
		}
		return pathList;
	}

	@Override
	public long getTotalBytes() {
		long totalBytes = 0L;
		if (apkList != null) {
			for (ApkGroup apkGroup : apkList) {
				totalBytes += apkGroup.totalBytes;
			}
		}
		return totalBytes;
	}

	@Override
	public void resetDeleteBytes() {
		deleteBytes = 0L;
	}

	@Override
	public void setScanTime(long scanTime) {
		lastScanTime = scanTime;
	}

	/**
	 * Fresh list holding an empty GROUP_0 group followed by an empty GROUP_1 group, neither pinned
	 * nor flagged as a placeholder.
	 */
	private List<ApkGroup> buildInitialList() {
		List<ApkGroup> initialList = new ArrayList<ApkGroup>();
		ApkGroup group = new ApkGroup();
		group.groupType = ApkGroup.GROUP_0;
		ApkGroup otherGroup = new ApkGroup();
		otherGroup.groupType = ApkGroup.GROUP_1;

		initialList.add(group);
		initialList.add(otherGroup);

		return initialList;
	}
}
