package com.alsania.xdyc.bean;

/**
 * The logged-in driver (resultObj2 of login 20001,2; saved under AppConstants.driverInfoKey).
 */
public class DriverInfo {

    private String driverId;
    private String driverName;
    private String driverPhone;
    /** MD5 hex (util.Md5Util) of the password; sent back as-is by the auto-login. */
    private String password;
    /** Photo path relative to ServerConfig.baseUrl, without a leading slash. */
    private String picUrl;
    private String driverCode;
    /** true = male (男), false = female (女). */
    private boolean sex;
    /**
     * An int, so a reply without a level leaves 0, which cannot be told apart from level 0.
     */
    private int driverLevel;

    /**
     * Kept public and empty. Fields not set from the reply keep Java defaults: null, false or 0.
     */
    public DriverInfo() {
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getDriverCode() {
        return driverCode;
    }

    public void setDriverCode(String driverCode) {
        this.driverCode = driverCode;
    }

    /**
     * Named getSex rather than isSex. A reply without sex leaves false, which reads as female (女).
     */
    public boolean getSex() {
        return sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public int getDriverLevel() {
        return driverLevel;
    }

    public void setDriverLevel(int driverLevel) {
        this.driverLevel = driverLevel;
    }
}
