package com.alsania.xdyc.bean;

/**
 * The driver's figures for today (saved under AppConstants.vehicleRunRecordKey).
 */
public class VehicleRunRecord {

    /** Time on duty today, in seconds. */
    private int allTime;
    /** Orders today. */
    private int orderCount;
    /** Money earned today (yuan). */
    private Double gross;

    public VehicleRunRecord() {
    }

    /**
     * Seconds, so 5400 means one and a half hours on duty.
     */
    public int getAllTime() {
        return allTime;
    }

    public void setAllTime(int allTime) {
        this.allTime = allTime;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    /**
     * Null when the record has no gross; unbox only after a null check.
     */
    public Double getGross() {
        return gross;
    }

    public void setGross(Double gross) {
        this.gross = gross;
    }
}
