// Stand-in for the AMap navigation SDK's OverviewButtonView (com.amap.api.navi.view); it is not that library.
// A plain container view; the stand-in AMapNaviView keeps a reference to it but draws no map controls.
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class OverviewButtonView extends FrameLayout {
    public OverviewButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
