/*
 * Scan result entry that wraps an ItemDetail with repeat, safety, selection, type and level state.
 */
package com.melrevik.libclean.mode;

public class ScanItem {
	public static final int STATE_0 = 0;

	public static final int STATE_1 = 1;

	public static final int STATE_2 = 2;

	public ItemDetail detail;
	public boolean isRepeat;
	public boolean isSafe;
	public boolean isSelected;
	public int type;
	public int level;

	/**
	 * checkRepeat also sets level 2 when it marks a repeat.
	 */
	public ScanItem() {
		isSafe = true;
		isSelected = false;
		level = 2;
	}
}
