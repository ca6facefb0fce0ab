/*
 * Wraps a plain text payload on top of the base share type and platform. It moves between
 * components as a Parcelable that writes the base fields before the text.
 */
package com.seltarel.light2345.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltarel.light2345.baseservice.bean.ShareObject;

public class ShareTextObject extends ShareObject {

    private String text;

    /**
     * Leaves text null until setText is called.
     */
    public ShareTextObject() {

    }

    protected ShareTextObject(Parcel in) {
        // The base fields must be read first, mirroring writeToParcel, before the single text
        // string.
        super(in);
        text = in.readString();
    }

    public static final Parcelable.Creator<ShareTextObject> CREATOR = new Parcelable.Creator<ShareTextObject>() {
        @Override
        public ShareTextObject createFromParcel(Parcel in) {
            return new ShareTextObject(in);
        }

        @Override
        public ShareTextObject[] newArray(int size) {
            return new ShareTextObject[size];
        }
    };

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ShareTextObject(int shareType, int platType, String text) {
        super(shareType, platType);
        this.text = text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(text);
    }
}
