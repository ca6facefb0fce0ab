// Stand-in for Umeng Share (com.umeng.socialize): a WeChat mini program to share.
package com.umeng.socialize.media;

public class UMMin {
    final String webpageUrl;
    String title;
    String description;
    String path;
    String userName;
    UMImage thumb;

    public UMMin(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return "UMMin{" + userName + path + ", " + title + "}";
    }
}
