/*
 * Lock prompt texts, links and images, with value equality over most of these fields.
 */
package com.seltarel.light2345.main.bean;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.util.Objects;

@NotProguard
public class LockWindow {

    public String title;
    public String text;
    public String iconUrl;
    public String unlockTips;
    public String linkUrl;
    public String imgUrl;
    public String btnText;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // getClass comparison means a subclass instance is never equal to a LockWindow.
        if (o == null || LockWindow.class != o.getClass())
            return false;
        LockWindow that = (LockWindow) o;
        // TextUtils.equals treats two nulls as equal; iconUrl is not compared, so two windows that
        // differ only by icon are equal.
        return TextUtils.equals(title, that.title)
                && TextUtils.equals(text, that.text)
                && TextUtils.equals(unlockTips, that.unlockTips)
                && TextUtils.equals(linkUrl, that.linkUrl)
                && TextUtils.equals(imgUrl, that.imgUrl)
                && TextUtils.equals(btnText, that.btnText);
    }

    @Override
    public int hashCode() {
        // The hash is built only from fields that equals also compares, so equal objects get equal
        // hashes.
        return Objects.hash(title, text, title, unlockTips, linkUrl, btnText);
    }
}
