/*
 * Builds a cubic Bézier timing curve from (0,0) to (1,1) with two control points. On API 21 and
 * above it returns the platform PathInterpolator. Below that, PathInterpolatorBase samples the
 * path at evenly spaced points along its length. getInterpolation then binary-searches the x
 * samples and interpolates y linearly between the two neighbours.
 */
package com.torviria.core.utils;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Build;
import android.view.animation.Interpolator;

/**
 * 兼容低版本，实现同等 api21 PathInterpolator 的功能
 */
public final class InterpolatorUtils {

    public static Interpolator createInterpolator(float controlX1, float controlY1, float controlX2, float controlY2) {
        Interpolator interpolator;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            interpolator = new android.view.animation.PathInterpolator(controlX1, controlY1, controlX2, controlY2);
        } else {
            interpolator = new PathInterpolatorBase(controlX1, controlY1, controlX2, controlY2);
        }
        return interpolator;
    }

    // ================================= 实现 ================================

    static class PathInterpolatorBase implements Interpolator {
        private final float[] xValues;
        private final float[] yValues;

        PathInterpolatorBase(Path path) {
            PathMeasure pathMeasure = new PathMeasure(path, false);
            // The PathMeasure gives us points equally spaced along the Path.
            float length = pathMeasure.getLength();
            // Takes one sample per 0.002 of path length plus one, so both ends are included.
            // Example: a straight diagonal of length about 1.414 gives 707 + 1 = 708 points.
            int numPoints = ((int) (length / 0.002f) + 1);
            xValues = new float[numPoints];
            yValues = new float[numPoints];
            float[] position = new float[2];
            for (int i = 0; i < numPoints; ++i) {
                // The distances run from 0 for the first sample to the full length for the last.
                float distance = (i * length) / (numPoints - 1);
                pathMeasure.getPosTan(distance, position, null);
                xValues[i] = position[0];
                yValues[i] = position[1];
            }
        }

        PathInterpolatorBase(float controlX1, float controlY1, float controlX2, float controlY2) {
            this(createCubicPath(controlX1, controlY1, controlX2, controlY2));
        }

        @Override
        public float getInterpolation(float t) {
            // Inputs outside (0, 1) are clamped to the curve's end values.
            if (t <= 0) {
                return 0;
            } else if (t >= 1) {
                return 1;
            }
            // Do a binary search for the correct x to interpolate between.
            int startIndex = 0;
            int endIndex = xValues.length - 1;

            // Narrows the range until start and end are adjacent indices whose x values bracket t.
            // This relies on x not decreasing along the path, which holds when both control x
            // values lie in [0, 1].
            while (endIndex - startIndex > 1) {
                int midIndex = (startIndex + endIndex) / 2;
                if (t < xValues[midIndex]) {
                    endIndex = midIndex;
                } else {
                    startIndex = midIndex;
                }
            }

            float xRange = xValues[endIndex] - xValues[startIndex];
            // Two samples with the same x would divide by zero, so the start sample's y is
            // returned instead.
            if (xRange == 0) {
                return yValues[startIndex];
            }

            float tInRange = t - xValues[startIndex];
            // the t value we use is in x domain, we pick a local linear in the [start, end]
            // and use it to regress a y value for the given x (t).
            float fraction = tInRange / xRange;

            float startY = yValues[startIndex];
            float endY = yValues[endIndex];
            return startY + (fraction * (endY - startY));
        }

        private static Path createCubicPath(float controlX1, float controlY1, float controlX2, float controlY2) {
            Path path = new Path();
            path.moveTo(0, 0);
            path.cubicTo(controlX1, controlY1, controlX2, controlY2, 1f, 1f);
            return path;
        }
    }
}
