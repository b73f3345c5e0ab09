/*
 * Fills the view with white and draws a light gray 4 px vertical line at x = 10, from y 0 to 200
 * pixels. colors[0] is the background and colors[1] the line; every constructor creates the paint
 * first.
 */
package com.alsania.xdyc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ItemOrderTravelView extends View {
    private static final String[] colors = {"#ffffff", "#e1e1e1"};

    private Paint paint = null;

    // 1. 构造
    public ItemOrderTravelView(Context context) {
        super(context);
        initPaint();
    }

    public ItemOrderTravelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ItemOrderTravelView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The coordinates are raw pixels, not scaled by density, so a view taller than 200 px
        // shows the line only in its top part.
        canvas.drawLine(10, 0, 10, 200, paint);
    }
}
