package com.alsania.xdyc.bean;

/**
 * The latest app version (30001,2).
 */
public class VersionInfo {

    private String versionName;
    /** > 0: download at once without asking. */
    private int isForceUpdate;
    /** APK path relative to ServerConfig.baseUrl, without a leading slash. */
    private String softSrc;

    public VersionInfo() {
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Any positive value forces the download; 0, which is also the value when the reply has none,
     * lets the driver choose.
     */
    public int getIsForceUpdate() {
        return isForceUpdate;
    }

    public void setIsForceUpdate(int isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    /**
     * A leading slash would give a double slash after baseUrl's own trailing slash.
     */
    public String getSoftSrc() {
        return softSrc;
    }

    public void setSoftSrc(String softSrc) {
        this.softSrc = softSrc;
    }
}
