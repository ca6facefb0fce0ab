/*
 * Plain holder pairing a type id with its count and rank.
 */
package com.zenretec.cleansdk.filecache;

public class CategoryInfo {

    public int typeId;

    public int count;

    public int rank;
}
