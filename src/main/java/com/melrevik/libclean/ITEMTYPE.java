package com.melrevik.libclean;

/** Kind of a user-kept path in the clean filter table; stored there by ordinal. */
public enum ITEMTYPE {
    TITLE, CACHE, REMAIN, APKFILE
}
