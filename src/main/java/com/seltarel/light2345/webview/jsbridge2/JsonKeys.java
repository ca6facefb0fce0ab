/*
 * String constants for JSON field names plus two fixed message texts. Most values are identical to
 * their field names, so JsonKeys.token holds token. Key lookup in org.json is case-sensitive, so
 * the value's exact spelling is what a put or get has to use.
 */
package com.seltarel.light2345.webview.jsbridge2;

public class JsonKeys {

    public static final String cookie = "cookie";
    public static final String code = "code";

    public static final String picId = "picId";

    public static final String eventType = "eventType";
    public static final String statistics = "statistics";
    /**
     * This has the same simple name as JsBridgeMethods.networkType but a different value: here the
     * bare key networkType, there a bridge call name.
     */
    public static final String networkType = "networkType";
    public static final String imgUrl = "imgUrl";
    public static final String imgs = "imgs";
    public static final String plainText = "plainText";

    public static final String nickname = "nickname";
    public static final String avatar = "avatar";
    public static final String topicId = "topicId";

    public static final String isTourist = "isTourist";

    public static final String listenBack = "listenBack";

    public static final String success = "success";

    public static final String errorMsg = "errorMsg";

    public static final String tabIndex = "tabIndex";

    public static final String msg = "msg";

    public static final String token = "token";
    public static final String inviteCode = "inviteCode";

    public static final String errorCode = "errorCode";

    public static final String linkUrl = "linkUrl";

    public static final String type = "type";

    /**
     * These two values contain spaces and read as message text rather than field names, unlike
     * every other entry.
     */
    public static final String statusError = "status error";
    public static final String dataEmpty = "data empty";

    public static final String encryptText = "encryptText";

    public static final String scanResult = "scanResult";

    /**
     * The value is all lower case while the field is camel case, so a JSON object keyed
     * versionCode would not match a lookup made with this constant.
     */
    public static final String versionCode = "versioncode";

    public static final String version = "version";

    public static final String position = "position";

    public static final String data = "data";
    public static final String status = "status";

    public static final String dynamicId = "dynamicId";

    public static final String index = "index";
    public static final String page = "page";
}
