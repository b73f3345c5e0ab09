// Stand-in for the AMap navigation SDK's AMapNaviView (com.amap.api.navi); it is not that library.
// A plain view with no map: it keeps the options and views the app hands it and tells its
// listener when it is loaded. The app draws distance, time and turns in its own views.
package com.amap.api.navi;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.OverviewButtonView;
import com.amap.api.navi.view.ZoomButtonView;

public class AMapNaviView extends FrameLayout {
    private AMapNaviViewListener listener;
    private AMapNaviViewOptions options = new AMapNaviViewOptions();
    private NextTurnTipView nextTurnTipView;
    private ZoomButtonView zoomButtonView;
    private OverviewButtonView overviewButtonView;

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(237, 234, 226));
    }

    public void onCreate(Bundle savedInstanceState) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNaviViewLoaded();
                }
            }
        });
    }

    /**
     * Empty here, while the SDK view pauses and resumes its map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        listener = null;
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public AMapNaviViewOptions getViewOptions() {
        return options;
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        this.options = options;
    }

    public void setLazyNextTurnTipView(NextTurnTipView view) {
        nextTurnTipView = view;
    }

    public void setLazyZoomButtonView(ZoomButtonView view) {
        zoomButtonView = view;
    }

    public void setLazyOverviewButtonView(OverviewButtonView view) {
        overviewButtonView = view;
    }
}
