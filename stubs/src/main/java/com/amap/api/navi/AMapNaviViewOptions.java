// Stand-in for the AMap navigation SDK's AMapNaviViewOptions (com.amap.api.navi); it is not that library.
// Display options of AMapNaviView. Only the built-in bottom layout switch is used by the app.
package com.amap.api.navi;

public class AMapNaviViewOptions {
    private boolean layoutVisible = true;

    public void setLayoutVisible(boolean visible) {
        layoutVisible = visible;
    }

    boolean isLayoutVisible() {
        return layoutVisible;
    }
}
