/*
 * Integer constants holding standard HTTP status numbers, grouped as success codes, then server
 * errors, then client errors, with three more client codes at the end. As static final int
 * literals they are compile-time constants, so Java inlines them into callers and they can serve
 * as switch case labels.
 */
package com.seltarel.light2345.webview.jsbridge2;

public class HttpStatusCodes {

    public static final int ok = 200;
    public static final int created = 201;

    public static final int notImplemented = 501;
    public static final int httpVersionNotSupported = 505;
    public static final int badGateway = 502;
    public static final int serviceUnavailable = 503;
    public static final int gatewayTimeout = 504;

    public static final int paymentRequired = 402;
    public static final int unauthorized = 401;
    public static final int methodNotAllowed = 405;
    public static final int notAcceptable = 406;
    public static final int proxyAuthRequired = 407;
    public static final int conflict = 409;
    public static final int preconditionFailed = 412;
    public static final int payloadTooLarge = 413;
    public static final int uriTooLong = 414;
    public static final int rangeNotSatisfiable = 416;
    public static final int expectationFailed = 417;
    public static final int misdirectedRequest = 421;
    public static final int unprocessableEntity = 422;
    public static final int locked = 423;

    /**
     * Declaration order carries no meaning; each constant is read only by its name.
     */
    public static final int lengthRequired = 411;
    public static final int requestTimeout = 408;
    public static final int notFound = 404;
}
