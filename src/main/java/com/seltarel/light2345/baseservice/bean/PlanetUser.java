/*
 * Holds a signed-in user's account data as a serializable bean: identity strings, token, profile
 * images, bind and cancellation status codes, and a few numeric flags. Setters fill it and getters
 * read it back with no validation. Three boolean helpers turn raw int status codes into yes/no
 * answers by comparing them against the class constants. Int fields default to 0 when unset, which
 * matches none of those constants, so every helper reads false on a freshly constructed instance.
 */
package com.seltarel.light2345.baseservice.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.io.Serializable;

@NotProguard
public class PlanetUser implements Serializable {
    /**
     * USER_NEW, USER_OLD and USER_GUIDED are the values compared with userState; within this class
     * only USER_NEW is tested, by isNewUser.
     */
    public static final int USER_NEW = 1;//新用户
    public static final int USER_OLD = 2;//老用户
    public static final int USER_GUIDED = 3;//引导达标用户
    public static final String IM_ROBOT = "xq_robot";

    //账户注销状态
    private static final int ACCOUNT_LOGOFF_ONCE = 1;       // 已注销
    private static final int ACCOUNT_NEVER_LOGOFF = 2;      // 未注销

    /**
     * 微信绑定状态
     */
    private static final int WECHAT_BIND = 2;
    /**
     * Read and written through getAliPayId and setAliPayId, whose capital P differs from this
     * field's spelling.
     */
    private String alipayId;
    private String nickname;
    private String name;
    private int userState;
    private String uid;
    private String phone;
    private String number;
    private String username;
    private String salt;
    private String token;
    private String headImgUrl;
    /**
     * Raw status code; isBindWechat is the only check in this class that interprets it.
     */
    private int wechatBindStatus;
    private String wechatId;
    private String wechatNickname;
    private String wechatHeadImgUrl;
    private String inviteCode;
    private int cancelRegisterUserState; //账户注销状态（1：已注销；2：未注销）

    private String imUserSign;

    private double exchangeRate;
    private int forbiddenState;

    private String imMainPageUrl;

    /**
     * 新手指导是否完成状态
     */
    private int userGuide;

    public String getAliPayId() {
        return alipayId;
    }

    /**
     * Returns the raw code; isHaveEverLogOff reads through this getter, so overriding it changes
     * that check too.
     */
    public int getCancelRegisterUserState() {
        return cancelRegisterUserState;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public int getForbiddenState() {
        return forbiddenState;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getImMainPageUrl() {
        return imMainPageUrl;
    }

    public String getImUserSign() {
        return imUserSign;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNumber() {
        return number;
    }

    public String getPhone() {
        return phone;
    }

    public String getSalt() {
        return salt;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public int getUserGuide() {
        return userGuide;
    }

    public int getUserState() {
        return userState;
    }

    public String getUsername() {
        return username;
    }

    public int getWechatBindStatus() {
        return wechatBindStatus;
    }

    public String getWechatHeadImgUrl() {
        return wechatHeadImgUrl;
    }

    public String getWechatId() {
        return wechatId;
    }

    public String getWechatNickname() {
        return wechatNickname;
    }

    /**
     * True only when wechatBindStatus equals WECHAT_BIND (2); an unset 0, a 1 or any other value
     * reads as not bound.
     */
    public boolean isBindWechat() {
        return wechatBindStatus == WECHAT_BIND;
    }

    /**
     * 账户是否注销过
     */
    public boolean isHaveEverLogOff() {
        // Code 1 gives true, while ACCOUNT_NEVER_LOGOFF (2) and an unset 0 both give false.
        return getCancelRegisterUserState() == ACCOUNT_LOGOFF_ONCE;
    }

    /**
     * 判断是否是新用户
     */
    public boolean isNewUser() {
        // Compares with USER_NEW only, so USER_OLD (2), USER_GUIDED (3) and an unset 0 all give
        // false.
        return userState == USER_NEW;
    }

    public void setAliPayId(String alipayId) {
        this.alipayId = alipayId;
    }

    public void setCancelRegisterUserState(int cancelRegisterUserState) {
        this.cancelRegisterUserState = cancelRegisterUserState;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setForbiddenState(int forbiddenState) {
        this.forbiddenState = forbiddenState;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setImMainPageUrl(String imMainPageUrl) {
        this.imMainPageUrl = imMainPageUrl;
    }

    public void setImUserSign(String imUserSign) {
        this.imUserSign = imUserSign;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserGuide(int userGuide) {
        this.userGuide = userGuide;
    }

    /**
     * Stores any int without checking it against USER_NEW, USER_OLD or USER_GUIDED.
     */
    public void setUserState(int userState) {
        this.userState = userState;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWechatBindStatus(int wechatBindStatus) {
        this.wechatBindStatus = wechatBindStatus;
    }

    public void setWechatHeadImgUrl(String wechatHeadImgUrl) {
        this.wechatHeadImgUrl = wechatHeadImgUrl;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public void setWechatNickname(String wechatNickname) {
        this.wechatNickname = wechatNickname;
    }
}
