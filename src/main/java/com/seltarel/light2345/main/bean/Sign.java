/*
 * Holds the sign-in calendar: a list of SignInfo days, where the entry with isToday set marks the
 * current day, plus the overall sign state, the luck-bag switch and links. Lookups scan signConfig
 * for the first entry flagged as today. getTodayCoin and getTomorrowCoin also write what they find
 * into cached fields, so those fields keep their last value when no entry is flagged.
 * updateSignState and updateSignLuckBag change list entries in place, so anything holding the same
 * list sees the change.
 */
package com.seltarel.light2345.main.bean;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.util.Iterator;
import java.util.List;

@NotProguard
public class Sign{
    private static final int LUCK_BAG_SWITH_ON = 1;
    public static final int SIGNED = 1;
    public static final int UNSIGN = 0;
    private List<SignInfo> signConfig;
    private int signState; // signState, 1: 已签到; 0: 未签到
    private int signLuckBagSwitch;
    private String signMoreTitle;
    private String signMoreLink;
    /**
     * These are caches written by getTodayCoin and getTomorrowCoin, and they are returned
     * unchanged when the list has no entry flagged as today.
     */
    private int todayCoin;
    private int tomorrowCoin;
    private BubbleClickDeepLink signDeeplink;
    private String signDate;


    /**
     * Returns the first non-null entry flagged as today. Returns null for a null or empty list, or
     * when no entry is flagged.
     */
    public SignInfo getTodaySignInfor() {
        if (this.signConfig == null || signConfig.isEmpty()) {
            return null;
        }
        int sign_size = this.signConfig.size();
        for (int i = 0; i < sign_size; i++) {
            SignInfo signInfo = this.signConfig.get(i);
            if (signInfo != null && signInfo.isToday()) {
                return signInfo;
            }
        }
        return null;
    }

    public Boolean isSigned() {
        return this.signState == SIGNED;
    }

    public int getSignState() {
        return this.signState;
    }

    public String getSignMoreTitle() {
        return signMoreTitle;
    }

    public int getTodayCoin() {
        // Only the first entry flagged as today counts. For example, entries with coins 10 and 20
        // where the second is today give 20, and 20 is stored in todayCoin.
        if (this.signConfig != null && this.signConfig.size() != 0) {
            Iterator<SignInfo> iterator = this.signConfig.iterator();
            while (iterator.hasNext()) {
                SignInfo si = iterator.next();
                if (si != null && si.isToday()) {
                    todayCoin = si.getSignCoin();
                    break;
                }
            }
        }
        return todayCoin;
    }

    public int getTomorrowCoin() {
        // Needs at least two entries; with only one, the cached tomorrowCoin is returned
        // unchanged.
        if (this.signConfig != null && this.signConfig.size() > 1) {
            for (int i = 0; i < this.signConfig.size(); i++) {
                if (this.signConfig.get(i) != null && this.signConfig.get(i).isToday()) {
                    // When today is the last entry, tomorrow wraps to the first. For coins 10, 20
                    // and 30, today at 30 gives 10, and today at 20 gives 30.
                    if (i == this.signConfig.size() - 1) {
                        tomorrowCoin = this.signConfig.get(0).getSignCoin();
                    } else {
                        tomorrowCoin = this.signConfig.get(i + 1).getSignCoin();
                    }
                    break;
                }
            }
        }
        return tomorrowCoin;
    }

    public List<SignInfo> getSignConfig() {
        return signConfig;
    }

    public BubbleClickDeepLink getSignDeeplink() {
        return signDeeplink;
    }

    public String getSignMoreLink() {
        return signMoreLink;
    }

    /**
     * Marks the sign-in as done at both levels: the overall state becomes 1, and the first entry
     * flagged as today gets state 1. A positive coin overwrites that entry's coin when the two
     * differ; for example, coin 30 on an entry of 20 gives 30, while coin 0 leaves it at 20.
     */
    public void updateSignState(int coin) {
        this.signState = 1;
        if (this.signConfig != null && !this.signConfig.isEmpty()) {
            int sign_size = this.signConfig.size();
            for (int i = 0; i < sign_size; i++) {
                SignInfo signInfo = this.signConfig.get(i);
                if (signInfo != null && signInfo.isToday()) {
                    if (coin > 0 && signInfo.getSignCoin() != coin) {
                        signInfo.setSignCoin(coin);
                    }
                    signInfo.setSignState(1);
                    break;
                }
            }
        }
    }

    public void setSignConfig(List<SignInfo> signConfig) {
        this.signConfig = signConfig;
    }

    public void setSignDeeplink(BubbleClickDeepLink signDeeplink) {
        this.signDeeplink = signDeeplink;
    }

    public void setSignMoreLink(String signMoreLink) {
        this.signMoreLink = signMoreLink;
    }

    public void setSignMoreTitle(String signMoreTitle) {
        this.signMoreTitle = signMoreTitle;
    }

    public void setSignState(int signState) {
        this.signState = signState;
    }

    public int getSignLuckBagSwitch() {
        return signLuckBagSwitch;
    }

    public void setSignLuckBagSwitch(int signLuckBagSwitch) {
        this.signLuckBagSwitch = signLuckBagSwitch;
    }

    /**
     * True only when the switch value is 1; 0 and every other value count as off.
     */
    public boolean signLuckBagSwitchOn(){
        return this.signLuckBagSwitch == LUCK_BAG_SWITH_ON;
    }

    @Override
    public String toString() {
        return "Sign{" +
                "signConfig=" + signConfig +
                ", signState=" + signState +
                ", signLuckBagSwitch=" + signLuckBagSwitch +
                ", signMoreTitle='" + signMoreTitle + '\'' +
                ", signMoreLink='" + signMoreLink + '\'' +
                ", todayCoin=" + todayCoin +
                ", tomorrowCoin=" + tomorrowCoin +
                '}';
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    /**
     * Replaces the luck bag on the first list entry whose non-empty signDate equals oldSignInfo's
     * date. Because the match is by date, oldSignInfo need not be the same object as the list
     * entry. Returns without change on a null or empty list, a null oldSignInfo, a null date, or
     * no match.
     */
    public void updateSignLuckBag(SignInfo oldSignInfo, GiftBagInforEntity newGiftBag){
        if (signConfig == null || signConfig.isEmpty()){
            return;
        }
        if (oldSignInfo == null){
            return;
        }
        String signDate = oldSignInfo.getSignDate();
        if (signDate == null){
            return;
        }
        int sign_size = this.signConfig.size();
        for (int i = 0; i < sign_size; i++) {
            SignInfo signInfo = this.signConfig.get(i);
            if (signInfo != null
                    && !TextUtils.isEmpty(signInfo.getSignDate())
                    && signInfo.getSignDate().equals(signDate)) {
                signInfo.setLuckBag(newGiftBag);
                break;
            }
        }
    }
}
