package com.zenretec.cleansdk.filebrowser.capacity;

/**
 * Categories of the file browser.
 */
public enum FileCategory {
    All, Music, Video, Picture, Theme, Doc, Zip, Apk, Custom, Other, OtherPic
}
