/*
 * Logo settings: an image URL and a nested LogoSize with width and height.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class LogoConfig {

    private String logoUrl;

    /**
     * Null until set; this class never creates a default size, so callers must handle a missing
     * one.
     */
    private LogoSize logoSize;

    public LogoSize getLogoSize() {
        return logoSize;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoSize(LogoSize logoSize) {
        this.logoSize = logoSize;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * Width and height are held as strings rather than numbers; no format is enforced here, so any
     * numeric conversion and its errors happen in the caller.
     */
    @NotProguard
    public static class LogoSize {
        private String logoHeight;
        private String logoWidth;

        public String getLogoHeight() {
            return logoHeight;
        }

        public String getLogoWidth() {
            return logoWidth;
        }

        public void setLogoHeight(String logoHeight) {
            this.logoHeight = logoHeight;
        }

        public void setLogoWidth(String logoWidth) {
            this.logoWidth = logoWidth;
        }
    }
}
