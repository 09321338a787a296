/*
 * Shifts a view's layout position by a pixel offset along one axis, and makes no call when the
 * view is null or the offset is zero.
 */
package com.vivo.v5.common.drag;

import android.view.View;

/**
 * Moves a view by offsetting its layout position.
 */
public final class ViewOffsetHelper {

    public static void offsetTopAndBottom(View view, int offset) {
        if (view != null && offset != 0) {
            view.offsetTopAndBottom(offset);
        }
    }

    public static void offsetLeftAndRight(View view, int offset) {
        if (view != null && offset != 0) {
            view.offsetLeftAndRight(offset);
        }
    }
}
