/*
 * Describes one plugin package: partner app key, channel, package name, host version, and details
 * of a built-in patch. Instances are made only by Builder.build, from either of two factory
 * methods. The app creator takes the host version from AppInfo when building; the SDK creator uses
 * the values set on the builder. Without an internal patch, build uses the package name as the
 * file name and forces the internal patch version to 0 and "0". No setters exist, so a built
 * Project does not change afterwards.
 */
package com.galdetix.host.library;

import com.galdetix.host.library.util.AppInfo;
import com.galdetix.plugin.api.NotProguard;

@NotProguard
public class Project {
    /**
     * 插件名，无内置补丁时使用插件包名
     */
    private String fileName;
    /**
     * 合作方的appKey
     */
    private String appKey;
    /**
     * 合作方的渠道
     */
    private String channel;
    /**
     * 插件包名
     */
    private String packageName;
    /**
     * 插件内部补丁版本号
     */
    private int internalPatchVersionCode;
    /**
     * 插件内部补丁版本名称
     */
    private String internalPatchVersionName;
    /**
     * 基准版本 versionCode
     */
    private int hostVersionCode;
    /**
     * 基准版本 versionName
     */
    private String hostVersionName;
    /**
     * 是否有内部补丁
     */
    private boolean hasInternalPatch;

    /**
     * For use inside the host app; any host version set on this builder is ignored, and AppInfo
     * supplies it at build time.
     */
    public static Builder getAppCreator() {
        return new Builder(false);
    }

    /**
     * For SDK use, where the caller must set the host version code and name, since they are copied
     * as given.
     */
    public static Builder getSdkCreator() {
        return new Builder(true);
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getFileName() {
        return fileName;
    }

    public int getHostVersionCode() {
        return hostVersionCode;
    }

    public String getHostVersionName() {
        return hostVersionName;
    }

    public int getInternalPatchVersionCode() {
        return internalPatchVersionCode;
    }

    public String getInternalPatchVersionName() {
        return internalPatchVersionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean hasInternalPatch() {
        return hasInternalPatch;
    }

    /**
     * Leaves out the host version and the hasInternalPatch flag.
     */
    @Override
    public String toString() {
        return "Project{" +
                "fileName='" + fileName + '\'' +
                ", appKey='" + appKey + '\'' +
                ", channel='" + channel + '\'' +
                ", packageName='" + packageName + '\'' +
                ", internalPatchVersionCode=" + internalPatchVersionCode +
                ", internalPatchVersionName='" + internalPatchVersionName + '\'' +
                '}';
    }

    /**
     * Version codes default to 0 and hasInternalPatch defaults to true. The constructor is
     * package-private, so builders come only from the two factory methods.
     */
    public static class Builder {
        boolean isSdk = false;
        String fileName;
        String packageName;
        String internalPatchVersionName;
        String appKey;
        String channel;
        String hostVersionName;

        int internalPatchVersionCode;
        int hostVersionCode;
        private boolean hasInternalPatch = true;

        Builder(boolean isSdk) {
            this.isSdk = isSdk;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setHostVersionName(String hostVersionName) {
            this.hostVersionName = hostVersionName;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setInternalPatchVersionName(String internalPatchVersionName) {
            this.internalPatchVersionName = internalPatchVersionName;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setHostVersionCode(int hostVersionCode) {
            this.hostVersionCode = hostVersionCode;
            return this;
        }

        public Builder setInternalPatchVersionCode(int internalPatchVersionCode) {
            this.internalPatchVersionCode = internalPatchVersionCode;
            return this;
        }

        /**
         * 是否有内置补丁，如果没有，则不处理内置补丁
         */
        public Builder setHasInternalPatch(boolean hasInternalPatch) {
            this.hasInternalPatch = hasInternalPatch;
            return this;
        }

        /**
         * Each call returns a new Project. With setHasInternalPatch(false), a file name and patch
         * version set on the builder are dropped: fileName becomes packageName, and the versions
         * become 0 and "0".
         */
        public Project build() {
            Project project = new Project();
            project.appKey = this.appKey;
            project.channel = this.channel;
            project.packageName = this.packageName;

            if (isSdk) {
                project.hostVersionCode = this.hostVersionCode;
                project.hostVersionName = this.hostVersionName;
            } else {
                project.hostVersionCode = AppInfo.getVersionCode();
                project.hostVersionName = AppInfo.getVersionName();
            }

            project.hasInternalPatch = this.hasInternalPatch;
            if (hasInternalPatch) {
                project.fileName = this.fileName;
                project.internalPatchVersionCode = this.internalPatchVersionCode;
                project.internalPatchVersionName = this.internalPatchVersionName;
            } else {
                project.fileName = this.packageName;
                project.internalPatchVersionCode = 0;
                project.internalPatchVersionName = "0";
            }

            return project;
        }
    }
}
