// Stand-in for the maker's user-centre SDK (com.usercenter2345): a passport response ({code, msg, data} plus Set-Cookie).
package com.usercenter2345.library1.model;

public class Response2345 {
    public int code;
    public String msg;
    public String data;
    public String Set_Cookie;
}
