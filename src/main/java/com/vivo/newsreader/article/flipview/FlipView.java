/*
 * Draws a page as two horizontal halves so it can look folded. setFlipState stores the fraction,
 * the mode and the camera distance, and draw reads them on each frame. At fraction 0 the view
 * draws normally. In rotation mode one half is drawn flat and the other is drawn again through a
 * Camera rotation about the view's horizontal centre line. Otherwise only one half is drawn,
 * covered by a semi-transparent black shade derived from the fraction.
 */
package com.vivo.newsreader.article.flipview;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.vivo.newsreader.log.NewsLog;

public class FlipView extends LinearLayout {
    private float flipFraction;
    private Matrix matrix;
    private Paint paint;
    private Camera camera;
    private boolean useRotation;

    /**
     * Selects the camera depth used in rotation mode: -60 when true, -80 when false.
     */
    private boolean nearCamera = true;


    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        NewsLog.debug("FlipView", "FlipView:");
        paint = new Paint();
        camera = new Camera();
        matrix = new Matrix();
    }

    @Override
    public void draw(Canvas canvas) {
        // Zero is the resting state, so no clipping or transforms are applied.
        if (flipFraction == 0) {
            super.draw(canvas);
            return;
        }

        final int height = canvas.getHeight();
        final int width = canvas.getWidth();

        if (useRotation) {
            int count = canvas.save();
            // The half chosen here stays flat; a positive fraction keeps the top half and a
            // negative one the bottom.
            if (flipFraction > 0) {
                canvas.clipRect(0, 0, width, height / 2);
            } else {
                canvas.clipRect(0, height / 2, width, height);
            }


            super.draw(canvas);

            canvas.restoreToCount(count);

            // The other half, rotated
            if (flipFraction < 0) {
                canvas.clipRect(0, 0, width, height / 2);
            } else {
                canvas.clipRect(0, height / 2, width, height);
            }

            camera.save();

            if (nearCamera) {
                camera.setLocation(0.0f, 0.0f, -60);
            } else {
                camera.setLocation(0.0f, 0.0f, -80);
            }
            // The fraction maps linearly to degrees: 0.25 tilts 45 degrees, and 0.5 leaves the
            // half edge-on at 90.
            camera.rotateX(flipFraction * 180);

            camera.getMatrix(matrix);
            camera.restore();

            // Moves the origin to the view centre before the rotation and back after it, so the
            // turn pivots about the middle line rather than the top-left corner.
            matrix.preTranslate(-width / 2, -height / 2);
            matrix.postTranslate(width / 2, height / 2);

            canvas.concat(matrix);

            super.draw(canvas);
            paint.setColor(Color.parseColor("#00000000"));
            canvas.drawRect(0, 0, width, height, paint);

        } else {
            String color = "";
            // Shading depends only on the size of the fraction, so both turn directions shade
            // alike.
            float fraction = flipFraction > 0 ? flipFraction : flipFraction * -1;
            // Shifted into the alpha byte next; raw values from 128 upward set the sign bit and
            // turn negative, as do fractions above 0.5.
            int alpha = (int) ((1.00f - fraction * 2) * 255);
            alpha = alpha << 24;
            // Any negative value takes this fixed shade; a raw value of 0, reached only when the
            // fraction is just under 0.5, skips both branches and leaves the paint fully
            // transparent.
            if(alpha < 0) {
                color = "3D";
                alpha = Color.parseColor("#3D000000");
            }

            // After the negative branch the fixed colour is positive, so this branch runs again,
            // but the ternary keeps the fixed colour because color is still "3D".
            if(alpha > 0) {
                String hexColor = "#" + alphaToHex(alpha) + "000000";
                alpha = Color.parseColor(color.equals("3D") && !hexColor.equals("3B") ? "#" + color + "000000" : hexColor);
            }
            paint.setColor(alpha);

            // Only one half is drawn
            if (flipFraction < 0) {
                canvas.clipRect(0, 0, width, height / 2);
            } else {
                canvas.clipRect(0, height / 2, width, height);
            }

            super.draw(canvas);
            // Shade the drawn half
            canvas.drawRect(0, 0, width, height, paint);
        }
    }

    /**
     * Picks two hex digits by descending thresholds; zero, negatives and anything not above the
     * last threshold get the final value.
     */
    private String alphaToHex(int alpha) {
        if (alpha > 2100000000) {
            return "3B";
        } else if (alpha > 2000000000) {
            return "38";
        } else if (alpha > 1900000000) {
            return "36";
        } else if (alpha > 1800000000) {
            return "33";
        } else if (alpha > 1700000000) {
            return "30";
        } else if (alpha > 1600000000) {
            return "2E";
        } else if (alpha > 1500000000) {
            return "2B";
        } else if (alpha > 1400000000) {
            return "29";
        } else if (alpha > 1300000000) {
            return "26";
        } else if (alpha > 1200000000) {
            return "24";
        } else if (alpha > 1100000000) {
            return "21";
        } else if (alpha > 1000000000) {
            return "1F";
        } else if (alpha > 900000000) {
            return "1C";
        } else if (alpha > 800000000) {
            return "1A";
        } else if (alpha > 700000000) {
            return "17";
        } else if (alpha > 600000000) {
            return "14";
        } else if (alpha > 500000000) {
            return "12";
        } else if (alpha > 400000000) {
            return "0F";
        } else if (alpha > 300000000) {
            return "0D";
        } else if (alpha > 200000000) {
            return "0A";
        } else if (alpha > 100000000) {
            return "08";
        } else if (alpha > 80000000) {
            return "05";
        } else {
            return "03";
        }
    }

    /**
     * Only stores the values; they take effect on the next draw, which the layout manager triggers
     * by laying the page out again.
     */
    public void setFlipState(boolean useRotation, float flipFraction, boolean nearCamera) {
        this.useRotation = useRotation;
        this.flipFraction = flipFraction;
        this.nearCamera = nearCamera;
    }
}
