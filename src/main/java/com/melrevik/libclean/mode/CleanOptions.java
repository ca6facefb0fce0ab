/*
 * Nine switches, one for each kind of data to clean, all set together through the single
 * constructor.
 */
package com.melrevik.libclean.mode;

public class CleanOptions {

    public boolean clearCache = false;
    public boolean clearApk = false;
    public boolean clearLog = false;
    public boolean clearTemp = false;
    public boolean clearAd = false;
    public boolean clearUnused = false;
    public boolean clearBigFile = false;
    public boolean clearEmpty = false;
    public boolean clearResidual = false;

    /**
     * Each argument sets the field of the same name, in field order. Because this is the only
     * constructor, the false initial values above are always overwritten.
     */
    public CleanOptions(boolean clearCache, boolean clearApk, boolean clearLog,
                        boolean clearTemp, boolean clearAd, boolean clearUnused,
                        boolean clearBigFile, boolean clearEmpty, boolean clearResidual) {
        this.clearCache = clearCache;
        this.clearApk = clearApk;
        this.clearLog = clearLog;
        this.clearTemp = clearTemp;
        this.clearAd = clearAd;
        this.clearUnused = clearUnused;
        this.clearBigFile = clearBigFile;
        this.clearEmpty = clearEmpty;
        this.clearResidual = clearResidual;
    }
}
