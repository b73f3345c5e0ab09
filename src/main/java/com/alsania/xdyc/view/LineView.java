/*
 * Draws a line between a blue dot and a red dot on a filled background, with colors, stroke width
 * and offsets taken from XML attributes. Only the two-argument constructor reads those attributes;
 * the others keep the defaults. onDraw shifts everything 30 px from the top-left corner and places
 * the line one dot radius (5dp) below the blue dot's center.
 */
package com.alsania.xdyc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alsania.xdyc.R;
import com.alsania.xdyc.util.DensityUtils;

public class LineView extends View {

    private Paint paint = null;

    // 线颜色
    private String lineColor = "#dddddd";

    // 背景颜色
    private String backgroundColor = "#ffffff";

    // 宽度
    private float strokeWidth = 1;

    // 起始坐标
    private float startX = 0;
    private float startY = 0;

    // 结束坐标
    private float endX = 0;
    private float endY = 0;

    private Context context;

    // 1. 构造
    public LineView(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }



    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LineView, 0, 0);
        // Only the attributes actually set in XML are visited, so anything absent keeps its
        // default.
        int c = a.getIndexCount();
        for (int i = 0; i < c; i++) {
            int index = a.getIndex(i);
            switch (index) {
                case R.styleable.LineView_lineColor:
                    String color = a.getString(index);
                    // A null or empty color string leaves the default in place.
                    if (color != null && !color.equals("")) {
                        lineColor = color;
                    }
                    break;
                case R.styleable.LineView_backgroundColor:
                    String backgroundColor = a.getString(index);
                    if (backgroundColor != null && !backgroundColor.equals("")) {
                        this.backgroundColor = backgroundColor;
                    }
                    break;
                case R.styleable.LineView_strokeWidth:
                    // The width is read as a string and parsed; zero or negative values are
                    // ignored.
                    float strokeWidth = Float.parseFloat(a.getString(index));
                    if (strokeWidth > 0) {
                        this.strokeWidth = strokeWidth;
                    }
                    break;
                case R.styleable.LineView_startX:
                    this.startX = Float.parseFloat(a.getString(index));
                    break;
                case R.styleable.LineView_startY:
                    this.startY = Float.parseFloat(a.getString(index));
                    break;
                case R.styleable.LineView_endX:
                    this.endX = Float.parseFloat(a.getString(index));
                    break;
                case R.styleable.LineView_endY:
                    this.endY = Float.parseFloat(a.getString(index));
                    break;
            }
        }
        // Recycling returns the TypedArray for reuse, so it must come after the last read.
        a.recycle();
        initPaint();
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY keeps the size given by the parent; other modes keep super's default size.
        if (widthMode == MeasureSpec.EXACTLY) {

        } else {
            widthSize = getMeasuredWidth();
        }

        if (heightMode == MeasureSpec.EXACTLY) {

        } else {
            heightSize = getMeasuredHeight();
        }

        setMeasuredDimension(widthSize, heightSize);

    }

    // 3. 绘制
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.parseColor(lineColor));
        canvas.drawColor(Color.parseColor(backgroundColor));

        paint.setStrokeWidth(strokeWidth);
        // A new fill paint is created on each draw for the two dots.
        Paint paintPre = new Paint();
        paintPre.setAntiAlias(true);
        paintPre.setColor(Color.BLUE);
        int px = DensityUtils.dpToPx(context,5f);
        canvas.drawCircle(30, 30, px, paintPre);
        // With density 2 and endY 100, px is 10: the line runs from (30+startX, 40+startY) to
        // (30+endX, 140), and the red dot is centered at (30, 140).
        canvas.drawLine(30 + startX, px + 30 + startY, 30 + endX, px + 30 + endY, paint);
        paintPre.setColor(Color.RED);
        // The red dot's x is fixed at 30 and ignores endX.
        canvas.drawCircle(30, px + 30 + endY, px, paintPre);
    }
}
