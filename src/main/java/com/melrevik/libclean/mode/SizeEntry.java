/*
 * Pairs a name with a size value.
 */
package com.melrevik.libclean.mode;

public class SizeEntry {

    public long size;
    public String name;

}
