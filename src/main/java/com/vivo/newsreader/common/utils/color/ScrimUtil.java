/*
 * Builds rectangular scrim drawables filled with a linear gradient of one colour. The gradient's
 * alpha eases up from zero to that colour's full alpha toward the edge named by gravity. The
 * colour is the caller's base colour unless pickScrimColor rejects it as too light, in which case
 * a translucent black is used. A shader factory creates the gradient at the drawable's current
 * size.
 */
package com.vivo.newsreader.common.utils.color;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;

import com.vivo.newsreader.log.NewsLog;

public class ScrimUtil {

    /**
     * Both scrims are black. The dark one, alpha 0x90 (144), colours the gradient; the light one,
     * alpha 0x4D (77), is stored on the drawable.
     */
    private static final int DARK_SCRIM_COLOR = Color.parseColor("#90000000");
    private static final int LIGHT_SCRIM_COLOR = Color.parseColor("#4D000000");


    public static class ScrimDrawable extends PaintDrawable {
        private int scrimColor;

        public ScrimDrawable(int scrimColor) {
            this.scrimColor = scrimColor;
        }
    }

    /**
     * A numStops below 2 is raised to 2, so the divisor actualNumStops - 1 is never zero. Example
     * with 3 stops and the dark scrim (alpha 144): Gravity.BOTTOM uses the cosine ease and gives
     * alphas 0, 72, 144, while any other gravity uses the sine ease-out and gives 0, 101, 144.
     */
    public static Drawable createCubicGradientScrimDrawable(int baseColor,
            int numStops, final int gravity) {
        final int actualNumStops = Math.max(numStops, 2);
        PaintDrawable drawable = new ScrimDrawable(
                pickScrimColor(baseColor, LIGHT_SCRIM_COLOR));
        drawable.setShape(new RectShape());
        final int colors[] = new int[actualNumStops];
        baseColor = pickScrimColor(baseColor, DARK_SCRIM_COLOR);
        final int r = Color.red(baseColor);
        final int g = Color.green(baseColor);
        final int b = Color.blue(baseColor);
        final int alpha = Color.alpha(baseColor);
        NewsLog.debug("ScrimUtil",
                "makeCubicGradientScrimDrawable : red: " + r + " green :" + g + " blue : " + b
                        + " alpha: " + alpha);
        for (int i = 0; i < actualNumStops; i++) {
            float x = i * 1f / (actualNumStops - 1);
            if (gravity == Gravity.BOTTOM) {
                x = (float) ((0.5f - 0.5f * Math.cos(x * Math.PI)));
                x = clamp(0f, 1f, x);
            } else {
                x = sinEaseOut(x);
                x = clamp(0f, 1f, x);
            }
            colors[i] = Color.argb((int) (alpha * x), r, g, b);
        }
        float left = 0f;
        float top = 0f;
        float right = 0f;
        float bottom = 0f;
        // The gradient runs from (left, top) to (right, bottom) as fractions of the size, so the
        // last and strongest stop sits at the gravity edge. LEFT runs from the right edge to the
        // left one, BOTTOM from the top edge to the bottom one, and a gravity naming both axes
        // gives a diagonal.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                left = 1f;
                break;
            case Gravity.RIGHT:
                right = 1f;
                break;
        }
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                top = 1f;
                break;
            case Gravity.BOTTOM:
                bottom = 1f;
                break;
        }
        final float rectLeft = left;
        final float rectTop = top;
        final float rectRight = right;
        final float rectBottom = bottom;

        // resize receives the drawable's size, so the gradient end points follow its bounds.
        drawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(
                        width * rectLeft, height * rectTop,
                        width * rectRight, height * rectBottom,
                        colors, null, Shader.TileMode.CLAMP);
            }
        });
        return drawable;
    }

    /**
     * Returns the default when baseColor equals -2147483647 or when its Rec. 709 luminance on
     * 0-255 channels is 200 or more; alpha is ignored. Example: white scores 255 and falls back to
     * the default, while pure red scores about 54 and is kept.
     */
    private static int pickScrimColor(int baseColor, int defaultScrimColor) {
        if (baseColor == -2147483647) {
            return defaultScrimColor;
        } else {
            final double luminance = 0.2126 * Color.red(baseColor)
                    + 0.7152 * Color.green(baseColor)
                    + 0.0722 * Color.blue(baseColor);
            return (int) luminance >= 200 ? defaultScrimColor : baseColor;
        }
    }

    private static float clamp(float min, float max, float x) {
        return Math.max(min, Math.min(max, x));
    }


    // Sine ease-out over a quarter period
    private static float sinEaseOut(float x) {
        return (float) Math.sin((float) (x * Math.PI / 2));
    }


}
