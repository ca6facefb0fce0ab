/*
 * A SelectableItem holding a Uri and its related file paths.
 */
package com.melrevik.libclean.mode;

import android.net.Uri;

import java.util.List;

public class UriItem extends SelectableItem{

    public Uri uri;
    public List<String> paths;

}
