/*
 * Lists the page codes that statistics events carry, each a compile-time String constant inlined
 * into every class that reads it, so changing a value needs callers recompiled. Most values repeat
 * their field names exactly; syAltt is the only exception. Several codes, such as chatroom,
 * chatsquare and chatmember, hold the same strings as fields in ActionCodes, so a value alone does
 * not show which class it came from.
 */
package com.seltarel.light2345.baseservice.statistics.events;

/**
 * Page codes reported with statistics events.
 */
public class PageCodes {
    public static final String xxhh = "xxhh";
    public static final String grzx = "grzx";
    public static final String xdl = "xdl";
    public static final String sy = "sy";
    public static final String jm = "jm";
    /**
     * homePage and kanKan keep capital letters in their values. Because String.equals is
     * case-sensitive, "homepage" or "kankan" would not match them.
     */
    public static final String homePage = "homePage";
    public static final String gv = "gv";
    public static final String jlsp = "jlsp";
    public static final String dtbj = "dtbj";
    public static final String yjlydtc = "yjlydtc";
    public static final String h5 = "h5";
    public static final String xzsb = "xzsb";
    public static final String mobilead = "mobilead";
    public static final String ksxz = "ksxz";
    /**
     * 聊天室
     */
    public static final String chatroom = "chatroom";
    public static final String encrypt = "encrypt";
    public static final String kpyhz = "kpyhz";
    public static final String kpy = "kpy";
    public static final String yywts = "yywts";
    public static final String trzy = "trzy";
    public static final String fhan = "fhan";
    public static final String mjb = "mjb";
    public static final String htlb = "htlb";
    public static final String zq = "zq";
    public static final String bdtc = "bdtc";
    public static final String sjh = "sjh";
    public static final String qd = "qd";
    public static final String kpyrqd = "kpyrqd";
    public static final String uninstall = "uninstall";
    /*
     * 聊天广场
     * */
    public static final String chatsquare = "chatsquare";
    public static final String ksaz = "ksaz";
    public static final String xsbxtc = "xsbxtc";
    public static final String tab = "tab";
    public static final String kpysdk = "kpysdk";
    public static final String dtpp = "dtpp";
    /*
     * 解密
     * */
    public static final String decrypt = "decrypt";
    public static final String hby = "hby";
    public static final String zdy = "zdy";
    public static final String wjlydtc = "wjlydtc";
    public static final String grzy = "grzy";
    public static final String yqy = "yqy";
    /*
     * 空白页
     * */
    public static final String blank = "blank";
    public static final String qxykjk = "qxykjk";
    public static final String azcg = "azcg";
    /*
     * 应用
     * */
    public static final String application = "application";
    public static final String sctcydtc = "sctcydtc";
    public static final String jltc = "jltc";
    public static final String hghbtc = "hghbtc";
    public static final String out = "out";
    public static final String zy = "zy";
    /**
     * azoverwrite, aznew and azcg all begin with az, the string SourceCodes.az also holds. A
     * startsWith("az") test here would therefore match all three page codes.
     */
    public static final String azoverwrite = "azoverwrite";
    public static final String chat = "chat";
    /*
     * 推荐
     * */
    public static final String recommended = "recommended";
    public static final String yq = "yq";
    public static final String fhcw = "fhcw";
    public static final String fxsc = "fxsc";
    public static final String xzcg = "xzcg";
    public static final String sz = "sz";
    public static final String jqb = "jqb";
    public static final String sqjs = "sqjs";
    public static final String wx = "wx";
    public static final String hz = "hz";
    public static final String zxhd = "zxhd";
    /**
     * Starts with the value of all, so a prefix test on all also matches allfxfc; compare whole
     * strings with equals to tell them apart.
     */
    public static final String allfxfc = "allfxfc";
    public static final String hzgv = "hzgv";
    public static final String kpqdy = "kpqdy";
    public static final String kanKan = "kanKan";
    public static final String page = "page";
    public static final String gc = "gc";
    public static final String xsbxkqts = "xsbxkqts";
    public static final String ty = "ty";
    public static final String friend = "friend";
    public static final String sqks = "sqks";
    public static final String deeplink = "deeplink";
    public static final String all = "all";
    public static final String kpyfalse = "kpyfalse";
    public static final String aznew = "aznew";
    public static final String xmjb = "xmjb";
    public static final String xtt = "xtt";
    public static final String xsyd = "xsyd";
    public static final String lh = "lh";
    public static final String scaz = "scaz";
    public static final String kpgg = "kpgg";
    /**
     * Holds "sy", the same string as sy, so sy.equals(syAltt) is true. As interned compile-time
     * constants, sy == syAltt is also true. A switch over String cannot list both as case labels,
     * since javac rejects duplicate labels.
     */
    public static final String syAltt = "sy";

    public static final String chatmember = "chatmember";
    public static final String txlfriend = "txlfriend";
    public static final String bd = "bd";
    public static final String zjm = "zjm";
    public static final String hgbxkqts = "hgbxkqts";
    public static final String hgyltc = "hgyltc";
    public static final String rqdgg = "rqdgg";
    public static final String tzqxkq = "tzqxkq";
    public static final String cpgg = "cpgg";
    /**
     * Has the same value as ActionCodes.tt, so the text alone does not tell the two apart.
     */
    public static final String tt = "tt";
}
