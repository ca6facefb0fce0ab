package com.melrevik.libclean.tencent.interfaces;

/** File kinds shared by the WeChat and QQ scans. */
public class TencentCleanConstants {

    public static final String[] VOICE_SUFFIX = {".amr", ".silk", ".slk"};
    public static final String[] PIC_SUFFIX = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};
    public static final String[] VIDEO_SUFFIX = {".mp4", ".3gp", ".mov", ".avi", ".mkv"};
}
