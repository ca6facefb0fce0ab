/*
 * Plain holder for one junk entry or group header, filled by FilterDao.
 */
package com.melrevik.libclean;

import java.util.ArrayList;

public class JunkItem {
    public ArrayList<String> paths;
    public String name;
    public long size;
    public ITEMTYPE type;
    public int count;
}
