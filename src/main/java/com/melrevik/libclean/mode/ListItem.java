/*
 * A SelectableItem with a package name, a boxed sort order that may be null, and tag strings.
 */
package com.melrevik.libclean.mode;

import java.util.List;

public class ListItem extends SelectableItem{

    public String packageName;
    public Integer sortOrder;
    public List<String> tags;

}
