/*
 * Holds the five values a calling app passes to start single sign-on authorization, built either
 * from an intent Bundle or from a Parcel. parseBundleData reads each value under a Base64 key,
 * decodes four of them to plain strings and keeps extendData as received. The Parcel constructor
 * and writeToParcel must keep the same field order.
 */
package com.seltarel.light2345.login.sso;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class SsoAuthInfoModel implements Parcelable {

    /**
     * Bundle keys are matched literally as these Base64 strings, so the calling app must use the
     * same strings when it fills its extras.
     */
    public static final String KEY_OAUTH_EX_ID = "ZXh0ZW5kSWQ=";
    public static final String KEY_OAUTH_PACKAGE_NAME = "cGtn";
    public static final String KEY_OAUTH_RESPONSE_ACTIVITY_NAME = "cmVzcA==";
    public static final String KEY_OAUTH_GAME_NAME = "Z2FtZU5hbWU=";
    public static final String KEY_OAUTH_EXTEND_DATA = "ZXh0ZW5kRGF0YQ==";

    private String exId; // 第三方游戏的id
    private String packageId;    // 第三方游戏的包名
    private String gameName;    // 第三方游戏的name
    private String responseActivityName;  // 第三方回调activity名
    private String extendData;    // 第三方透传的内容

    public SsoAuthInfoModel() {
    }

    public SsoAuthInfoModel(String exId, String packageId,
            String gameName, String responseActivityName,
            String extendData) {
        this.exId = exId;
        this.packageId = packageId;
        this.gameName = gameName;
        this.responseActivityName = responseActivityName;
        this.extendData = extendData;
    }

    /**
     * Empty or null input yields "" rather than null, so every field this decodes in
     * parseBundleData is non-null. The bytes become a String in the platform default charset.
     * Base64.decode throws IllegalArgumentException on malformed input, and parseBundleData does
     * not catch it.
     */
    private static String decode(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        byte[] decodeBytes = Base64.decode(content, Base64.DEFAULT);
        return new String(decodeBytes);
    }

    /**
     * 从intent中解析授权数据
     */
    public static SsoAuthInfoModel parseBundleData(Bundle bundle) {

        // Stays null only when the bundle is null. A bundle missing every key still yields a model
        // whose four decoded fields are "" and whose extendData is null.
        SsoAuthInfoModel ssoAuthInfoModel = null;
        if (bundle != null) {
            String pkgNameB64 = bundle.getString(KEY_OAUTH_PACKAGE_NAME);
            String responseActivityNameB64 = bundle
                    .getString(KEY_OAUTH_RESPONSE_ACTIVITY_NAME);
            String gameNameB64 = bundle.getString(KEY_OAUTH_GAME_NAME);
            String exIdB64 = bundle.getString(KEY_OAUTH_EX_ID);
            String extendDataB64 = bundle.getString(KEY_OAUTH_EXTEND_DATA);

            // Arguments follow the constructor order (exId, packageId, gameName,
            // responseActivityName, extendData), not the order the values were read. extendData is
            // passed undecoded, so getExtendData returns the caller's Base64 text.
            ssoAuthInfoModel = new SsoAuthInfoModel(decode(exIdB64),
                    decode(pkgNameB64), decode(gameNameB64),
                    decode(responseActivityNameB64),
                    extendDataB64);
        }

        return ssoAuthInfoModel;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side swaps
     * values on unparceling.
     */
    protected SsoAuthInfoModel(Parcel in) {
        exId = in.readString();
        packageId = in.readString();
        gameName = in.readString();
        responseActivityName = in.readString();
        extendData = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(exId);
        dest.writeString(packageId);
        dest.writeString(gameName);
        dest.writeString(responseActivityName);
        dest.writeString(extendData);
    }

    /**
     * Lets the model travel inside Intents or Bundles as a Parcelable.
     */
    public static final Creator<SsoAuthInfoModel> CREATOR = new Creator<SsoAuthInfoModel>() {
        @Override
        public SsoAuthInfoModel createFromParcel(Parcel in) {
            return new SsoAuthInfoModel(in);
        }

        @Override
        public SsoAuthInfoModel[] newArray(int size) {
            return new SsoAuthInfoModel[size];
        }
    };

    public String getExId() {
        return exId;
    }

    public String getExtendData() {
        return extendData;
    }

    public String getGameName() {
        return gameName;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getResponseActivityName() {
        return responseActivityName;
    }

    public void setExId(String exId) {
        this.exId = exId;
    }

    public void setExtendData(String extendData) {
        this.extendData = extendData;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setResponseActivityName(String responseActivityName) {
        this.responseActivityName = responseActivityName;
    }
}
