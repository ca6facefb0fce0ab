/*
 * Serializable holder for a long gold amount, an int interval, a jump link and an ad URL.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.io.Serializable;

@NotProguard
public class CoinInfo implements Serializable {
    public long gold;
    public int interval;
    public String jumpLink;
    public String mobadsUrl;
}
