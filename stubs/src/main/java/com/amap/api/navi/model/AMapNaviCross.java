// Stand-in for the AMap navigation SDK's AMapNaviCross type (com.amap.api.navi.model); it is not that library.
// A junction picture for showCross. The stand-in engine draws no junctions, so it never sends one.
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class AMapNaviCross {
    private Bitmap bitmap;

    public AMapNaviCross(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
