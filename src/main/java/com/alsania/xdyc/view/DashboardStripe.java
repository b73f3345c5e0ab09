package com.alsania.xdyc.view;

/**
 * One highlighted range of the dashboard arc: where it starts, how far it reaches (degrees, in
 * the canvas' clockwise angles) and its colour.
 */
public class DashboardStripe {
    // 起始角度、扫过的角度、颜色
    private int startAngle;
    private int sweepAngle;
    private int color;

    /**
     * Angles are stored unchecked. The dashboard draws a negative sweep as nothing and cuts any
     * part that lies outside its arc.
     */
    public DashboardStripe(int startAngle, int sweepAngle, int color) {
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.color = color;
    }

    /**
     * The stripe's reach from its start, in degrees; the dashboard clips it to its own arc.
     */
    public void setValue(int value) {
        // This alone does not redraw. Pass the list to setStripeHighlightColorAndRange again.
        this.sweepAngle = value;
    }

    public int getStartAngle() {
        return startAngle;
    }

    public int getSweepAngle() {
        return sweepAngle;
    }

    public int getColor() {
        return color;
    }
}
