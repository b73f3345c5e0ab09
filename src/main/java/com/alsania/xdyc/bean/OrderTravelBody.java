package com.alsania.xdyc.bean;

/**
 * One row of the order list (20005,1). beginDatetime, beginAddress and endAddress are
 * public fields read directly by OrderTravelAdapter; fastjson fills public fields as well.
 */
public class OrderTravelBody {

    /** Booked start time; null or empty for a real-time order. */
    public String beginDatetime;
    /**
     * These public fields have no accessors, so fastjson fills them by name and a rename changes
     * the JSON key too.
     */
    public String beginAddress;
    public String endAddress;

    private String orderId;
    private String createDate;
    /** See util.OrderStatus. */
    private int state;

    /**
     * Needed to build each row when the list JSON is parsed.
     */
    public OrderTravelBody() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
