/*
 * Fills the whole view with a dark background (colors[0]) and draws a light 2 px vertical line
 * (colors[1]) at x = 0, from y 0 to 200 pixels. Each constructor creates the stroke paint that
 * onDraw needs.
 */
package com.alsania.xdyc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndexLineView extends View {

    private static final String[] colors = {
            "#33373C", "#DDDDDD"
    };

    private Paint paint = null;

    // 1. 构造
    public IndexLineView(Context context) {
        super(context);
        initPaint();
    }

    public IndexLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public IndexLineView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The line is centered on the left edge, so half of its 2 px stroke lies outside the view.
        // The fixed pixel length is not scaled by density.
        canvas.drawLine(0, 0, 0, 200, paint);
    }
}
