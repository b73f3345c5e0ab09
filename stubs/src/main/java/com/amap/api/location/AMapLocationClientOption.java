// Stand-in for the AMap location SDK's AMapLocationClientOption (com.amap.api.location); it is not that library.
// Settings for AMapLocationClient: the location mode and the interval between fixes.
package com.amap.api.location;

public class AMapLocationClientOption {
    /** Location modes. The stand-in client always uses the device's GPS provider. */
    public enum AMapLocationMode {
        Battery_Saving
    }

    private AMapLocationMode locationMode = AMapLocationMode.Battery_Saving;
    private long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        if (mode != null) {
            locationMode = mode;
        }
        return this;
    }

    /** Milliseconds between fixes. */
    public AMapLocationClientOption setInterval(long interval) {
        // This floors the interval at 0. The SDK raises anything under 1000 ms to 1000.
        this.interval = Math.max(0, interval);
        return this;
    }

    long getInterval() {
        return interval;
    }
}
