package com.valnelix.downloads;

/**
 * One download row as read back from the downloads provider; status and reason hold the public
 * DownloadManager.STATUS_* and reason values.
 */
public class DownloadEntity {
    public String mUri;
    public String mDestination;
    public String mActualDes;
    public int mStatus;
    public int mReason;
    public long mTotalBytes;
    public long mCurrentBytes;
    public long mSpeed;
    public int mRetryLimit;
    public int mNumFailed;
    public long mFirstModify;
    public long mLastModify;
    public String mMimeType;

    @Override
    public String toString() {
        return "DownloadEntity{uri=" + mUri + ", des=" + mActualDes + ", status="
                + DownloadManager.statusToString(mStatus) + ", reason=" + DownloadManager.reasonToString(mReason)
                + ", " + mCurrentBytes + "/" + mTotalBytes + ", speed=" + mSpeed + "}";
    }
}
