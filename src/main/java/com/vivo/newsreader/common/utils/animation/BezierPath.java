/*
 * Builds an android Path that approximates a Bezier curve of any degree from (0,0) to (1,1), using
 * the caller's points, in order, as the inner control points. createPath adds the two end points
 * and sampleCurve evaluates the curve at t steps of 0.001. Each sample comes from the recursive de
 * Casteljau blend in the interpolate methods, and the Path joins the samples with straight
 * segments.
 */
package com.vivo.newsreader.common.utils.animation;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;

public class BezierPath {

    /**
     * Returns x on the degree-n curve built from points k..k+n. For n=1 it blends two neighbours
     * linearly; for higher n it blends the two degree n-1 curves that start at k+1 and at k. The
     * number of base calls doubles with each added point.
     */
    private static float interpolateX(int n, int k, float t,
            ArrayList<PointF> pointFS) {
        if (n == 1) {
            return t * pointFS.get(k + 1).x + (1 - t)
                    * pointFS.get(k).x;
        } else {
            return t * interpolateX(n - 1, k + 1, t, pointFS) + (1
                    - t) * interpolateX(n - 1, k, t, pointFS);
        }
    }

    private static float interpolateY(int n, int k, float t,
            ArrayList<PointF> pointFS) {
        if (n == 1) {
            return t * pointFS.get(k + 1).y + (1 - t)
                    * pointFS.get(k).y;
        } else {
            return t * interpolateY(n - 1, k + 1, t, pointFS) + (1
                    - t) * interpolateY(n - 1, k, t, pointFS);
        }
    }


    private static ArrayList<PointF> sampleCurve(ArrayList<PointF> pointFS) {
        ArrayList<PointF> arrayList = new ArrayList<PointF>();
        // n is the curve degree. With no caller points the list holds only the two ends, n is 1,
        // and every sample lies on the diagonal.
        int n = pointFS.size() - 1;
        float t = 0.000F;
        // t grows by repeated float addition, so the last sample can fall just short of 1. The
        // final lineTo(1, 1) in createPath closes that gap.
        while (t <= 1.000F) {
            arrayList.add(new PointF(interpolateX(n, 0, t, pointFS),
                    interpolateY(n, 0, t, pointFS)));
            t = t + 0.001F;
        }
        return arrayList;
    }


    public static Path createPath(PointF... inputPoints) {
        ArrayList<PointF> pointFS = new ArrayList<PointF>();
        Path path = new Path();
        pointFS.add(new PointF(0, 0));
        for (PointF pointF : inputPoints) {
            pointFS.add(pointF);
        }
        pointFS.add(new PointF(1, 1));
        ArrayList<PointF> sampledPointFs = sampleCurve(pointFS);
        path.reset();
        path.moveTo(0, 0);
        for (PointF point : sampledPointFs) {
            path.lineTo(point.x, point.y);
        }
        path.lineTo(1, 1);
        return path;
    }
}
