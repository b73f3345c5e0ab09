/*
 * Carries the arguments of one backend request. A caller creates an instance and sets only the
 * fields its command uses. It then passes the object, with the command and sub numbers, to
 * ServerConfig.buildRequestString. A fresh object has every field null.
 */
package com.alsania.xdyc.bean;

/**
 * Request parameters of every backend command (see common.ServerConfig#buildRequestString).
 * Wrapper types throughout: fastjson leaves null properties out of the JSON, so only what a
 * caller sets is sent.
 */
public class ParameterValueObject {

    /**
     * MapOrderActivity fills driverId from preferences and tokenKey from BaseActivity.getTokenKey
     * for each request.
     */
    private String driverId;
    /** Token issued with the server's last successful reply. */
    private String tokenKey;
    /** Degrees (WGS84 as reported by the location client). */
    private Double latitude;
    private Double longitude;
    private String address;
    private Long redundancy1;
    private Long redundancy2;
    /**
     * MapOrderActivity sends the order id here for command 20003.
     */
    private String redundancyStr1;
    private String redundancyStr2;
    private String redundancyStr3;
    private String redundancyStr4;
    /** 1-based page number. */
    private Long pageIndex;
    private Long pageSize;

    public ParameterValueObject() {
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getTokenKey() {
        return tokenKey;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    /**
     * Returns null, not 0, when unset; unboxing it into a double would then throw a
     * NullPointerException.
     */
    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Long getRedundancy1() {
        return redundancy1;
    }

    public void setRedundancy1(Long redundancy1) {
        this.redundancy1 = redundancy1;
    }

    public Long getRedundancy2() {
        return redundancy2;
    }

    public void setRedundancy2(Long redundancy2) {
        this.redundancy2 = redundancy2;
    }

    public String getRedundancyStr1() {
        return redundancyStr1;
    }

    public void setRedundancyStr1(String redundancyStr1) {
        this.redundancyStr1 = redundancyStr1;
    }

    public String getRedundancyStr2() {
        return redundancyStr2;
    }

    public void setRedundancyStr2(String redundancyStr2) {
        this.redundancyStr2 = redundancyStr2;
    }

    public String getRedundancyStr3() {
        return redundancyStr3;
    }

    public void setRedundancyStr3(String redundancyStr3) {
        this.redundancyStr3 = redundancyStr3;
    }

    public String getRedundancyStr4() {
        return redundancyStr4;
    }

    public void setRedundancyStr4(String redundancyStr4) {
        this.redundancyStr4 = redundancyStr4;
    }

    /**
     * Also null when unset, so a caller doing arithmetic on it must check for null first.
     */
    public Long getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Long pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Long getPageSize() {
        return pageSize;
    }

    public void setPageSize(Long pageSize) {
        this.pageSize = pageSize;
    }
}
