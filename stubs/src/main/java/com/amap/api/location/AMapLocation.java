// Stand-in for the AMap location SDK's AMapLocation (com.amap.api.location); it is not that library.
// An Android Location plus an error code (0 means a good fix), a location type and an address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /**
     * Package-private here, unlike the SDK's public constants, so app code can't refer to these.
     */
    static final int LOCATION_SUCCESS = 0;
    /** The app has no location permission. */
    static final int ERROR_CODE_NO_PERMISSION = 12;
    /** The device has no GPS provider. */
    static final int ERROR_CODE_NO_PROVIDER = 13;

    static final int LOCATION_TYPE_GPS = 1;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private int locationType = LOCATION_TYPE_GPS;
    private String address = "";

    /** A good fix copied from an Android location. */
    AMapLocation(Location fix, String address) {
        super(fix);
        this.address = address != null ? address : "";
    }

    /** A failed attempt: no position, only the error. */
    AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.locationType = 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    /** The reverse-geocoded address, or "" when none is known. */
    public String getAddress() {
        return address;
    }
}
