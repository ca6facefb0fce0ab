/*
 * Data model for one operation banner: a title and a list of entries, each with a label, icon and
 * link URL, a sid and optional bubble text with a bubble state. Entries compare and hash by all
 * six fields, so two lists built from the same data compare equal element by element.
 */
package com.seltarel.light2345.main.home.operatebanner;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.util.List;
import java.util.Objects;

@NotProguard
public class OperateBanner {
    public String title;
    public List<OperateBannerItem> list;

    @NotProguard
    public static class OperateBannerItem {
        public String label;        //标题
        public String iconUrl;      //图标地址
        public String linkUrl;      //跳转地址
        public String sid;
        public String bubbleContent;//气泡文字内容
        public int bubbleState;     //气泡状态 1为动态

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // The exact-class check means an instance of a subclass is never equal, which keeps
            // equals symmetric.
            if (obj == null || obj.getClass() != OperateBannerItem.class) {
                return false;
            }
            OperateBannerItem other = (OperateBannerItem) obj;
            return TextUtils.equals(label, other.label)
                    && TextUtils.equals(iconUrl, other.iconUrl)
                    && TextUtils.equals(linkUrl, other.linkUrl)
                    && TextUtils.equals(sid, other.sid)
                    && TextUtils.equals(bubbleContent, other.bubbleContent)
                    && bubbleState == other.bubbleState;
        }

        @Override
        public int hashCode() {
            // Hashes the same six fields that equals compares, so equal items always share a hash.
            return Objects.hash(label, iconUrl, linkUrl, sid, bubbleContent, bubbleState);
        }

        //气泡是否是单字动态
        public boolean isBubbleDynamicState() {
            // Dynamic only when the state is 1 and the text is exactly one character: state 1 with
            // "A" gives true, state 1 with "AB" gives false.
            return bubbleState == 1 && isSingleText();
        }

        //气泡字数是否是1
        public boolean isSingleText() {
            return !TextUtils.isEmpty(bubbleContent) && bubbleContent.length() == 1;
        }
    }
}
