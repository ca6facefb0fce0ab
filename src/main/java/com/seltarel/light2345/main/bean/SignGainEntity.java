package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

/**
 * @Description : 签到结果（Sign/Index 返回的奖励金币）
 */
@NotProguard
public class SignGainEntity {
    private int coin;

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
