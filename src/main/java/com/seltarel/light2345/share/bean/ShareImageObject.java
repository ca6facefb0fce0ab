/*
 * Describes an image to share, taken from one of four sources chosen by imageType: a File, a
 * filesystem path, a URL or a Bitmap. Each constructor sets imageType and the matching source
 * field, and isContentAvailable then checks only the field that the type selects. Instances move
 * between components as Parcelables, with the base ShareObject fields written first.
 */
package com.seltarel.light2345.share.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.seltarel.light2345.baseservice.bean.ShareObject;

import java.io.File;

public class ShareImageObject extends ShareObject {

    /**
     * 图片类型
     */
    public static final int TYPE_FILE = 1;
    public static final int TYPE_PATH = 2;
    public static final int TYPE_URL = 3;
    public static final int TYPE_BITMAP = 4;

    /**
     * 图片类型
     */
    public int imageType;
    /**
     * 图片文件
     */
    public File imageFile;
    /**
     * 图片路径
     */
    public String imagePath;
    /**
     * 图片网址
     */
    public String imageUrl;
    /**
     * 图片位图
     */
    public Bitmap bitmap;

    public ShareImageObject(int shareType, int platType, File imageFile) {
        super(shareType, platType);
        imageType = TYPE_FILE;
        this.imageFile = imageFile;
    }

    public ShareImageObject(int shareType, int platType, Bitmap bitmap) {
        super(shareType, platType);
        imageType = TYPE_BITMAP;
        this.bitmap = bitmap;
    }

    /**
     * Only TYPE_PATH and TYPE_URL keep the string. For any other imageType it is dropped and no
     * source field is set, so isContentAvailable later returns false.
     */
    public ShareImageObject(int shareType, int platType, int imageType, String imagePathOrUrl) {
        super(shareType, platType);
        this.imageType = imageType;
        if (imageType == TYPE_PATH) {
            this.imagePath = imagePathOrUrl;
        } else if (imageType == TYPE_URL) {
            this.imageUrl = imagePathOrUrl;
        }
    }

    /**
     * Stores both the path and the bitmap whatever imageType says; with TYPE_BITMAP, either one
     * alone is enough for isContentAvailable.
     */
    public ShareImageObject(int shareType, int platType,  int imageType, String path, Bitmap bitmap) {
        super(shareType, platType);
        this.imageType = imageType;
        this.imagePath = path;
        this.bitmap = bitmap;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    protected ShareImageObject(Parcel in) {
        super(in);
        this.imageType = in.readInt();
        this.imageFile = (File) in.readSerializable();
        this.imagePath = in.readString();
        this.imageUrl = in.readString();
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    public static final Parcelable.Creator<ShareImageObject> CREATOR = new Parcelable.Creator<ShareImageObject>() {
        @Override
        public ShareImageObject createFromParcel(Parcel in) {
            return new ShareImageObject(in);
        }

        @Override
        public ShareImageObject[] newArray(int size) {
            return new ShareImageObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Checks the source picked by imageType. A file or path must exist on disk at call time, while
     * a URL only has to be non-empty and is not fetched. TYPE_BITMAP accepts either a non-empty
     * path, without a disk check, or a non-null bitmap. Any other imageType gives false.
     */
    public boolean isContentAvailable() {
        if (imageType == TYPE_FILE) {
            return imageFile != null && imageFile.exists();
        } else if (imageType == TYPE_PATH) {
            return !TextUtils.isEmpty(imagePath) && new File(imagePath).exists();
        } else if (imageType == TYPE_URL) {
            return !TextUtils.isEmpty(imageUrl) ;
        } else if (imageType == TYPE_BITMAP) {
            return !TextUtils.isEmpty(imagePath) || bitmap != null;
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(imageType);
        // The File goes through Java serialization and the Bitmap is written as a Parcelable;
        // either may be null.
        dest.writeSerializable(imageFile);
        dest.writeString(imagePath);
        dest.writeString(imageUrl);
        dest.writeParcelable(bitmap, flags);
    }
}
