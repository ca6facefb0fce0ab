/*
 * Describes a mini-program share: the mini-program user name and path, a link URL, title,
 * description and icon URL, plus a mini type and an integer wxIdForMini. The constructor fills
 * every field, and the object travels as a Parcelable whose base ShareObject fields come first.
 */
package com.seltarel.light2345.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltarel.light2345.baseservice.bean.ShareObject;

public class ShareMiniObject extends ShareObject {

    public int miniType;
    public String miniUserName;
    public String miniPath;
    public String shareLinkUrl;
    public String shareTitle;
    public String shareDescription;
    public String shareIconUrl;
    public int wxIdForMini;

    public ShareMiniObject(int shareType, int platType, String miniUserName, String miniPath, String shareTitle, String shareIconUrl, String shareLinkUrl, String shareDescription, int miniProgramType, int wxIdForMini) {
        super(shareType, platType);
        this.miniUserName = miniUserName;
        this.miniPath = miniPath;
        this.shareTitle = shareTitle;
        this.shareIconUrl = shareIconUrl;
        this.shareLinkUrl = shareLinkUrl;
        this.shareDescription = shareDescription;
        // The miniProgramType argument is stored as miniType, which isNotReleaseType reads.
        this.miniType = miniProgramType;
        this.wxIdForMini = wxIdForMini;
    }

    /**
     * Read order matches writeToParcel, not the field declaration order: the six strings first,
     * then miniType and wxIdForMini.
     */
    protected ShareMiniObject(Parcel in) {
        super(in);
        miniUserName = in.readString();
        miniPath = in.readString();
        shareTitle = in.readString();
        shareIconUrl = in.readString();
        shareLinkUrl = in.readString();
        shareDescription = in.readString();
        miniType = in.readInt();
        wxIdForMini = in.readInt();
    }

    public static final Parcelable.Creator<ShareMiniObject> CREATOR = new Parcelable.Creator<ShareMiniObject>() {
        @Override
        public ShareMiniObject createFromParcel(Parcel in) {
            return new ShareMiniObject(in);
        }

        @Override
        public ShareMiniObject[] newArray(int size) {
            return new ShareMiniObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * True for every miniType except 1, including the default 0.
     */
    public boolean isNotReleaseType() {
        return miniType != 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(miniUserName);
        dest.writeString(miniPath);
        dest.writeString(shareTitle);
        dest.writeString(shareIconUrl);
        dest.writeString(shareLinkUrl);
        dest.writeString(shareDescription);
        dest.writeInt(miniType);
        dest.writeInt(wxIdForMini);
    }
}
