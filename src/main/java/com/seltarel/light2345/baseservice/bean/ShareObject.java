/*
 * Carries share parameters (type, id, text and count) as public fields and lets them cross Android
 * Parcel boundaries, writing and reading three of them in a fixed order.
 */
package com.seltarel.light2345.baseservice.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareObject implements Parcelable {
    public int shareType;
    public int shareId;
    public String shareText;
    public int shareCount;

    /**
     * Parcelable requires this static CREATOR; it rebuilds instances through the protected Parcel
     * constructor.
     */
    public static final Creator<ShareObject> CREATOR = new Creator<ShareObject>() {
        @Override
        public ShareObject createFromParcel(Parcel source) {
            return new ShareObject(source);
        }

        @Override
        public ShareObject[] newArray(int size) {
            return new ShareObject[size];
        }
    };

    public ShareObject(){}

    /**
     * Must read in the same order that writeToParcel writes: shareType, shareId, then shareText.
     * shareCount is not read, so it stays 0 after a round trip.
     */
    protected ShareObject(Parcel in) {
        shareType = in.readInt();
        shareId = in.readInt();
        shareText = in.readString();
    }

    public ShareObject(int shareType,int shareId){
        this.shareType = shareType;
        this.shareId = shareId;
    }

    public ShareObject(int shareType,int shareId,String shareText){
        this.shareType = shareType;
        this.shareId = shareId;
        this.shareText = shareText;
    }

    public ShareObject(int shareType,int shareId,int shareCount){
        this.shareType = shareType;
        this.shareId = shareId;
        this.shareCount = shareCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shareType);
        dest.writeInt(shareId);
        dest.writeString(shareText);
    }
}
