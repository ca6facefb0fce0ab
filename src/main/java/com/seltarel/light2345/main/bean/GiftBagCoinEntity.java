/*
 * Holds the gold amount from a gift-bag claim and prints it in toString as
 * GiftBagCoinEntity{getGold=N}.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class GiftBagCoinEntity {
    private int getGold;

    public int getGetGold() {
        return getGold;
    }

    public void setGetGold(int getGold) {
        this.getGold = getGold;
    }

    @Override
    public String toString() {
        return "GiftBagCoinEntity{" +
                "getGold=" + getGold +
                '}';
    }
}
