// Stand-in for Tencent GDT's multi-process switch (com.qq.e.ads.cfg.MultiProcessFlag).
package com.qq.e.ads.cfg;

public class MultiProcessFlag {
    private static volatile boolean multiProcess;

    public static void setMultiProcess(boolean value) {
        multiProcess = value;
    }
}
