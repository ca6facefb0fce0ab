// Stand-in for Tencent GDT's login type (com.qq.e.comm.constants.LoginType).
package com.qq.e.comm.constants;

public enum LoginType {
    Unknow, WeiXin, QQ
}
