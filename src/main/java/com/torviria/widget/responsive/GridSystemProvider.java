/*
 * Picks a GridSystem for a window width by comparing it with dp breakpoints converted to pixels.
 * The singleton keeps no state of its own, and each call builds a new GridSystem.
 */
package com.torviria.widget.responsive;

import android.content.res.Resources;
import android.text.TextUtils;

public class GridSystemProvider {

    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile GridSystemProvider instance;

    public static GridSystemProvider getInstance() {
        if (instance == null) {
            synchronized (GridSystemProvider.class) {
                if (instance == null) {
                    instance = new GridSystemProvider();
                }
            }
        }
        return instance;
    }

    public GridSystem getGridSystem(int windowWidth) {
        GridSystem gridSystem;
        // Bands are checked from the smallest up, and each upper bound is inclusive. Example at
        // density 3: 1200 px is above 600 px (200 dp) but not above 1440 px (480 dp), so it gets
        // layout 2, 4 columns, margin 24 and card margin 16.
        if (windowWidth <= dpToPx(200)) {
            return new GridSystem(windowWidth, 1,
                    200, 2,
                    8, 8, 8);
        } else if (windowWidth <= dpToPx(480)) {
            return new GridSystem(windowWidth, 2,
                    480, 4,
                    8, 24, 16);
        } else if (windowWidth <= dpToPx(920)) {
            gridSystem = new GridSystem(windowWidth, 4,
                    920, 8,
                    8, isFoldable() ? 24 : 30,
                    isFoldable() ? 16 : 20);
            return gridSystem;
        }
        return new GridSystem(windowWidth, 8, 1200, 12,
                8, 30, 20);
    }

    public static boolean isFoldable() {
        // getDeviceType runs the device-type lookup the first time it is needed.
        return TextUtils.equals("foldable", ResponsiveCalculator.getDeviceType());
    }

    public static int dpToPx(float dp) {
        // Uses the system display density, not the density of any window, and rounds to the
        // nearest pixel: 8 dp at density 2.75 gives 22.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return Math.round(scale * dp);
    }
}
