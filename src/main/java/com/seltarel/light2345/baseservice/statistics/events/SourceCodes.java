/*
 * Defines the source codes sent with statistics events as compile-time String constants, inlined
 * into each class that reads them. Several values differ from their field names, either because a
 * Java identifier cannot start with a digit or hold a dot, or in letter case.
 */
package com.seltarel.light2345.baseservice.statistics.events;

/**
 * Source codes reported with statistics events.
 */
public class SourceCodes {
    public static final String rw = "rw";
    public static final String sy = "sy";
    public static final String sdjl = "sdjl";
    public static final String hot = "hot";
    public static final String qx = "qx";
    public static final String sj = "sj";
    public static final String yhtx = "yhtx";
    public static final String tx = "tx";
    public static final String deeplink = "deeplink";
    public static final String xsyd2 = "xsyd2";
    public static final String web = "web";
    public static final String yq = "yq";
    public static final String tsyd = "tsyd";
    /**
     * The value is upper-case "MJB" while PageCodes.mjb holds lower-case "mjb", so the two are
     * unequal under String.equals.
     */
    public static final String mjb = "MJB";
    public static final String az = "az";
    public static final String externalDeeplink = "external_deeplink";
    public static final String xrsctc = "xrsctc";
    public static final String xtb = "xtb";
    /**
     * A Java name cannot begin with a digit, so the leading 30 of the value moves to the end of
     * the name. hgbx72 drops the dot and the leading digits of "30hgbx7.2", as xsbx72 does for
     * "xsbx7.2".
     */
    public static final String hgbxkq30 = "30hgbxkq";
    public static final String fx = "fx";
    public static final String xsbx72 = "xsbx7.2";
    public static final String zx = "zx";
    public static final String qd = "qd";
    public static final String cpgg = "cpgg";
    public static final String kpgg = "kpgg";
    public static final String dt = "dt";
    public static final String newsfeed = "newsfeed";
    public static final String hgbx72 = "30hgbx7.2";
    public static final String xxl = "xxl";
    public static final String jk = "jk";
    public static final String cjxt = "cjxt";
    public static final String sz = "sz";
    public static final String friend = "friend";
    public static final String xz = "xz";
    public static final String tab = "tab";
    public static final String dl = "dl";
    public static final String request = "request";
    public static final String ts = "ts";
    public static final String sq = "sq";
    public static final String yyw = "yyw";
    public static final String xsbxkq = "xsbxkq";
    public static final String sd = "sd";
}
