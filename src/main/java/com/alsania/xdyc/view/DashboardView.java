package com.alsania.xdyc.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.alsania.xdyc.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Semicircular dashboard: a background arc with coloured stripes drawn over it. A stripe whose
 * reach changes grows (or shrinks) to it in an animation when animation is enabled.
 */
public class DashboardView extends View {
    // 背景圆弧的起始角度和扫过的角度（上半圆）
    private int startAngle = 180, sweepAngle = 180;
    /**
     * Stroke width in pixels (12 dp, set in the constructor). It is added to the measured height
     * and pulls the radius in by half its size.
     */
    private int arcWidth;
    private int arcColor = Color.parseColor("#E6E6E6");
    private long animDuration = 800;
    private boolean animEnable = false;

    private Paint paint;
    private RectF arcBounds;
    // 高亮条及其当前绘制的扫过角度
    private List<DashboardStripe> stripes = new ArrayList<>();
    private float[] shownSweeps = new float[0];
    private ValueAnimator animator;

    public DashboardView(Context context) {
        this(context, null);
    }

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcWidth = DensityUtils.dpToPx(getContext(), 12);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // Butt caps end the stroke exactly at its angles. Stripes then meet without overlapping,
        // and nothing pokes below the arc's ends, which the measured height relies on.
        paint.setStrokeCap(Paint.Cap.BUTT);
        arcBounds = new RectF();
    }

    /**
     * When true, later changes of the stripes are animated.
     */
    public void setAnimEnable(boolean animEnable) {
        this.animEnable = animEnable;
    }

    /**
     * Shows these stripes; call again after changing a stripe's value to redraw it.
     */
    public void setStripeHighlightColorAndRange(List<DashboardStripe> stripeList) {
        // The list is copied but the stripe objects are shared. A stripe's changed value is
        // therefore read here, while later adds or removes on the caller's list are not seen.
        stripes = stripeList == null ? new ArrayList<DashboardStripe>() : new ArrayList<>(stripeList);
        final float[] from = new float[stripes.size()];
        final float[] to = new float[stripes.size()];
        for (int i = 0; i < stripes.size(); i++) {
            // A new stripe grows from nothing; a known one from where it is drawn now.
            from[i] = i < shownSweeps.length ? shownSweeps[i] : 0;
            // A negative reach becomes 0, so such a stripe shrinks away instead of being drawn
            // backwards.
            to[i] = Math.max(0, stripes.get(i).getSweepAngle());
        }
        // The old listener writes into the shownSweeps field. It must stop before the field is
        // replaced, or two animations would fight over it.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // A copy, so the listener's writes never change from, which every frame interpolates
        // against.
        shownSweeps = from.clone();
        if (animEnable) {
            // One animator runs a fraction from 0 to 1 that drives every stripe. For example, a
            // stripe going from 30 to 90 is drawn at 60 when the fraction is 0.5.
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(animDuration);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (Float) animation.getAnimatedValue();
                    for (int i = 0; i < shownSweeps.length && i < to.length; i++) {
                        shownSweeps[i] = from[i] + (to[i] - from[i]) * fraction;
                    }
                    invalidate();
                }
            });
            animator.start();
        } else {
            // No listener holds to in this branch, so it can serve directly as the shown array.
            shownSweeps = to;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 200 dp plus padding, unless the parent fixes or caps the width.
        int width = resolveSize(DensityUtils.dpToPx(getContext(), 200) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // A half circle is half as high as it is wide, plus the arc's own width.
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        // For example, an inner width of 400 px with a 36 px arc asks for 236 px plus vertical
        // padding.
        int height = resolveSize(innerWidth / 2 + arcWidth + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The largest half circle that fits, with the stroke kept inside the view.
        float radius = Math.min(innerWidth / 2f, innerHeight - arcWidth / 2f) - arcWidth / 2f;
        // A view too small to hold the stroke draws nothing at all.
        if (radius <= 0)
            return;
        float centerX = getPaddingLeft() + innerWidth / 2f;
        // The centre sits one radius and half a stroke below the top padding, so the arc's outer
        // edge meets that padding.
        float centerY = getPaddingTop() + arcWidth / 2f + radius;
        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        // 1. 背景圆弧
        paint.setStrokeWidth(arcWidth);
        paint.setColor(arcColor);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);

        // 2. 高亮条，限制在背景圆弧之内
        int endAngle = startAngle + sweepAngle;
        for (int i = 0; i < stripes.size() && i < shownSweeps.length; i++) {
            DashboardStripe stripe = stripes.get(i);
            // Angles are compared as plain numbers, not modulo 360. A start of 90 or 0 becomes
            // 180, and a start past 360 becomes 360 and draws nothing.
            float start = Math.max(startAngle, Math.min(endAngle, stripe.getStartAngle()));
            // The reach is cut at the arc's end: a start of 300 with a reach of 90 draws 60
            // degrees.
            float sweep = Math.min(shownSweeps[i], endAngle - start);
            if (sweep > 0) {
                paint.setColor(stripe.getColor());
                canvas.drawArc(arcBounds, start, sweep, false, paint);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Jumps to the final reach so the view is right when shown again.
            animator.end();
            animator = null;
        }
        super.onDetachedFromWindow();
    }
}
