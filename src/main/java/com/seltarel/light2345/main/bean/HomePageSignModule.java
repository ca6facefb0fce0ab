/*
 * Sign-in module data with two Config entries, forward and behind, each holding only an image and
 * a url.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class HomePageSignModule {

    public Config forward;

    public Config behind;

    @NotProguard
    public static class Config {

        public String image;

        public String url;
    }

}
