/*
 * A SelectableItem that also carries one ItemDetail.
 */
package com.melrevik.libclean.mode;

public class AppItem extends SelectableItem{

    public ItemDetail detail;

}
