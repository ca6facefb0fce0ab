package com.melrevik.libclean.scan;

/** Marks the scanner whose items form the "system cache" entry of the cache group. */
public interface SystemJunkScanner {
}
