/*
 * Draws a filled rounded rectangle or circle with a drop shadow, for use as a view background.
 * Builder collects the fill color, corner radius and shadow settings and passes them to the
 * private constructor. setBounds then shrinks the drawing rect so the blurred, offset shadow fits
 * inside the drawable, and draw paints the shadow pass before the fill. applyShadow builds one,
 * switches the view to a software layer and installs the drawable as its background.
 */
package com.vivo.newsreader.widget.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;

public class ShadowDrawable extends Drawable {
    /**
     * Inner rect the shape is drawn in, derived in setBounds; draw reads it, so setBounds must run
     * before the first draw.
     */
    private RectF bounds;
    /**
     * One entry gives a solid fill; more give a left-to-right gradient.
     */
    private int[] colors;
    private int cornerRadius;
    private Paint fillPaint;
    private int shadowDx;
    private int shadowDy;
    private Paint shadowPaint;
    private int shadowRadius;
    /**
     * 1 draws a rounded rectangle; any other value draws a circle.
     */
    private int shape;

    @Override
    public int getOpacity() {
        // TRANSLUCENT, because the shadow and the rounded corners leave pixels partly
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }

    private ShadowDrawable(int shape, int[] colors, int cornerRadius, int shadowColor, int shadowRadius, int shadowDx, int shadowDy) {
        this.shape = shape;
        this.colors = colors;
        this.cornerRadius = cornerRadius;
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.shadowPaint = new Paint();
        this.shadowPaint.setColor(Color.TRANSPARENT);
        this.shadowPaint.setAntiAlias(true);
        this.shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        this.shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        this.fillPaint = new Paint();
        this.fillPaint.setAntiAlias(true);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Each edge is pulled in by shadowRadius, and the whole rect is shifted back by the shadow
        // offset, leaving room for the blur on all sides. Example: bounds (0,0,100,60) with radius
        // 18, dx 0 and dy 4 give (18,14,82,38).
        int rectLeft = (left + this.shadowRadius) - this.shadowDx;
        int rectTop = (top + this.shadowRadius) - this.shadowDy;
        int rectRight = (right - this.shadowRadius) - this.shadowDx;
        this.bounds = new RectF(rectLeft, rectTop, rectRight, (bottom - this.shadowRadius) - this.shadowDy);
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.colors != null) {
            // Drawables made through Builder have exactly one color and take the solid branch; the
            // gradient branch runs only for longer arrays.
            if (this.colors.length == 1) {
                this.fillPaint.setColor(this.colors[0]);
            } else {
                float halfHeight = this.bounds.height() / 2.0f;
                this.fillPaint.setShader(new LinearGradient(this.bounds.left, halfHeight, this.bounds.right, this.bounds.height() / 2.0f, this.colors, (float[]) null, Shader.TileMode.CLAMP));
            }
        }
        // The shadow pass is drawn first so the fill covers the shape and only the shadow around
        // it stays visible.
        if (this.shape == 1) {
            canvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.shadowPaint);
            canvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.fillPaint);
            return;
        }
        // The radius is half the shorter side and the circle is centered in the rect, so a
        // non-square rect gives a circle that touches its two closer edges.
        canvas.drawCircle(this.bounds.centerX(), this.bounds.centerY(), Math.min(this.bounds.width(), this.bounds.height()) / 2.0f, this.shadowPaint);
        canvas.drawCircle(this.bounds.centerX(), this.bounds.centerY(), Math.min(this.bounds.width(), this.bounds.height()) / 2.0f, this.fillPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.shadowPaint.setColorFilter(colorFilter);
    }

    public static void applyShadow(View v, int color, int cornerRadius, int shadowColor, int shadowRadius, int shadowDx, int shadowDy) {
        ShadowDrawable drawable = new Builder().setColor(color).setCornerRadius(cornerRadius).setShadowColor(shadowColor).setShadowRadius(shadowRadius).setShadowDx(shadowDx).setShadowDy(shadowDy).build();
        // software layer so the shadow layer is rendered
        v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(v, drawable);
    }

    public static class Builder {
        private int cornerRadius;
        /**
         * Defaults: one color entry of 0, corner radius 12, shadow radius 18 and no shadow offset.
         */
        private int[] colors = new int[1];
        /**
         * No setter changes this, so every drawable from build draws a rounded rectangle.
         */
        private int shape = 1;
        private int shadowColor = Color.parseColor("#4d000000");
        private int shadowRadius = 18;
        private int shadowDx = 0;
        private int shadowDy = 0;

        public Builder() {
            this.cornerRadius = 12;
            this.cornerRadius = 12;
            this.colors[0] = 0;
        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public Builder setShadowDx(int shadowDx) {
            this.shadowDx = shadowDx;
            return this;
        }

        public Builder setShadowDy(int shadowDy) {
            this.shadowDy = shadowDy;
            return this;
        }

        public Builder setColor(int color) {
            this.colors[0] = color;
            return this;
        }

        public ShadowDrawable build() {
            return new ShadowDrawable(this.shape, this.colors, this.cornerRadius, this.shadowColor, this.shadowRadius, this.shadowDx, this.shadowDy);
        }
    }
}
