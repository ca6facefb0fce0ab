// Stand-in for Umeng Share (com.umeng.socialize): the mini-program type shared to WeChat.
package com.umeng.socialize;

public class Config {
    /** Mini-program type: 0 release, 1 test, 2 preview. */
    private static int a;

    public static void setMiniTest() {
        a = 1;
    }

    public static void setMiniPreView() {
        a = 2;
    }
}
