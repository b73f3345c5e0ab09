// Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api.location); it is not that library.
// It asks Android's LocationManager for GPS fixes at the option's interval, on the main looper,
// and hands each fix to the listener as an AMapLocation with error code 0. A fix carries the
// address last looked up (in the background, by Android's Geocoder) within 100 m of it, else "".
// An exception thrown by the listener is logged and drops that fix alone.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private static final String TAG = "AMapLocationClient";
    private static final float ADDRESS_REUSE_METRES = 100f;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started = false;

    private Location addressLocation;
    private String address = "";
    private boolean lookingUpAddress = false;

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            deliver(new AMapLocation(fix, addressFor(fix)));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Takes the option; if already started, updates restart with the new interval. */
    public synchronized void setLocationOption(AMapLocationClientOption option) {
        this.option = option != null ? option : new AMapLocationClientOption();
        if (started) {
            stopUpdates();
            started = false;
            startLocation();
        }
    }

    /** Starts GPS updates. May be called from any thread; fixes arrive on the main looper. */
    public synchronized void startLocation() {
        if (started) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null || manager.getProvider(LocationManager.GPS_PROVIDER) == null) {
            deliver(new AMapLocation(LocationManager.GPS_PROVIDER, AMapLocation.ERROR_CODE_NO_PROVIDER,
                    "no GPS provider on this device"));
            return;
        }
        try {
            // The option's mode is ignored and only GPS is asked for. In the AMap SDK,
            // Battery_Saving mode uses network positioning and never GPS.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0f,
                    gpsListener, Looper.getMainLooper());
            started = true;
            // A recent last fix is handed on at once, so the caller need not wait for the first update.
            final Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null && System.currentTimeMillis() - last.getTime() < 2 * 60 * 1000) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        gpsListener.onLocationChanged(last);
                    }
                });
            }
        } catch (SecurityException e) {
            deliver(new AMapLocation(LocationManager.GPS_PROVIDER, AMapLocation.ERROR_CODE_NO_PERMISSION,
                    "no location permission: " + e.getMessage()));
        }
    }

    public synchronized void stopLocation() {
        stopUpdates();
        started = false;
    }

    /** Stops the updates and forgets the listener. */
    public synchronized void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void stopUpdates() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(gpsListener);
        }
    }

    private void deliver(final AMapLocation location) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                AMapLocationListener l;
                synchronized (AMapLocationClient.this) {
                    l = listener;
                }
                if (l != null) {
                    try {
                        l.onLocationChanged(location);
                    } catch (RuntimeException e) {
                        // the listener's fault loses this fix only; later fixes still arrive
                        Log.w(TAG, "location listener failed on a fix", e);
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            mainHandler.post(call);
        }
    }

    /** The cached address if it was looked up near this fix; also starts a lookup for this fix. */
    private synchronized String addressFor(final Location fix) {
        String known = addressLocation != null && addressLocation.distanceTo(fix) <= ADDRESS_REUSE_METRES ? address : "";
        if (!lookingUpAddress && Geocoder.isPresent()
                && (addressLocation == null || addressLocation.distanceTo(fix) > ADDRESS_REUSE_METRES)) {
            lookingUpAddress = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String found = null;
                    try {
                        List<Address> list = new Geocoder(context, Locale.getDefault())
                                .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                        if (list != null && !list.isEmpty() && list.get(0).getMaxAddressLineIndex() >= 0) {
                            found = list.get(0).getAddressLine(0);
                        }
                    } catch (Exception e) {
                        // no network or no geocoder backend: keep the old address
                    }
                    synchronized (AMapLocationClient.this) {
                        lookingUpAddress = false;
                        if (found != null) {
                            address = found;
                            addressLocation = new Location(fix);
                        }
                    }
                }
            }, "AMapLocationClient-geocoder").start();
        }
        return known;
    }
}
