/*
 * Draws a splash frame of two corner icons around a logo on a solid background, and on request
 * animates the icons apart while a see-through rectangle opens between them. All setup waits for
 * the first onDraw, when the view has a width. At that point initPaints loads the colors, the
 * icons and the scaled logo, and initLayout computes the resting positions and builds a 500 ms
 * animator that runs from 1 to 0. Each animator update turns that value into offsets for both
 * icons and a shrinking inset, then posts a redraw that onDraw paints from these fields. startAnim
 * sets the started flag and, once setup has run, starts the animator and both icon animations; a
 * call made before the first draw is picked up again by onDraw.
 */
package com.vivo.newsreader.widget.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.newsreader.common.utils.NavBarManager;
import com.vivo.newsreader.common.utils.SystemUiUtils;
import com.vivo.newsreader.common.utils.animation.BezierPath;
import com.vivo.newsreader.common.utils.mode.NightModeManager;
import com.vivo.newsreader.log.NewsLog;
import com.vivo.newsreader.widget.R;

public class AuthorizeAnimView extends View {
    private final String tag = "AuthorizeAnimView";

    private Paint logoPaint;
    private Paint maskPaint;
    private Paint backgroundPaint;
    /**
     * Set by startAnim and never cleared; it switches onDraw to the animated branch, where the
     * logo is no longer drawn.
     */
    private boolean started = false;
    private final int animDuration = 500;
    /**
     * Current animator value, running from 1 down to 0; onDraw uses it as the mask's alpha ratio,
     * so the mask fades from opaque to clear. It stays 0 until the first update arrives.
     */
    private float progress;
    private Bitmap logoBitmap;
    private ValueAnimator animator;
    private Drawable leftIcon;
    private Drawable rightIcon;

    private int leftStartX;
    private int leftStartY;
    private int leftEndX;
    private int leftEndY;

    private int rightStartX;
    private int rightStartY;
    private int rightEndX;
    private int rightEndY;

    private int logoX;
    private int logoY;
    private int logoRight;
    private int logoBottom;

    /**
     * currentLineSize is how far the see-through rectangle sits inside the icons' outer corners;
     * it shrinks from lineSize to arrowLineWidth during the animation, and rectSize is the icon
     * edge length.
     */
    private int currentLineSize;
    private int lineSize;
    private int arrowLineWidth;
    private int rectSize;

    /**
     * Background and mask share one color per mode. Field initializers run after the View
     * constructor, so getResources is already usable here.
     */
    private final int lightBackgroundColor = getResources().getColor(R.color.white, null);
    private final int nightBackgroundColor = getResources().getColor(R.color.black, null);
    private final int lightMaskColor = getResources().getColor(R.color.white, null);
    private final int nightMaskColor = getResources().getColor(R.color.black, null);

    /**
     * offsetX/offsetY are subtracted from the left icon's position and moveX/moveY are added to
     * the right icon's, pushing the icons apart; all four start at 0.
     */
    private int offsetX;
    private int offsetY;
    private int moveX;
    private int moveY;

    public AuthorizeAnimView(Context context) {
        super(context);
    }

    public AuthorizeAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthorizeAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Setup is deferred to the first draw because initLayout reads getWidth, which is 0 before
        // layout, and logoPaint doubles as the initialised flag. If startAnim was called earlier
        // it returned early, so it is repeated here.
        if (logoPaint == null) {
            initPaints();
            if (started) {
                startAnim();
            }
        }
        if (started) {
            // The hole spans from the left icon's current top-left to the right icon's current
            // bottom-right, inset by currentLineSize on every side. Example: leftStartX 100,
            // offsetX 40 and currentLineSize 8 give a left edge of 68.
            int currentMaskLeft = leftStartX - offsetX + currentLineSize;
            int currentMaskTop = leftStartY - offsetY + currentLineSize;
            int currentMaskRight = rightEndX + moveX - currentLineSize;
            int currentMaskBottom = rightEndY + moveY - currentLineSize;
            NewsLog.debug(tag, "onDraw, currentMaskLeft:" + currentMaskLeft + "  currentMaskTop:" + currentMaskTop);
            // The clip is saved and restored so it only limits the background fill; the mask and
            // icons then draw inside the hole.
            canvas.save();
            // clipOutRect exists from API 26; older versions get the same exclusion through
            // clipRect with DIFFERENCE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.clipOutRect(currentMaskLeft, currentMaskTop, currentMaskRight, currentMaskBottom);
            } else {
                //noinspection deprecation
                canvas.clipRect(currentMaskLeft, currentMaskTop, currentMaskRight, currentMaskBottom,
                        Region.Op.DIFFERENCE);
            }
            canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
            canvas.restore();
            // Only the alpha byte of the mask color changes, so the mask over the hole fades out
            // as progress goes from 1 to 0.
            setPaintAlpha(maskPaint, progress);
            canvas.drawRect(currentMaskLeft, currentMaskTop, currentMaskRight, currentMaskBottom, maskPaint);
            // The left icon moves up-left by the offsets and the right icon down-right by the
            // moves; their sizes stay fixed.
            leftIcon.setBounds(leftStartX - offsetX, leftStartY - offsetY, leftEndX - offsetX, leftEndY - offsetY);
            rightIcon.setBounds(
                    rightStartX + moveX,
                    rightStartY + moveY,
                    rightEndX + moveX,
                    rightEndY + moveY);
            leftIcon.draw(canvas);
            rightIcon.draw(canvas);
        } else {
            // Static frame: full background, both icons at rest and fully opaque, plus the logo.
            canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
            leftIcon.setBounds(leftStartX, leftStartY, leftEndX, leftEndY);
            rightIcon.setBounds(rightStartX, rightStartY, rightEndX, rightEndY);
            leftIcon.setAlpha(255);
            rightIcon.setAlpha(255);
            leftIcon.draw(canvas);
            rightIcon.draw(canvas);
            canvas.drawBitmap(logoBitmap, logoX, logoY, logoPaint);
        }
    }

    /**
     * Night mode is read only here, and initPaints runs once, so a later mode change does not
     * recolor the view.
     */
    private void initPaints() {
        Boolean nightMode = NightModeManager.instance.isNightMode(getContext());
        logoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setAlpha(0);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        if (nightMode) {
            maskPaint.setColor(nightMaskColor);
            backgroundPaint.setColor(nightBackgroundColor);
        } else {
            maskPaint.setColor(lightMaskColor);
            backgroundPaint.setColor(lightBackgroundColor);
        }

        // startAnim casts these to Animatable2, so both resources must yield drawables that
        // implement it.
        leftIcon = getResources().getDrawable(R.drawable.anim_left_up, null);
        rightIcon = getResources().getDrawable(R.drawable.anim_right_bottom, null);

        Bitmap logoOri = BitmapFactory.decodeResource(getResources(), R.drawable.reader_splash);
        logoBitmap = scaleLogo(logoOri);

        initLayout();
    }

    /**
     * Must run after layout, because every horizontal position is derived from getWidth()/2; the
     * vertical anchor is a fixed dimension, not the view height. Each call builds a new animator
     * and replaces the previous one.
     */
    public void initLayout() {
        int centerHorizontal = getWidth() / 2;
        int centerVertical = (int) getResources().getDimension(R.dimen.flash_center_top_margin);

        // The left icon's top-left sits flash_center_logo_distance_L_x left of the logo's left
        // edge. The cast binds before the division, so half the logo width is an integer division
        // of the truncated pixel value.
        leftStartX = centerHorizontal
                - (int) getResources().getDimension(R.dimen.flash_center_logo_distance_L_x)
                - (int) getResources().getDimension(R.dimen.flash_center_logo_width) / 2;
        leftStartY = centerVertical;
        leftEndX = leftStartX +
                (int) getResources().getDimension(R.dimen.flash_center_L_rect_size);
        leftEndY = leftStartY +
                (int) getResources().getDimension(R.dimen.flash_center_L_rect_size);


        // The right icon is placed by its bottom-right corner, half of flash_center_width right of
        // center and flash_center_height below the top anchor, then shifted back by one icon size.
        rightStartX = (int) getResources().getDimension(R.dimen.flash_center_width) / 2
                + centerHorizontal
                - (int) getResources().getDimension(R.dimen.flash_center_L_rect_size);
        rightStartY = (int) getResources().getDimension(R.dimen.flash_center_height) + centerVertical
                - (int) getResources().getDimension(R.dimen.flash_center_L_rect_size);
        rightEndX = rightStartX +
                (int) getResources().getDimension(R.dimen.flash_center_L_rect_size);
        rightEndY = rightStartY +
                (int) getResources().getDimension(R.dimen.flash_center_L_rect_size);

        // The logo is centered horizontally and sits flash_center_logo_distance_L_y below the top
        // anchor.
        logoX = centerHorizontal
                - (int) getResources().getDimension(R.dimen.flash_center_logo_width) / 2;
        logoY = centerVertical
                + (int) getResources().getDimension(R.dimen.flash_center_logo_distance_L_y);
        logoRight = logoX + (int) getResources().getDimension(R.dimen.flash_center_logo_width);
        logoBottom = logoY + (int) getResources().getDimension(R.dimen.flash_center_logo_height);

        // currentLineSize starts equal to lineSize, so frames drawn before the first update use
        // the full inset.
        currentLineSize = (int)getResources().getDimension(R.dimen.flash_center_L_line_size);
        lineSize = (int)getResources().getDimension(R.dimen.flash_center_L_line_size);
        arrowLineWidth = (int)getResources().getDimension(R.dimen.article_arrow_line_width);
        rectSize = (int) getResources().getDimension(R.dimen.flash_center_L_rect_size);

        // Targets: the left icon ends with its top-left at (horizonMargin, topMargin). The right
        // icon ends with its right edge horizonMargin from the view's right and its bottom one
        // large-image height below topMargin. topMargin includes the system top inset, which
        // depends on whether the navigation bar is on.
        int horizonMargin = getResources().getDimensionPixelSize(R.dimen.main_list_margin_horizon);
        int topMargin = SystemUiUtils.INSTANCE.getTopInset(getContext(), NavBarManager.getInstance(getContext()).isNavBarOn())
                + getResources().getDimensionPixelSize(R.dimen.main_tab_layout_height)
                + getResources().getDimensionPixelSize(R.dimen.main_list_large_single_image_padding_top);
        int rightIconX = getWidth() - horizonMargin - rectSize;
        int rightIconY = topMargin + getResources().getDimensionPixelSize(R.dimen.main_list_large_single_image_height) - rectSize;
        NewsLog.debug(tag, "initAnim: rightIconPosX: " + rightIconX + " rightIconPoxY: " + rightIconY);

        // The path built from the two control points becomes the timing curve; PathInterpolator
        // needs a path running from (0,0) to (1,1).
        Path path = BezierPath.createPath(new PointF(0.4f, 0f), new PointF(0.2f, 0.96f));
        PathInterpolator interpolator = new PathInterpolator(path);
        // The value runs from 1 to 0, so every formula below uses (1 - value) as the fraction of
        // travel completed.
        animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(animDuration);
        animator.setInterpolator(interpolator);

        // These callbacks only log; nothing resets started or hides the view when the animation
        // ends.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                NewsLog.debug(tag, "onAnimationCancel");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                NewsLog.debug(tag, "onAnimationEnd");
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                NewsLog.debug(tag, "onAnimationStart");
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                progress = value;

                // Example: lineSize 12, arrowLineWidth 4 and value 0.5 give 12 - 8 * 0.5 = 8; at
                // value 0 the inset equals arrowLineWidth.
                currentLineSize = (int)(lineSize - (lineSize - arrowLineWidth) * (1f - value));
                // At value 0, offsetX equals leftStartX - horizonMargin, so the left icon's x
                // lands exactly on horizonMargin. The same holds for y with topMargin and for the
                // right icon with rightIconX and rightIconY. The int casts truncate toward zero on
                // every frame.
                offsetX = (int)((leftStartX - horizonMargin) * (1f - value));
                offsetY = (int)((leftStartY - topMargin) * (1f - value));
                moveX = (int)((rightIconX - rightStartX) * (1f - value));
                moveY = (int)((rightIconY - rightStartY) * (1f - value));

                // postInvalidate lets the redraw be requested from whichever thread delivers the
                // update.
                postInvalidate();
            }

        });
    }

    /**
     * Scales each axis independently to the logo dimensions, so the drawn aspect ratio follows the
     * dimensions rather than the source. Example: a 300x100 source with a 150x50 target gets
     * factors 0.5 and 0.5. The final true enables filtering.
     */
    private Bitmap scaleLogo(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int targetWidth = (int) getResources().getDimension(R.dimen.flash_center_logo_width);
        int targetHeight = (int) getResources().getDimension(R.dimen.flash_center_logo_height);

        Matrix matrix = new Matrix();
        matrix.postScale(targetWidth / (float) width, targetHeight / (float) height);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return bitmap;
    }

    public void startAnim() {
        NewsLog.debug(tag, "start author anim");
        // started is set before the null check. A call before the first draw returns here, and
        // the first draw then starts the animation.
        started = true;
        // Any of these being null means initPaints has not run yet.
        if (animator == null || leftIcon == null || rightIcon == null) {
            NewsLog.debug(tag, "mAnim is null");
            return;
        }

        animator.start();
        ((Animatable2) leftIcon).start();
        ((Animatable2) rightIcon).start();
        // Redraws at once, so the next frame already uses the animated branch.
        postInvalidate();
    }

    /**
     * Keeps the color's RGB and replaces its alpha with alphaRatio * 255, truncated, for a ratio
     * expected in 0..1. Example: 0.5 on white 0xFFFFFFFF gives alpha 127 and color 0x7FFFFFFF.
     */
    private void setPaintAlpha(Paint paint, float alphaRatio) {
        int oldColor = paint.getColor();
        paint.setColor(((int) (alphaRatio * 255) << 24) | (0xffffff & oldColor));
    }

}
