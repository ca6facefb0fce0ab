/*
 * Basic result record with a name, summary, count and list of paths.
 */
package com.melrevik.libclean.mode;

import java.util.ArrayList;

public class BaseResult{

    public String name;
    public String summary;
    public ArrayList<String> paths;
    public int count;

}
