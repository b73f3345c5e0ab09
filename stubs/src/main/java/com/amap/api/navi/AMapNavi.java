// Stand-in for the AMap navigation SDK's AMapNavi engine (com.amap.api.navi); it is not that library.
// A route here is the straight line from the first start point to the first end point. Guidance
// reports the great-circle distance of that line and the time it takes at a steady 40 km/h.
// Every listener callback is posted to the main looper.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    /** Error code sent to onCalculateRouteFailure when the start or end point is missing. */
    private static final int ERROR_BAD_POINTS = 1;
    private static final double EARTH_RADIUS_METRES = 6371000.0;
    private static final double SPEED_METRES_PER_SECOND = 40000.0 / 3600.0;
    /** The straight-line route has one step, which ends at the destination. */
    private static final String DESTINATION_NAME = "目的地";

    private static AMapNavi instance;

    private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
    private NaviLatLng routeStart;
    private NaviLatLng routeEnd;
    private int routeId = 0;

    private AMapNavi() {
    }

    /** Returns the shared engine; after destroy() the next call makes a new one. */
    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    /** Registers a listener; it is told onInitNaviSuccess on the main looper. */
    public void addAMapNaviListener(final AMapNaviListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        onMain(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onInitNaviSuccess();
                }
            }
        });
    }

    /** Packs the route preferences into one strategy number (one bit each). */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean preferHighway, boolean multipleRoute) {
        // These are plain bit flags. The SDK's strategyConvert returns its own strategy codes
        // instead, so numbers made here don't carry over.
        int strategy = 0;
        if (avoidCongestion) strategy |= 1;
        if (avoidHighway) strategy |= 2;
        if (avoidCost) strategy |= 4;
        if (preferHighway) strategy |= 8;
        if (multipleRoute) strategy |= 16;
        return strategy;
    }

    /**
     * Makes the straight-line route from the first start point to the first end point. Way points
     * and the strategy do not change a straight line. Reports onCalculateRouteSuccess with the new
     * route id, or onCalculateRouteFailure when a point is missing.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
                                       List<NaviLatLng> wayPoints, int strategy) {
        NaviLatLng start = firstPoint(from);
        NaviLatLng end = firstPoint(to);
        if (start == null || end == null) {
            dispatch(new Call() {
                @Override
                public void on(AMapNaviListener l) {
                    l.onCalculateRouteFailure(ERROR_BAD_POINTS);
                }
            });
            return false;
        }
        routeStart = new NaviLatLng(start.getLatitude(), start.getLongitude());
        routeEnd = new NaviLatLng(end.getLatitude(), end.getLongitude());
        routeId++;
        final int[] ids = {routeId};
        dispatch(new Call() {
            @Override
            public void on(AMapNaviListener l) {
                l.onCalculateRouteSuccess(ids);
            }
        });
        return true;
    }

    /**
     * Starts guidance on the calculated route: reports onStartNavi(type) and one onNaviInfoUpdate.
     * Returns false when no route has been calculated.
     */
    public boolean startNavi(final int type) {
        if (routeStart == null || routeEnd == null) {
            return false;
        }
        int distance = (int) Math.round(distanceMetres(routeStart, routeEnd));
        int seconds = (int) Math.round(distance / SPEED_METRES_PER_SECOND);
        final NaviInfo info = new NaviInfo(distance, seconds, distance, DESTINATION_NAME);
        dispatch(new Call() {
            @Override
            public void on(AMapNaviListener l) {
                l.onStartNavi(type);
            }
        });
        // Only one update is sent here. The SDK keeps sending onNaviInfoUpdate while guidance goes
        // on.
        dispatch(new Call() {
            @Override
            public void on(AMapNaviListener l) {
                l.onNaviInfoUpdate(info);
            }
        });
        return true;
    }

    /** Ends guidance; the calculated route is kept so guidance can start again. */
    public void stopNavi() {
    }

    /** Drops listeners and route, so pending callbacks reach no one. The next getInstance makes a new engine. */
    public void destroy() {
        // stopNavi has an empty body in this stub. The SDK's stopNavi ends guidance and its
        // updates.
        stopNavi();
        listeners.clear();
        routeStart = null;
        routeEnd = null;
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    // ---- helpers ----

    private interface Call {
        void on(AMapNaviListener l);
    }

    /** Runs on the main looper later; a destroyed engine has no listeners left to call. */
    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void dispatch(final Call call) {
        onMain(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners)) {
                    call.on(l);
                }
            }
        });
    }

    private static NaviLatLng firstPoint(List<NaviLatLng> points) {
        if (points == null || points.isEmpty()) {
            return null;
        }
        return points.get(0);
    }

    /** Great-circle (haversine) distance in metres. */
    private static double distanceMetres(NaviLatLng a, NaviLatLng b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
