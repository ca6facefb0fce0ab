package com.melrevik.libclean.log;

import com.melrevik.libclean.utils.AppContextHolder;

import java.io.File;

/** Where the cleaner keeps its log files. */
public class LogFileWriter {

    public static String logDir = AppContextHolder.getStorageRoot() + File.separator + "log";
}
