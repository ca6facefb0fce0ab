/*
 * Holds the event-name strings attached to statistics events, all as compile-time String
 * constants. javac inlines them into the classes that use them, so a changed value only reaches
 * callers once they are recompiled. Four performance names carry Chinese text, which survives only
 * if the source is compiled with its actual file encoding. Most of the remaining values read the
 * same as their field names, but several break that match, such as csAlt and the signErrorNN
 * series.
 */
package com.seltarel.light2345.baseservice.statistics.events;

/**
 * Event names reported with statistics events.
 */
public class EventNames {

    /**性能_打开福利中心**/
    public static final String performanceEvent1 ="性能_打开福利中心";
    /**性能_打开果园游戏**/
    public static final String performanceEvent2 ="性能_打开果园游戏";
    /**启动时长统计**/
    public static final String performanceEvent3 ="启动时长统计";
    /**性能_打开首页**/
    public static final String performanceEvent4 ="性能_打开首页";

    /**
     * Holds the same string as StatusCodes.jkcs, so a receiver that sees only the text cannot tell
     * which of the two classes supplied it.
     */
    public static final String jkcs = "jkcs";
    public static final String cs = "cs";

    /**
     * Holds the same string as cs just above, so cs.equals(csAlt) is true. Because both are
     * compile-time constants, they even refer to one interned String object. Code that needs to
     * tell the two apart by value cannot do so, and a switch on a String cannot list both as case
     * labels.
     */
    public static final String csAlt = "cs";
    public static final String cg = "cg";
    public static final String sb = "sb";
    public static final String sccg = "sccg";
    public static final String ewmcg = "ewmcg";
    public static final String jzcg = "jzcg";
    public static final String wc = "wc";
    public static final String fs = "fs";
    public static final String click = "click";//点击
    public static final String show = "show";//展现
    public static final String bccg = "bccg";
    public static final String lottiecg = "lottiecg";
    public static final String lottiesb = "lottiesb";
    public static final String qqcg = "qqcg";
    public static final String dlcg = "dlcg";
    public static final String dlks = "dlks";
    public static final String dlsb = "dlsb";
    public static final String djwx = "djwx";
    public static final String jkcg = "jkcg";
    /**
     * Values take the form sign_error_ plus a two-digit, zero-padded number from 01 to 13, while
     * the field names drop the underscores. The padding keeps text order equal to numeric order:
     * sign_error_09 sorts before sign_error_10, whereas an unpadded 9 would sort after 10. The
     * fields are declared out of numeric order, so find one by name rather than by position.
     */
    public static final String signError01 = "sign_error_01";
    public static final String signError05 = "sign_error_05";
    public static final String signError02 = "sign_error_02";
    public static final String signError07 = "sign_error_07";
    public static final String signError04 = "sign_error_04";
    public static final String signError12 = "sign_error_12";
    public static final String signError03 = "sign_error_03";
    public static final String signError11 = "sign_error_11";
    public static final String signError09 = "sign_error_09";
    public static final String signError06 = "sign_error_06";
    public static final String signError10 = "sign_error_10";
    public static final String signError08 = "sign_error_08";
    public static final String signError13 = "sign_error_13";

    public static final String tczs = "tczs";
    public static final String djwxq = "djwxq";
    public static final String djqq = "djqq";
    public static final String djpyq = "djpyq";
    public static final String tpxzsb = "tpxzsb";
    public static final String djhb = "djhb";
    public static final String djmdm = "djmdm";
    public static final String jkbcs = "jkbcs";
    public static final String jzcs = "jzcs";

    public static final String h5hqks = "h5hqks";
    public static final String h5hqcg = "h5hqcg";
    public static final String ewmsb = "ewmsb";
    public static final String jzyc = "jzyc";
    public static final String dqsb = "dqsb";
    public static final String dqcg = "dqcg";

    public static final String gbtc = "gbtc";
    public static final String wxbdqx = "wxbdqx";
    public static final String wxbdks = "wxbdks";
    public static final String wxbdcg = "wxbdcg";
    public static final String wxbdsb = "wxbdsb";
    public static final String zssb = "zssb";
    public static final String gbcg = "gbcg";
    public static final String qqsb = "qqsb";
    public static final String scsb = "scsb";

    public static final String fxks = "fxks";
    public static final String tyfxks = "tyfxks";
    public static final String fxqd = "fxqd";
    public static final String fxqx = "fxqx";
    public static final String fxsb = "fxsb";
    public static final String fxcg = "fxcg";
    public static final String addsb = "addsb";

    public static final String fzsb = "fzsb";
    public static final String fzcg = "fzcg";
    public static final String dqjtbcg = "dqjtbcg";
    public static final String dqjtbsb = "dqjtbsb";
    public static final String dj = "dj";
    public static final String jzks = "jzks";
    public static final String jjmsb = "jjmsb";
    public static final String jksb = "jksb";
    public static final String azwc = "azwc";

    public static final String jmsbpe = "jmsbpe";

    public static final String ysazwc = "ysazwc";
    public static final String kssc = "kssc";

    public static final String fxtc = "fxtc";
    public static final String scbg = "scbg";
    public static final String kqcg = "kqcg";
    /**
     * Plain English words such as create, click and show sit among the short codes. Like the rest,
     * they are matched as exact, case-sensitive strings.
     */
    public static final String create = "create";
    public static final String tcdj = "tcdj";
    public static final String fxhd = "fxhd";
    public static final String pzyc = "pzyc";
    public static final String bcsb = "bcsb";
    public static final String ssr = "ssr";
    public static final String qq = "qq";
    public static final String pzqs = "pzqs";
    public static final String bg = "bg";
}
