/*
 * Names integer codes; the values from 200 up match the standard HTTP status numbers their names
 * describe.
 */
package com.seltarel.light2345.baseservice.common;

public class ResponseCode {
    public static final int none = 0;
    public static final int statusOne = 1;
    public static final int statusTwo = 2;
    public static final int statusThree = 3;
    public static final int statusFour = 4;
    public static final int statusFive = 5;
    public static final int statusSix = 6;
    public static final int statusEleven = 11;
    /**
     * Equal to statusOne (1), just as statusTwoAlt equals statusTwo, so a switch cannot use both
     * names of a pair as case labels, because duplicate constant labels fail to compile.
     */
    public static final int statusOneAlt = 1;
    public static final int statusTwoAlt = 2;
    public static final int success = 200;
    public static final int created = 201;
    public static final int nonAuthoritative = 203;
    public static final int partialContent = 206;
    public static final int found = 302;
    public static final int notModified = 304;
    public static final int unauthorized = 401;
    public static final int paymentRequired = 402;
}
