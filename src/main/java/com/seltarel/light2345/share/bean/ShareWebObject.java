/*
 * Describes a web-page share with a title, content, an icon given as a URL and/or a local File,
 * and a link URL. The constructors differ in what they fill: the first sets the link but no icon
 * file, and the other two set the icon file but leave the link null. Only the last passes a status
 * to the base ShareObject. All fields go to and from a Parcel in the same order, after the base
 * fields.
 */
package com.seltarel.light2345.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltarel.light2345.baseservice.bean.ShareObject;

import java.io.File;

public class ShareWebObject extends ShareObject {

    public String shareTitle;
    public String shareContent;
    public String shareIconUrl;
    public String shareLinkUrl;
    public File shareIconFile;

    public ShareWebObject(int shareType, int platType, String shareTitle, String shareContent, String shareIconUrl, String shareLinkUrl) {
        super(shareType, platType);
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareIconUrl = shareIconUrl;
        this.shareLinkUrl = shareLinkUrl;
    }

    /**
     * Leaves shareLinkUrl null, so it is also written to the Parcel as null.
     */
    public ShareWebObject(int shareType, int platType, String shareTitle, String shareContent, String iconUrl, File iconFile) {
        super(shareType, platType);
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareIconUrl = iconUrl;
        this.shareIconFile = iconFile;
    }

    /**
     * Same as the previous constructor, but hands status to the three-argument base constructor.
     */
    public ShareWebObject(int shareType, int platType, String shareTitle, String shareContent, String iconUrl, File iconFile, int status) {
        super(shareType, platType, status);
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareIconUrl = iconUrl;
        this.shareIconFile = iconFile;
    }

    /**
     * Matches the order in writeToParcel. The icon File is restored through Java serialization and
     * may be null.
     */
    protected ShareWebObject(Parcel in) {
        super(in);
        shareTitle = in.readString();
        shareContent = in.readString();
        shareIconUrl = in.readString();
        shareLinkUrl = in.readString();
        shareIconFile = (File) in.readSerializable();
    }

    public static final Parcelable.Creator<ShareWebObject> CREATOR = new Parcelable.Creator<ShareWebObject>() {
        @Override
        public ShareWebObject createFromParcel(Parcel in) {
            return new ShareWebObject(in);
        }

        @Override
        public ShareWebObject[] newArray(int size) {
            return new ShareWebObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(shareTitle);
        dest.writeString(shareContent);
        dest.writeString(shareIconUrl);
        dest.writeString(shareLinkUrl);
        dest.writeSerializable(shareIconFile);
    }
}
