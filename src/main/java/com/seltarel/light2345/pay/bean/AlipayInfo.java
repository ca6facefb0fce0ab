/*
 * Holds an Alipay display name and account id as a Serializable pair; isNotFull reports whether
 * either is missing, and clear blanks both so the object reads as not full again.
 */
package com.seltarel.light2345.pay.bean;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.io.Serializable;

/**
 * 支付宝账号信息
 */
@NotProguard
public class AlipayInfo implements Serializable {
    private String alipayName;
    private String alipayId;

    public String getAlipayId() {
        return alipayId;
    }

    public String getAlipayName() {
        return alipayName;
    }

    public void setAlipayName(String alipayName) {
        this.alipayName = alipayName;
    }

    public void setAlipayId(String alipayId) {
        this.alipayId = alipayId;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a fresh instance with neither setter called
     * is not full.
     */
    public boolean isNotFull() {
        return TextUtils.isEmpty(alipayName) || TextUtils.isEmpty(alipayId);
    }

    public void clear() {
        alipayName = "";
        alipayId = "";
    }

    @Override
    public String toString() {
        return "AlipayInfo{" +
                "alipayName='" + alipayName + '\'' +
                ", alipayId='" + alipayId + '\'' +
                '}';
    }
}
