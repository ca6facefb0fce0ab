/*
 * Tracks one slot in an image upload list: either an add placeholder (TYPE_ADD) or an image from
 * local storage or the network. Each image has its own compression and upload state. The predicate
 * methods combine type, source and state, so upload checks only ever hold for local images.
 */
package com.seltarel.light2345.dynamic.entity;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.io.File;

@NotProguard
public class UploadImageInfo {

    public static final int TYPE_ADD = 0;
    /**
     * 图片
     */
    public static final int TYPE_IMG = 1;

    /**
     * 没有压缩
     */
    public static final int COMPRESS_READY = 0;
    /**
     * 正在压缩
     */
    public static final int COMPRESS_ING = 1;
    /**
     * 压缩完成
     */
    public static final int COMPRESS_FINISH = 2;
    /**
     * 压缩失败
     */
    public static final int COMPRESS_FAIL = 3;

    public static final int STATE_READY = 0;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAIL = 3;

    public static final int FROM_LOCAL = 0;
    public static final int FROM_NETWORK = 1;

    /**
     * Defaults make a new instance a local image that has not been compressed or uploaded.
     */
    public int type = TYPE_IMG;
    public int from = FROM_LOCAL;

    public String path;
    public int compressedState = COMPRESS_READY;
    public String compressedPath;
    public int uploadState = STATE_READY;
    public ImageUploadResult uploadResult;
    public boolean canceledCompress;
    public boolean canceledUpload;

    /**
     * The file is checked only when the state is COMPRESS_FINISH, because the && stops early;
     * compressedPath must be set by then.
     */
    public boolean isCompressedFileReady() {
        return compressedState == COMPRESS_FINISH && new File(compressedPath).exists();
    }

    /**
     * Network images and add slots always give false here and in the other upload checks, so they
     * never count as uploaded or failed.
     */
    public boolean isFinishUpload() {
        return type == TYPE_IMG && from == FROM_LOCAL && uploadState == STATE_SUCCESS;
    }

    public boolean isImg() {
        return type == TYPE_IMG;
    }

    public boolean isLocal() {
        return type == TYPE_IMG && from == FROM_LOCAL;
    }

    public boolean isUploadFail() {
        return type == TYPE_IMG && from == FROM_LOCAL && uploadState == STATE_FAIL;
    }

    public boolean isUploadReady() {
        return type == TYPE_IMG && from == FROM_LOCAL && uploadState == STATE_READY;
    }

    public boolean isUploading() {
        return type == TYPE_IMG && from == FROM_LOCAL && uploadState == STATE_UPLOADING;
    }
}
