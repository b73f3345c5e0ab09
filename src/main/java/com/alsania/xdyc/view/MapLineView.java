/*
 * Fills the view with white (colors[0]) and draws a light gray 2 px vertical line (colors[1]) at x
 * = 0, from y 0 to 200 pixels. The constructors create the stroke paint that onDraw uses.
 */
package com.alsania.xdyc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapLineView extends View {

    private static final String[] colors = {
            "#ffffff", "#DDDDDD"
    };

    private Paint paint = null;

    // 1. 构造
    public MapLineView(Context context) {
        super(context);
        initPaint();
    }

    public MapLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MapLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    // 3. 绘制
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.parseColor(colors[1]));
        canvas.drawColor(Color.parseColor(colors[0]));

        paint.setStrokeWidth(2f);
        // Centered on the left edge, so half the 2 px stroke falls outside the view; the length is
        // in raw pixels and not scaled by density.
        canvas.drawLine(0, 0, 0, 200, paint);
    }
}
