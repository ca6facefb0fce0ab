/*
 * Reply body whose only field is a public hint string read directly.
 */
package com.seltarel.light2345.pay.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

/**
 * 绑定支付宝返回
 */
@NotProguard
public class BindAliPayResponse {
    public String hint;
}
