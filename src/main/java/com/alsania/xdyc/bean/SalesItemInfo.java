/*
 * Holds one named fee of a bill together with its amount.
 */
package com.alsania.xdyc.bean;

/**
 * One fee item of a bill.
 */
public class SalesItemInfo {

    private String chargingName;
    /** Amount in yuan. */
    private Double sumMoney;

    public SalesItemInfo() {
    }

    public String getChargingName() {
        return chargingName;
    }

    public void setChargingName(String chargingName) {
        this.chargingName = chargingName;
    }

    /**
     * Returns null when the amount was never set; unboxing it to double would then throw.
     */
    public Double getSumMoney() {
        return sumMoney;
    }

    public void setSumMoney(Double sumMoney) {
        this.sumMoney = sumMoney;
    }
}
