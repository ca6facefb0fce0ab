/*
 * Mutable wrapper around one string, set by the constructor and reassignable later.
 */
package com.zenretec.cleansdk.filecache;

public class TextHolder {
    public String value;

    public TextHolder(String str) {
        this.value = str;
    }
}
