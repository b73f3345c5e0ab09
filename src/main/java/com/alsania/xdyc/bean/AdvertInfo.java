package com.alsania.xdyc.bean;

/**
 * A banner advert (30001,6 list).
 */
public class AdvertInfo {

    /** Image path relative to ServerConfig.baseUrl, without a leading slash. */
    private String imgPath;
    /** Link opened for the advert. */
    private String advertPath;

    /**
     * Kept public and empty, so the bean can be built from JSON and filled through its setters.
     */
    public AdvertInfo() {
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getAdvertPath() {
        return advertPath;
    }

    public void setAdvertPath(String advertPath) {
        this.advertPath = advertPath;
    }
}
