package com.jaltetor.upgradecore.bean;

import java.io.Serializable;

/**
 * The update server's answer: the new version, its full package and, optionally, a diff package.
 */
public class UnityUpdateResponse implements Serializable {
    private String version;
    private String user_version;
    private String downurl;
    private String md5;
    private String filesize;
    private String new_channel;
    private String diff_downurl;
    private String diff_file_md5;
    private String diff_check_merge_md5;
    private long diff_filesize;
    private long diff_g_ceil;
    private boolean fromManualCheck;

    public String getVersion() {
        return version;
    }

    public String getUser_version() {
        return user_version;
    }

    public String getDownurl() {
        return downurl;
    }

    public String getMd5() {
        return md5;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getNew_channel() {
        return new_channel;
    }

    public String getDiff_downurl() {
        return diff_downurl;
    }

    public String getDiff_file_md5() {
        return diff_file_md5;
    }

    public String getDiff_check_merge_md5() {
        return diff_check_merge_md5;
    }

    public long getDiff_filesize() {
        return diff_filesize;
    }

    public long getDiff_g_ceil() {
        return diff_g_ceil;
    }

    public boolean isFromManualCheck() {
        return fromManualCheck;
    }

    public void setFromManualCheck(boolean fromManualCheck) {
        this.fromManualCheck = fromManualCheck;
    }
}
