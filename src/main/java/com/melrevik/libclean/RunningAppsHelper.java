package com.melrevik.libclean;

/** The running-app check of {@link ProcessFilter}, under the name some callers use. */
public class RunningAppsHelper extends ProcessFilter {
}
