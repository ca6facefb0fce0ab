/*
 * Collects the status codes sent with statistics events as compile-time String constants, which
 * javac inlines into each using class, so a changed value reaches callers only after they are
 * recompiled. Values mostly equal their field names. The exceptions are publicValue, privateValue,
 * tcAlt and wazAlt, where a Java keyword or an existing field name blocks the match. Many codes
 * come in families sharing a prefix, such as the sdjl, jltc, gztc, qdtc, fxfc and wltc groups, so
 * a startsWith test on such a prefix matches the whole family and equals must be used to pick one
 * code.
 */
package com.seltarel.light2345.baseservice.statistics.events;

/**
 * Status codes reported with statistics events.
 */
public class StatusCodes {
    public static final String dkts = "dkts";
    public static final String xxl = "xxl";
    public static final String qq = "qq";
    public static final String image = "image";
    public static final String xqad = "xqad";
    public static final String mrzqrw = "mrzqrw";
    public static final String rltx = "rltx";
    public static final String cxhgg = "cxhgg";
    public static final String ybbanner = "ybbanner";
    public static final String sytc = "sytc";
    public static final String kqcg = "kqcg";
    public static final String fdlqcg = "fdlqcg";
    public static final String yqkltcnt = "yqkltcnt";

    public static final String cancel = "cancel";

    public static final String qdtcfddjlq = "qdtcfddjlq";
    public static final String an = "an";
    public static final String azcg = "azcg";
    public static final String jkqqcg = "jkqqcg";
    public static final String ydan = "ydan";
    public static final String zc = "zc";
    public static final String yhxy = "yhxy";
    public static final String xxlxd = "xxlxd";
    public static final String yazsj = "yazsj";
    public static final String sttc = "sttc";
    public static final String qdtcfdlqcg = "qdtcfdlqcg";
    public static final String waz = "waz";
    public static final String jltcgg = "jltcgg";
    public static final String fxfcqq = "fxfcqq";
    public static final String xc = "xc";
    public static final String gztc = "gztc";
    public static final String tc = "tc";
    public static final String sdjlljck = "sdjlljck";
    public static final String wltcqxan = "wltcqxan";
    public static final String xzcg = "xzcg";
    public static final String dh = "dh";
    public static final String jkqqsb = "jkqqsb";
    public static final String qd = "qd";
    public static final String sdjlgb = "sdjlgb";
    public static final String agree = "agree";
    public static final String timeout = "timeout";
    public static final String fddjlq = "fddjlq";
    public static final String fdjd = "fdjd";
    /**
     * yqkltc is a prefix of yqkltcnt and yqkltcgb, so the three are told apart only by equals.
     */
    public static final String yqkltc = "yqkltc";
    public static final String qdwqd = "qdwqd";
    public static final String sbcg = "sbcg";
    public static final String fxfcmdm = "fxfcmdm";
    /**
     * public is a reserved word and cannot be a field name, hence the Value suffix; the string
     * sent is still "public". privateValue follows the same rule for "private".
     */
    public static final String publicValue = "public";
    public static final String ectcwx = "ectcwx";
    public static final String qdtcyyw = "qdtcyyw";
    public static final String visit = "visit";
    public static final String error = "error";
    public static final String ysbh = "ysbh";
    /**
     * Holds "tc", exactly the value of tc, so the two compare equal and, as interned constants,
     * are the same object. They cannot both appear as case labels in one switch on a String.
     */
    public static final String tcAlt = "tc";
    public static final String sdjlxz = "sdjlxz";
    public static final String finish = "finish";
    /**
     * fxfcwx is itself a prefix of fxfcwxq, so even a startsWith test on a complete code can match
     * a second one: "fxfcwxq".startsWith("fxfcwx") is true.
     */
    public static final String fxfcwx = "fxfcwx";
    public static final String symz = "symz";
    public static final String qcts = "qcts";
    public static final String jltcxz = "jltcxz";
    public static final String wx = "wx";
    public static final String privateValue = "private";
    public static final String sdjltc = "sdjltc";
    public static final String start = "start";
    public static final String hb = "hb";
    public static final String coat = "coat";
    public static final String syxxl = "syxxl";
    //拦截
    public static final String intercept = "intercept";
    public static final String ts = "ts";
    public static final String lottie = "lottie";
    //待办
    public static final String todo = "todo";
    public static final String zcq = "zcq";
    public static final String hbtp = "hbtp";
    public static final String wltcyxsq = "wltcyxsq";
    public static final String yaz = "yaz";
    public static final String gztcxz = "gztcxz";
    public static final String wltc = "wltc";
    public static final String browser = "browser";
    public static final String jkcs = "jkcs";
    public static final String xxlfh = "xxlfh";
    public static final String ksxz = "ksxz";
    public static final String gztcljck = "gztcljck";
    public static final String wltcgban = "wltcgban";
    public static final String qdtcfdwlq = "qdtcfdwlq";
    public static final String just = "just";
    public static final String sdkad = "sdkad";
    public static final String ectcqq = "ectcqq";
    public static final String dyczc = "dyczc";
    public static final String sbbm = "sbbm";
    public static final String wyfk = "wyfk";
    public static final String fdandjlq = "fdandjlq";
    public static final String ksaz = "ksaz";
    public static final String hdtc = "hdtc";
    public static final String wxq = "wxq";
    public static final String ywcan = "ywcan";
    public static final String otherweb = "otherweb";
    public static final String qt = "qt";
    public static final String qdtc = "qdtc";
    public static final String yqkltcgb = "yqkltcgb";
    public static final String fdwlq = "fdwlq";
    public static final String pyq = "pyq";
    public static final String sdan = "sdan";
    /**
     * sdjlgg is a prefix of sdjlggw, so "sdjlggw".startsWith("sdjlgg") is true; only equals tells
     * these two apart.
     */
    public static final String sdjlggw = "sdjlggw";
    public static final String fxfcwxq = "fxfcwxq";
    public static final String jkqq = "jkqq";
    public static final String gztcgb = "gztcgb";
    public static final String ask = "ask";
    public static final String ljsj = "ljsj";
    public static final String tjrjtc = "tjrjtc";
    public static final String qdtcfdjdts = "qdtcfdjdts";
    public static final String wwcan = "wwcan";
    public static final String sdts = "sdts";
    public static final String sdjlgg = "sdjlgg";
    public static final String ht = "ht";
    public static final String ckdg = "ckdg";
    public static final String sdjl = "sdjl";
    public static final String gdqdfl = "gdqdfl";
    public static final String yxjxf = "yxjxf";
    public static final String fxfchb = "fxfchb";
    public static final String bxfx = "bxfx";
    public static final String kqsb = "kqsb";
    /**
     * Holds "waz", the same string as waz, with the same consequences as tcAlt: equal values, one
     * interned object, and no room for both as switch labels.
     */
    public static final String wazAlt = "waz";
    public static final String success = "success";
    public static final String ykjk = "ykjk";
    public static final String dtq = "dtq";
    public static final String gban = "gban";
    /**
     * The bare family code jltc is a prefix of every other jltc value (jltcgg, jltcxz, jltcljck
     * and jltcgb), so a check written with startsWith(jltc) accepts all five.
     */
    public static final String jltc = "jltc";
    public static final String skip = "skip";
    public static final String memory = "memory";
    public static final String h5res = "h5res";
    public static final String mdm = "mdm";
    public static final String jltcljck = "jltcljck";
    public static final String zbsj = "zbsj";
    public static final String ljdk = "ljdk";
    public static final String fxfcpyq = "fxfcpyq";
    public static final String jltcgb = "jltcgb";
    public static final String gztcgg = "gztcgg";
    public static final String tp = "tp";
    /**
     * Plain English words such as report, success and timeout sit beside the short codes and are
     * matched as exact, case-sensitive strings just the same.
     */
    public static final String report = "report";
}
