// Stand-in for the maker's user-centre SDK (com.usercenter2345): the login methods the page offers.
package com.usercenter2345.library1.model;

public enum UcLoginType {
    WX,
    PHONE
}
