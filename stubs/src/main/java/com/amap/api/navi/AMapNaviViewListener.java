// Stand-in for the AMap navigation SDK's AMapNaviViewListener (com.amap.api.navi); it is not that library.
// Callbacks from AMapNaviView, delivered on the main thread.
package com.amap.api.navi;

public interface AMapNaviViewListener {
    void onNaviSetting();

    void onNaviCancel();

    boolean onNaviBackClick();

    void onNaviMapMode(int mode);

    void onNaviTurnClick();

    void onNextRoadClick();

    void onScanViewButtonClick();

    void onLockMap(boolean locked);

    void onNaviViewLoaded();
}
