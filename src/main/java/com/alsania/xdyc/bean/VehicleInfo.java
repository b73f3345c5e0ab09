package com.alsania.xdyc.bean;

/**
 * One of the driver's vehicles (login 20001,2 resultObj1 is a JSON array of these; saved under AppConstants.vehicleInfoKey).
 */
public class VehicleInfo {

    private String vehicleId;
    private String vehicleLicenceNumber;

    /**
     * fastjson needs this constructor to build each element of the vehicle array.
     */
    public VehicleInfo() {
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    /**
     * The number text as the server sends it.
     */
    public String getVehicleLicenceNumber() {
        return vehicleLicenceNumber;
    }

    public void setVehicleLicenceNumber(String vehicleLicenceNumber) {
        this.vehicleLicenceNumber = vehicleLicenceNumber;
    }
}
