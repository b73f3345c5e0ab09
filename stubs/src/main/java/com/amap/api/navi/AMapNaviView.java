// Stand-in for the AMap navigation SDK's AMapNaviView (com.amap.api.navi); it is not that library.
// A plain view with no map tiles: it draws the engine's straight-line route (start green, end red)
// and, when the options allow its built-in layout, a bottom line with the guidance figures.
package com.amap.api.navi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.OverviewButtonView;
import com.amap.api.navi.view.ZoomButtonView;

public class AMapNaviView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapNaviViewListener listener;
    private AMapNaviViewOptions options = new AMapNaviViewOptions();
    private AMapNavi navi;
    private boolean paused = true;
    private TextView infoView;
    private Paint routePaint;
    private Paint startPaint;
    private Paint endPaint;
    // The app's own turn, zoom and overview views; this stand-in keeps them but does not drive them.
    private NextTurnTipView nextTurnTipView;
    private ZoomButtonView zoomButtonView;
    private OverviewButtonView overviewButtonView;

    public AMapNaviView(Context context) {
        super(context);
        init(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        if (getBackground() == null) {
            setBackgroundColor(Color.rgb(237, 234, 226));
        }
        float density = context.getResources().getDisplayMetrics().density;
        routePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        routePaint.setColor(Color.rgb(30, 136, 229));
        routePaint.setStrokeWidth(6 * density);
        routePaint.setStrokeCap(Paint.Cap.ROUND);
        startPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        startPaint.setColor(Color.rgb(67, 160, 71));
        endPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        endPaint.setColor(Color.rgb(229, 57, 53));
        infoView = new TextView(context);
        infoView.setTextColor(Color.WHITE);
        infoView.setBackgroundColor(Color.argb(200, 0, 0, 0));
        int pad = (int) (8 * density);
        infoView.setPadding(pad, pad, pad, pad);
        infoView.setVisibility(GONE);
        addView(infoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Connects the view to the navigation engine and reports onNaviViewLoaded on the main looper. */
    public void onCreate(Bundle savedInstanceState) {
        navi = AMapNavi.getInstance(getContext());
        navi.attachView(this);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNaviViewLoaded();
                }
            }
        });
    }

    public void onResume() {
        paused = false;
        refresh();
    }

    /** While paused the view stops redrawing engine changes; onResume catches up. */
    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        if (navi != null) {
            navi.detachView(this);
            navi = null;
        }
        listener = null;
        refresh();
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public AMapNaviViewOptions getViewOptions() {
        return options;
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        this.options = options != null ? options : new AMapNaviViewOptions();
        refresh();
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

    /** Called by AMapNavi when its route or guidance changes. */
    void refresh() {
        if (paused && navi != null) {
            return;
        }
        NaviInfo info = navi != null ? navi.getNaviInfo() : null;
        if (info != null && options.isLayoutVisible()) {
            infoView.setText("剩余 " + info.getPathRetainDistance() + " 米  约 "
                    + (info.getPathRetainTime() + 59) / 60 + " 分钟  进入 " + info.getNextRoadName());
            infoView.setVisibility(VISIBLE);
        } else {
            infoView.setVisibility(GONE);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        NaviLatLng start = navi != null ? navi.getRouteStart() : null;
        NaviLatLng end = navi != null ? navi.getRouteEnd() : null;
        if (start == null || end == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Flat projection around the route's middle latitude, fitted into the view with a margin.
        double cosLat = Math.cos(Math.toRadians((start.getLatitude() + end.getLatitude()) / 2));
        double x1 = start.getLongitude() * cosLat, y1 = -start.getLatitude();
        double x2 = end.getLongitude() * cosLat, y2 = -end.getLatitude();
        float margin = Math.min(getWidth(), getHeight()) / 6f;
        double span = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
        double scale = span > 0 ? Math.min(getWidth() - 2 * margin, getHeight() - 2 * margin) / span : 0;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        double mx = (x1 + x2) / 2, my = (y1 + y2) / 2;
        float sx = (float) (cx + (x1 - mx) * scale), sy = (float) (cy + (y1 - my) * scale);
        float ex = (float) (cx + (x2 - mx) * scale), ey = (float) (cy + (y2 - my) * scale);
        float radius = routePaint.getStrokeWidth() * 1.5f;
        canvas.drawLine(sx, sy, ex, ey, routePaint);
        canvas.drawCircle(sx, sy, radius, startPaint);
        canvas.drawCircle(ex, ey, radius, endPaint);
    }
}
