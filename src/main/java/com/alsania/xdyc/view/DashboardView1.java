/*
 * Draws a half-circle gauge: a white arc, major and minor tick marks, number labels bent along an
 * inner arc, an optional title and the current value in the primary color. init sets fixed dp
 * sizes and builds the label strings. onMeasure works out the radius from the width and sizes the
 * height to fit the dial and value text. It also fills in the arc and label rectangles and the
 * center point that onDraw reads. onDraw reuses one Paint and resets its style, width, text size,
 * alignment and color before each stage; setRealTimeValue stores a new in-range value and asks for
 * a redraw.
 */
package com.alsania.xdyc.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.alsania.xdyc.R;

public class DashboardView1 extends View {
    // 描边宽度、刻度长度、文字内缩、数值偏移、内边距
    private int strokeWidth, tickLength, labelInset, valueOffset, padding;
    // 圆心坐标
    private float centerX, centerY;
    /**
     * Reused for every label's text path and reset before each one, so no new Path is made per
     * draw.
     */
    private Path path;
    /**
     * arcBounds is a square inset from the measured width by padding plus stroke; labelBounds is
     * inset further by labelInset plus the label text height, so the labels sit inside the tick
     * marks.
     */
    private RectF arcBounds, labelBounds;
    private Paint paint;
    /**
     * Scratch rectangle that every getTextBounds call overwrites, so it holds only the most
     * recently measured text.
     */
    private Rect textBounds;
    // 圆弧起始角度、绘制的角度
    private int startAngle = 180, sweepAngle = 180;
    // 大刻度数、每个大刻度内的小刻度数、半径
    private int majorTickCount = 10, minorTickCount = 10, radius;
    private int labelRadius;
    // 标题
    private String title = "";
    /**
     * One label per major tick plus one for the far end, so 11 labels with the defaults.
     */
    private String[] scaleLabels;
    // 最小值、最大值、实时值
    private int minValue = 0, maxValue = 100, realTimeValue = minValue;
    /**
     * When false, onMeasure measures zero characters so the value text adds no height, and onDraw
     * skips the value.
     */
    private boolean showValue = true;

    public DashboardView1(Context context) {
        this(context, null);
    }

    public DashboardView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashboardView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        strokeWidth = dpToPx(1);
        // The tick length includes the stroke width; at density 2 this gives stroke 2 px, tick 18
        // px, labelInset 22 px and valueOffset 20 px.
        tickLength = dpToPx(8) + strokeWidth;
        labelInset = tickLength + dpToPx(2);
        valueOffset = dpToPx(10);

        paint = new Paint();
        paint.setAntiAlias(true);
        // Round caps give every tick line rounded ends.
        paint.setStrokeCap(Paint.Cap.ROUND);

        arcBounds = new RectF();
        path = new Path();
        labelBounds = new RectF();
        textBounds = new Rect();
        scaleLabels = new String[majorTickCount + 1];
        for (int i = 0; i < scaleLabels.length; i++) {
            // The step is an integer division: with 0..100 and 10 ticks the labels are
            // 0,10,...,100, but a range of 95 would give a step of 9 and a last label of 90.
            scaleLabels[i] = String.valueOf((maxValue - minValue) / majorTickCount * i + minValue);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The largest padding side is applied to all four sides so the arc is inset evenly; left 8
        // and top 16 both become 16.
        padding = Math.max(Math.max(getPaddingLeft(), getPaddingTop()), Math.max(getPaddingRight(), getPaddingBottom()));
        setPadding(padding, padding, padding, padding);
        int requiredWidth = dpToPx(200);
        // The view asks for 200dp, and the parent's spec may shrink or fix that width.
        int width = resolveSize(requiredWidth, widthMeasureSpec);
        // Half the width left inside the padding and stroke on both sides; width 400, padding 0,
        // stroke 2 gives radius 198.
        radius = (width - padding * 2 - strokeWidth * 2) / 2;
        // 高度由半径、描边、偏移和实时值文字高度组成
        paint.setTextSize(spToPx(16));
        // Measuring an empty range gives a zero-height rectangle, so a hidden value adds no height
        // below.
        if (showValue) {
            paint.getTextBounds("0", 0, "0".length(), textBounds);
        } else {
            paint.getTextBounds("0", 0, 0, textBounds);
        }
        // Height covers the radius, both strokes, the value offset and three value-text heights.
        int requiredHeight = radius + strokeWidth * 2 + valueOffset + textBounds.height() * 3;
        float[] startPoint = getArcPoint(radius, startAngle);
        float[] endPoint = getArcPoint(radius, startAngle + sweepAngle);
        // Makes the height also reach the lower of the arc's two end points; with the default 180
        // to 360 degrees both ends lie level with the center, so this term is radius plus two
        // strokes.
        requiredHeight = (int) Math.max(requiredHeight, Math.max(startPoint[1] - centerY + radius + strokeWidth * 2, endPoint[1] - centerY + radius + strokeWidth * 2));
        setMeasuredDimension(width, requiredHeight + getPaddingTop() + getPaddingBottom());

        // Both center coordinates are half the width because the arc's rectangle is a square the
        // size of the width.
        centerX = centerY = getMeasuredWidth() / 2f;
        // The bottom is taken from the measured width, not the height, so the circle stays round
        // however tall the view is.
        arcBounds.set(getPaddingLeft() + strokeWidth, getPaddingTop() + strokeWidth, getMeasuredWidth() - getPaddingRight() - strokeWidth, getMeasuredWidth() - getPaddingBottom() - strokeWidth);

        paint.setTextSize(spToPx(10));
        paint.getTextBounds("0", 0, "0".length(), textBounds);
        // Measured at the 10sp label size, so the label arc runs one text height inside the ticks.
        labelBounds.set(getPaddingLeft() + labelInset + textBounds.height(), getPaddingTop() + labelInset + textBounds.height(),
                getMeasuredWidth() - getPaddingRight() - labelInset - textBounds.height(), getMeasuredWidth() - getPaddingBottom() - labelInset - textBounds.height());
        labelRadius = radius - (labelInset + textBounds.height() + dpToPx(5));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 1. 画圆弧
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        // Android angles run clockwise from the positive x axis, so starting at 180 and sweeping
        // 180 draws the upper half.
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);

        // 2. 画刻度线
        // 2.1 画线的起点、终点
        double cosValue = Math.cos(Math.toRadians(startAngle - 180));
        double sinValue = Math.sin(Math.toRadians(startAngle - 180));
        float startXCoordinate = (float) (padding + strokeWidth + radius * (1 - cosValue));
        float startYCoordinate = (float) (padding + strokeWidth + radius * (1 - sinValue));
        float endXCoordinate = (float) (padding + strokeWidth + radius - (radius - tickLength) * cosValue);
        float endYCoordinate = (float) (padding + strokeWidth + radius - (radius - tickLength) * sinValue);
        // 2.2 画大刻度线
        canvas.save();
        canvas.drawLine(startXCoordinate, startYCoordinate, endXCoordinate, endYCoordinate, paint);
        float majorAngle = sweepAngle * 1.0f / majorTickCount;
        for (int i = 0; i < majorTickCount; i++) {
            canvas.rotate(majorAngle, centerX, centerY);
            canvas.drawLine(startXCoordinate, startYCoordinate, endXCoordinate, endYCoordinate, paint);
        }
        canvas.restore();
        // 2.3 画小刻度线
        canvas.save();
        // Minor ticks use a 1 px stroke and half the major tick length.
        paint.setStrokeWidth(1);
        endXCoordinate = (float) (padding + strokeWidth + radius - (radius - tickLength / 2f) * cosValue);
        endYCoordinate = (float) (padding + strokeWidth + radius - (radius - tickLength / 2f) * sinValue);
        canvas.drawLine(startXCoordinate, startYCoordinate, endXCoordinate, endYCoordinate, paint);
        // 180 degrees over 10x10 steps gives 1.8 degrees per minor step.
        float minorAngle = sweepAngle * 1.0f / (majorTickCount * minorTickCount);
        // 跳过已经绘制的大刻度
        for (int i = 1; i < majorTickCount * minorTickCount; i++) {
            canvas.rotate(minorAngle, centerX, centerY);
            // Every tenth step falls on a major tick, which is already drawn, so it is skipped;
            // the loop stops at 99, before the end tick.
            if (i % minorTickCount == 0) {
                continue;
            }
            canvas.drawLine(startXCoordinate, startYCoordinate, endXCoordinate, endYCoordinate, paint);
        }
        canvas.restore();

        // 3. 画刻度的文字
        paint.setTextSize(spToPx(10));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < scaleLabels.length; i++) {
            paint.getTextBounds(scaleLabels[i], 0, scaleLabels[i].length(), textBounds);
            // Half the text width turned into degrees on the label circle; a 20 px wide label on a
            // 160 px circle gives 10*180/(pi*160), about 3.6 degrees, and subtracting it centers
            // the text on its tick.
            float angle = (float) ((textBounds.width() * 180 / 2) / (Math.PI * (radius - labelInset - textBounds.height())));
            path.reset();
            // The text path starts at the tick angle (an integer step of 18 degrees) less the
            // half-width angle, and sweeps a full sweepAngle so the text has room along the curve.
            path.addArc(labelBounds, startAngle + sweepAngle / majorTickCount * i - angle, sweepAngle);
            canvas.drawTextOnPath(scaleLabels[i], path, 0, 0, paint);
        }

        // 4. 画标题
        if (!TextUtils.isEmpty(title)) {
            paint.setTextSize(spToPx(14));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.getTextBounds(title, 0, title.length(), textBounds);
            // The title's baseline is a quarter of the width down plus one text height.
            canvas.drawText(title, centerX, centerY / 2 + textBounds.height(), paint);
        }

        // 画实时数值
        if (showValue) {
            paint.setTextSize(spToPx(16));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            String number = String.valueOf(realTimeValue);
            paint.getTextBounds(number, 0, number.length(), textBounds);
            // The value's baseline sits valueOffset plus two text heights below the center.
            canvas.drawText(String.valueOf(realTimeValue), centerX, centerY + valueOffset + textBounds.height() * 2, paint);
        }
    }


    private int dpToPx(int dp) {
        // The system display metrics are used and the result is cut down to an int, so 1dp at
        // density 2.75 gives 2 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    private int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * 根据角度获得圆弧上的点坐标，{@link #centerX}和{@link #centerY}为圆心坐标
     *
     * @param radius 半径
     * @param angle  角度(注意不是弧度)，以水平方向右边为0度，顺时针为正
     * @return 点坐标。包含2个元素的数组，点[0,1]分别对应点的x,y坐标
     */
    public float[] getArcPoint(int radius, float angle) {
        float[] point = new float[2];
        double arcAngle = Math.toRadians(angle); //将角度转换为弧度
        // Each quadrant is worked out by its own branch, but every branch gives centerX + r*cos
        // and centerY + r*sin; 135 degrees gives x = cx - 0.707r, y = cy + 0.707r. 360 falls
        // through to the last branch and gives (cx + r, cy).
        if (angle < 90) {
            point[0] = (float) (centerX + Math.cos(arcAngle) * radius);
            point[1] = (float) (centerY + Math.sin(arcAngle) * radius);
        } else if (angle == 90) {
            point[0] = centerX;
            point[1] = centerY + radius;
        } else if (angle > 90 && angle < 180) {
            arcAngle = Math.PI * (180 - angle) / 180.0;
            point[0] = (float) (centerX - Math.cos(arcAngle) * radius);
            point[1] = (float) (centerY + Math.sin(arcAngle) * radius);
        } else if (angle == 180) {
            point[0] = centerX - radius;
            point[1] = centerY;
        } else if (angle > 180 && angle < 270) {
            arcAngle = Math.PI * (angle - 180) / 180.0;
            point[0] = (float) (centerX - Math.cos(arcAngle) * radius);
            point[1] = (float) (centerY - Math.sin(arcAngle) * radius);
        } else if (angle == 270) {
            point[0] = centerX;
            point[1] = centerY - radius;
        } else {
            arcAngle = Math.PI * (360 - angle) / 180.0;
            point[0] = (float) (centerX + Math.cos(arcAngle) * radius);
            point[1] = (float) (centerY - Math.sin(arcAngle) * radius);
        }
        return point;
    }

    public int getRealTimeValue() {
        return realTimeValue;
    }

    public void setRealTimeValue(int realTimeValue) {
        // Values that are unchanged or outside minValue..maxValue are ignored, so 150 does nothing
        // with the defaults; postInvalidate may be called off the UI thread.
        if (this.realTimeValue != realTimeValue && realTimeValue >= minValue && realTimeValue <= maxValue) {
            this.realTimeValue = realTimeValue;
            postInvalidate();
        }
    }
}
