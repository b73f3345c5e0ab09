// Stand-in for the AMap location SDK's AMapLocationListener (com.amap.api.location); it is not that library.
package com.amap.api.location;

public interface AMapLocationListener {
    /** Called on the main thread with each fix, or with an error (getErrorCode() != 0). */
    void onLocationChanged(AMapLocation location);
}
