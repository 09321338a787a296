/*
 * Maps an animation's time fraction to progress along a cubic Bezier curve that runs from (0,0) to
 * (1,1) and bends toward two control points set by the caller. getInterpolation steps the curve
 * parameter through 4096 equal steps, stops at the first step whose x reaches the input, and
 * returns the curve's y at that step, so each result is accurate only to within one step.
 */
package com.vivo.newsreader.common.utils.animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class BezierInterpolator implements Interpolator {

    private static final int BEZIER_SAMPLE_COUNT = 4096;
    private static final float SAMPLE_STEP = 1.0f / BEZIER_SAMPLE_COUNT;
    private int lastSampleIndex = 0;


    private final PointF controlPoint1 = new PointF();

    private final PointF controlPoint2 = new PointF();

    public BezierInterpolator(float controlPoint1X, float controlPoint1Y, float controlPoint2X,
            float controlPoint2Y) {
        controlPoint1.x = controlPoint1X;
        controlPoint1.y = controlPoint1Y;
        controlPoint2.x = controlPoint2X;
        controlPoint2.y = controlPoint2Y;
    }

    @Override
    public float getInterpolation(float input) {
        lastSampleIndex = 0;
        float t = input;
        // Input 0 or below stops at t=0 and returns 0. Input above 1 never breaks, so t ends at
        // exactly 1.0 and the result is y(1) = 1.
        for (int i = 0; i <= BEZIER_SAMPLE_COUNT; i++) {
            t = SAMPLE_STEP * i;
            final double sampleX = cubicBezier(t, controlPoint1.x, controlPoint2.x);
            if (sampleX >= input) {
                lastSampleIndex = i;
                break;
            }
        }
        float guessT = t;
        double value = cubicBezier(guessT, controlPoint1.y, controlPoint2.y);
        if (input == 1.0f) {
            lastSampleIndex = 0;
        }
        return (float) (value);
    }

    /**
     * Gives one coordinate of a cubic Bezier whose end values are fixed at 0 and 1: 3(1-t)^2 t p1
     * + 3(1-t) t^2 p2 + t^3. It returns 0 at t=0 and 1 at t=1 for any control values.
     */
    public static double cubicBezier(double t, double point1, double point2) {
        double oneMinusT = 1.0 - t;
        double tSquared = t * t;
        return oneMinusT * oneMinusT * 3.0 * t * point1 + oneMinusT * 3.0 * tSquared * point2 + tSquared * t;
    }
}
