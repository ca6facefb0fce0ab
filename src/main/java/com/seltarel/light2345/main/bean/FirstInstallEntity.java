/*
 * Holds a first-install flag as a string, together with an image URL and its MD5, and turns the
 * flag into a boolean.
 */
package com.seltarel.light2345.main.bean;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class FirstInstallEntity {

    public static final String FIRST_INSTALL_VALUE = "1";
    public static final String NOT_FIRST_INSTALL_VALUE = "0";

    private String isFirstInstall;
    private String image;
    private String imageMd5;

    public String getImage() {
        return image;
    }

    public String getImageMd5() {
        return imageMd5;
    }

    public String getIsFirstInstall() {
        return isFirstInstall;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageMd5(String imageMd5) {
        this.imageMd5 = imageMd5;
    }

    public void setIsFirstInstall(String isFirstInstall) {
        this.isFirstInstall = isFirstInstall;
    }

    /**
     * True only when the flag is exactly "1"; null, "0" or any other string reads as not a first
     * install.
     */
    public boolean isFirstInstall() {
        return TextUtils.equals(isFirstInstall, FIRST_INSTALL_VALUE);
    }
}
