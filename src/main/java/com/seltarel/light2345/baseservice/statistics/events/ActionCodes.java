/*
 * Gathers the action codes sent with statistics events as public static final String constants
 * with string-literal values, so every one is a compile-time constant. javac copies the literal
 * into each class that reads it, so a changed value only reaches callers after they are
 * recompiled. Each field's value is spelled exactly as the field's own name, letter case included,
 * so a code seen in a report maps straight back to its constant; keeping that match when adding a
 * code avoids a second naming scheme. Being constants, the fields can also serve as case labels in
 * a switch on a String.
 */
package com.seltarel.light2345.baseservice.statistics.events;

/**
 * Action codes reported with statistics events.
 */
public class ActionCodes {
    public static final String xgc = "xgc";
    public static final String kqtz = "kqtz";
    public static final String txlqx = "txlqx";
    /**
     * The value is the concatenation of hytj1 and tx from this class: "hytj1" + "tx" gives
     * "hytj1tx". The same prefix-plus-suffix form produces the sl and dzh variants of hytj1, hytj2
     * and hytj3. A code built at run time by such concatenation is equal to the matching constant
     * under equals, though not necessarily under ==.
     */
    public static final String hytj1tx = "hytj1tx";
    public static final String hytj2sl = "hytj2sl";
    public static final String gdgn = "gdgn";
    /**
     * Begins with the full value of bcxxtc, as do the xb, nl and qd variants. A startsWith test on
     * bcxxtc therefore matches all five codes, bcxxtc itself included, and only equals picks out
     * one of them.
     */
    public static final String bcxxtcqx = "bcxxtcqx";
    public static final String girl = "girl";
    public static final String chatmember = "chatmember";
    public static final String djrk = "djrk";
    public static final String pz = "pz";
    public static final String yyan = "yyan";
    public static final String hytj1 = "hytj1";
    public static final String tjbq = "tjbq";
    public static final String all = "all";
    public static final String sayhello = "sayhello";
    /**
     * Starts with the value of wltc, as does wltcjxdd, so a prefix test against wltc also accepts
     * these two.
     */
    public static final String wltchxlk = "wltchxlk";
    public static final String jban = "jban";
    /**
     * Starts with the value of fjdr, as does fjdrzk, so prefix matching on fjdr catches all three
     * codes.
     */
    public static final String fjdrsq = "fjdrsq";
    public static final String sjhy = "sjhy";
    public static final String fbdt = "fbdt";
    public static final String hgbx = "hgbx";
    public static final String tx = "tx";
    public static final String hytj1sl = "hytj1sl";
    public static final String xx = "xx";
    /**
     * One of the few camel-case values here. String.equals is case-sensitive, so a lower-cased
     * "operatebubble2" is not equal to this constant; only equalsIgnoreCase would match the two.
     */
    public static final String operateBubble2 = "operateBubble2";
    public static final String xsbx = "xsbx";
    public static final String chatsquare = "chatsquare";
    public static final String jgq = "jgq";
    public static final String bcxxtcxb = "bcxxtcxb";
    public static final String hytj3tx = "hytj3tx";
    public static final String dislike = "dislike";
    public static final String operateBubble4 = "operateBubble4";
    public static final String jhy = "jhy";
    public static final String hytj3dzh = "hytj3dzh";
    public static final String ydan = "ydan";
    public static final String closeroom = "closeroom";
    public static final String kspan = "kspan";
    public static final String hytj2 = "hytj2";
    public static final String bdsjh = "bdsjh";
    public static final String dk = "dk";
    public static final String zmsy = "zmsy";
    public static final String newfriend = "newfriend";
    public static final String ssan = "ssan";
    public static final String tt = "tt";
    public static final String wltcjxdd = "wltcjxdd";
    public static final String qkq = "qkq";
    public static final String rwan = "rwan";
    public static final String gkxsjcan = "gkxsjcan";
    public static final String fjdrzk = "fjdrzk";
    public static final String bq = "bq";
    public static final String chatroom = "chatroom";
    public static final String yxtj = "yxtj";
    public static final String dzh = "dzh";
    public static final String hylb = "hylb";
    public static final String hytj3 = "hytj3";
    public static final String sqbqan = "sqbqan";
    public static final String hyhb = "hyhb";
    public static final String change = "change";
    public static final String plan = "plan";
    public static final String fb = "fb";
    public static final String tsd = "tsd";
    public static final String speak = "speak";
    public static final String hytj2dzh = "hytj2dzh";
    public static final String sl = "sl";
    public static final String xxtz = "xxtz";
    public static final String zcp = "zcp";
    public static final String bcxxtcnl = "bcxxtcnl";
    public static final String jqr = "jqr";
    public static final String hytj = "hytj";
    public static final String more = "more";
    public static final String dz = "dz";
    public static final String htk = "htk";
    public static final String hytj2tx = "hytj2tx";
    public static final String boy = "boy";
    public static final String bcxxtc = "bcxxtc";
    public static final String fjdr = "fjdr";
    public static final String bcxxtcqd = "bcxxtcqd";
    public static final String like = "like";
    public static final String zp = "zp";
    public static final String hytx = "hytx";
    public static final String chatarea = "chatarea";
    public static final String qbdsjhan = "qbdsjhan";
    public static final String qpq = "qpq";
    public static final String maintab = "maintab";
    public static final String gcrwrk = "gcrwrk";
    public static final String gb = "gb";
    public static final String qhwwzan = "qhwwzan";
    public static final String zkbqan = "zkbqan";
    public static final String dtan = "dtan";
    public static final String operateBubble3 = "operateBubble3";
    public static final String yqxz = "yqxz";
    public static final String ppwt = "ppwt";
    public static final String hytj1dzh = "hytj1dzh";
    public static final String bjzl = "bjzl";
    public static final String qhwyyan = "qhwyyan";
    public static final String ht = "ht";
    public static final String hytj3sl = "hytj3sl";
    public static final String back = "back";
    public static final String wltc = "wltc";
    public static final String tjhy = "tjhy";
    public static final String quitroom = "quitroom";
    public static final String dt = "dt";
    public static final String xxlb = "xxlb";
    public static final String wxhy = "wxhy";
    public static final String dwxzwz = "dwxzwz";
    public static final String htq = "htq";
    public static final String gdan = "gdan";
    public static final String txlhy = "txlhy";
    public static final String xdhyxxq = "xdhyxxq";
    public static final String changeroom = "changeroom";
}
