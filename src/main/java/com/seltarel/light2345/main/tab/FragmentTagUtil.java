/*
 * Turns a page name into a fragment tag by prefixing it, turns a tag back into the name, and
 * supplies the key under which the tag of the shown fragment is saved.
 */
package com.seltarel.light2345.main.tab;

import android.text.TextUtils;

/**
 * des fragment复用辅助工具类
 */
public class FragmentTagUtil {

    private static final String FRAGMENT_TAG_PREFIX = "fragment_";
    private static final String CURRENT_FRAGMENT_TAG_KEY = "current_show_fragment_tag";

    public String buildFragmentTag(String nativeName) {
        String fragmentTag;
        fragmentTag = FRAGMENT_TAG_PREFIX.concat(nativeName);
        return fragmentTag;
    }

    public String extractFragmentName(String fragmentTag) {
        String nativeName = "";

        if (TextUtils.isEmpty(fragmentTag)) {
            return nativeName;
        }

        int length = FRAGMENT_TAG_PREFIX.length();
        if (fragmentTag.length() < length) {
            return nativeName;
        }

        // Drops as many leading characters as the prefix has without checking that they match, so
        // "fragment_home" gives "home" and a tag equal to the prefix gives an empty string.
        nativeName = fragmentTag.substring(length);

        return nativeName;
    }

    public String getCurrentFragmentTagKey() {
        return CURRENT_FRAGMENT_TAG_KEY;
    }
}
