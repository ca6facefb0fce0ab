/*
 * Describes one day of the sign-in calendar: a display value, a coin reward, a sign state, a date,
 * a today flag, an optional luck bag and a sign time. Sign scans a list of these, using isToday()
 * to find the current day and signDate to match entries when the luck bag changes.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

/**
 * @Description : 签到信息
 */
@NotProguard
public class SignInfo {
    private String signValue;
    private int signCoin;
    private int signState;
    private String signDate;
    private int isToday;
    private GiftBagInforEntity luckBag;
    private String signTime;

    public int getIsToday() {
        return isToday;
    }

    public GiftBagInforEntity getLuckBag() {
        return luckBag;
    }

    public int getSignCoin() {
        return signCoin;
    }

    public String getSignDate() {
        return signDate;
    }

    public int getSignState() {
        return signState;
    }

    public String getSignTime() {
        return signTime;
    }

    public String getSignValue() {
        return signValue;
    }

    /**
     * State 1 means signed; 0 and every other value read as not signed. The result is a boxed
     * Boolean built from a comparison, so it is never null.
     */
    public Boolean isSigned() {
        return this.signState == 1;
    }

    /**
     * isToday is an int flag, and only 1 marks the current day. Sign uses this flag to pick
     * today's and tomorrow's entries.
     */
    public Boolean isToday() {
        return this.isToday == 1;
    }

    public void setIsToday(int isToday) {
        this.isToday = isToday;
    }

    public void setLuckBag(GiftBagInforEntity luckBag) {
        this.luckBag = luckBag;
    }

    public void setSignCoin(int signCoin) {
        this.signCoin = signCoin;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public void setSignState(int signState) {
        this.signState = signState;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public void setSignValue(String signValue) {
        this.signValue = signValue;
    }

    @Override
    public String toString() {
        return "SignInfo{" +
                "signValue='" + signValue + '\'' +
                ", signCoin=" + signCoin +
                ", signState=" + signState +
                ", signDate='" + signDate + '\'' +
                ", isToday=" + isToday +
                ", luckBag=" + luckBag +
                ", signTime='" + signTime + '\'' +
                '}';
    }
}
