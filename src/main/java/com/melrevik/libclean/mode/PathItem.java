/*
 * A SelectableItem tied to a package and a list of file paths, with a kind code.
 */
package com.melrevik.libclean.mode;

import java.util.ArrayList;

public class PathItem extends SelectableItem{

    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;


    public String packageName;
    public String description;
    public ArrayList<String> paths;
    public int kind;
    /**
     * Starts as an empty string, not null.
     */
    public String extra = "";


}
