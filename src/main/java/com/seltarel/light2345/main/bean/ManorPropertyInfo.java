/*
 * Groups the manor data with two property entries, fruit and gold, each carrying an amount, button
 * text, icon and link. All fields are public and set directly.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class ManorPropertyInfo {
    public ManorInfo manorInfo;
    public PropertyEntity fruitInfo;
    public PropertyEntity goldInfo;

    @NotProguard
    public static class ManorInfo {
        public String desc;
        public String fullLevelDesc;
        public String button;
        public String icon;
        public String url;
        /**
         * The current and needed charm are plain long counts held beside level; nothing here
         * derives one from the other.
         */
        public long curCharm;
        public long needCharm;
        public int level;

    }

    @NotProguard
    public static class PropertyEntity {
        public long num;
        public String button;
        public String icon;
        public String url;
    }
}
