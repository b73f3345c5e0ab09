/*
 * Holds one order's id and code, its state, the passenger phone, both addresses with their
 * coordinates, and the distances and durations to the pick-up point and of the trip.
 * MapOrderActivity parses it from the reply's first result object and shows beginAddress,
 * endAddress and toCosutmerDistance. It saves the raw JSON under orderInfoKey.
 */
package com.alsania.xdyc.bean;

/**
 * An order as the map, detail and bill screens read it (saved under AppConstants.orderInfoKey).
 */
public class OrderInfo {

    private String orderId;
    private String orderCode;
    /** See util.OrderStatus: 1 assigned, 2 waiting for passenger, 3 on trip, 7 done, 8 cancelled. */
    private int state;
    private String customerPhone;
    private String beginAddress;
    private String endAddress;
    /**
     * Coordinates of the begin and end addresses; a key missing from the JSON leaves them at 0.0,
     * which looks the same as a real zero.
     */
    private double beginLatitude;
    private double beginLongitude;
    private double endLatitude;
    private double endLongitude;
    /** Metres from the driver to the pick-up point (spelling as the callers use it). */
    private int toCosutmerDistance;
    /** Seconds from the driver to the pick-up point. */
    private int toCosutmerDuration;
    /** Trip length in metres. */
    private int distance;
    /** Trip time in seconds. */
    private int duration;

    /**
     * All numbers start at 0 and all Strings at null until they are set.
     */
    public OrderInfo() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    /**
     * Compare with the util.OrderStatus codes; a missing state reads as 0, which matches none of
     * 1, 2, 3, 7 or 8.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The order's own copy of the passenger phone; CustomeInfo carries one as well.
     */
    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getBeginAddress() {
        return beginAddress;
    }

    public void setBeginAddress(String beginAddress) {
        this.beginAddress = beginAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public double getBeginLatitude() {
        return beginLatitude;
    }

    public void setBeginLatitude(double beginLatitude) {
        this.beginLatitude = beginLatitude;
    }

    public double getBeginLongitude() {
        return beginLongitude;
    }

    public void setBeginLongitude(double beginLongitude) {
        this.beginLongitude = beginLongitude;
    }

    public double getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public double getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(double endLongitude) {
        this.endLongitude = endLongitude;
    }

    /**
     * MapOrderActivity shows this in metres up to 1000 and in kilometres to one decimal above
     * that.
     */
    public int getToCosutmerDistance() {
        return toCosutmerDistance;
    }

    public void setToCosutmerDistance(int toCosutmerDistance) {
        this.toCosutmerDistance = toCosutmerDistance;
    }

    public int getToCosutmerDuration() {
        return toCosutmerDuration;
    }

    public void setToCosutmerDuration(int toCosutmerDuration) {
        this.toCosutmerDuration = toCosutmerDuration;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
