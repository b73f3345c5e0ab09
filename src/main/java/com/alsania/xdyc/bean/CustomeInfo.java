package com.alsania.xdyc.bean;

/**
 * The passenger of an order (saved under AppConstants.customerInfoKey).
 */
public class CustomeInfo {

    private String customerPhone;
    /** Photo path relative to ServerConfig.baseUrl, without a leading slash. */
    private String picImg;

    /**
     * Kept public and empty, so the bean can be built from JSON and filled through its setters.
     */
    public CustomeInfo() {
    }

    /**
     * The passenger's phone number as received. No format is checked here.
     */
    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getPicImg() {
        return picImg;
    }

    public void setPicImg(String picImg) {
        this.picImg = picImg;
    }
}
