/*
 * Fills the view with a near-black background (colors[0]) and draws a dark gray 4 px vertical line
 * (colors[1]) at x = 10, from y 0 to 400 pixels. The constructors create the stroke paint that
 * onDraw uses.
 */
package com.alsania.xdyc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapOrderView extends View {

    private static final String[] colors = {
            "#17191B", "#393E43"
    };

    private Paint paint = null;

    // 1. 构造
    public MapOrderView(Context context) {
        super(context);
        initPaint();
    }

    public MapOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MapOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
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

        paint.setStrokeWidth(4);
        // Raw pixel coordinates, not scaled by density, so on a view taller than 400 px the line
        // stops short of the bottom.
        canvas.drawLine(10, 0, 10, 400, paint);
    }
}
