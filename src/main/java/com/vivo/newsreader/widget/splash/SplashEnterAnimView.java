/*
 * Draws the splash logo between two corner arrows on a solid background and plays a 600 ms exit
 * animation, after which the view hides itself. The first onDraw runs initLayout, which loads the
 * night or day colors and logo, computes resting positions from the view width and then calls
 * setupAnimator. The animator's values are AnimValue objects from a SplashAnimEvaluator. Each
 * update copies the logo, mask and arrow alphas plus the arrow offsets into fields and requests a
 * redraw, which onDraw paints. startSplashAnim marks the view as started and starts the animator
 * once it exists, wrapping the run in a Trace section; the view turns GONE when the animation ends
 * or is cancelled.
 */
package com.vivo.newsreader.widget.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Trace;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.vivo.newsreader.common.R;
import com.vivo.newsreader.common.base.BaseApplication;
import com.vivo.newsreader.common.utils.AppContextHolder;
import com.vivo.newsreader.common.utils.mode.NightModeManager;
import com.vivo.newsreader.log.NewsLog;

public class SplashEnterAnimView extends View {
    private final String tag = "SplashEnterAnimView";

    private Paint logoPaint;
    private Paint backgroundPaint;
    private Paint maskPaint;
    /**
     * Set by startSplashAnim and never cleared; it switches onDraw from the static frame to the
     * animated one.
     */
    private boolean started = false;
    private final int animDuration = 600;
    private Bitmap logoBitmap;
    private ValueAnimator animator;
    private Drawable arrowLeftIcon;
    private Drawable arrowRightIcon;

    private int arrow1StartX;
    private int arrow1StartY;
    private int arrow1EndX;
    private int arrow1EndY;

    private int arrow2StartX;
    private int arrow2StartY;
    private int arrow2EndX;
    private int arrow2EndY;

    private int logoX;
    private int logoY;
    private int logoRight;
    private int logoBottom;

    /**
     * Arrow offsets from the evaluator: arrow1's are subtracted from its position and arrow2's are
     * added, so positive values push the arrows apart.
     */
    private int arrow1OffsetX;
    private int arrow1OffsetY;
    private int arrow2OffsetX;
    private int arrow2OffsetY;

    /**
     * Alpha ratios in 0..1 from the evaluator. clipProgress is the mask's alpha, and at 1 or more
     * the hole is no longer cut.
     */
    private float logoAlpha;
    private float iconAlpha;
    private float clipProgress;

    private final int lightBackgroundColor = getResources().getColor(R.color.white, null);
    private final int nightBackgroundColor = getResources().getColor(R.color.black, null);
    private final int lightMaskColor = getResources().getColor(R.color.white, null);
    private final int nightMaskColor = getResources().getColor(R.color.black, null);

    /**
     * Inset of the see-through rectangle from the arrows' outer corners; it is also added to the
     * evaluator's bounds when setting_show_bg is 3.
     */
    private int maskOffsetX;
    private int maskOffsetY;

    private Boolean nightMode = false;

    public SplashEnterAnimView(Context context) {
        super(context);
    }

    public SplashEnterAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashEnterAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resources always come from the application context held by AppContextHolder, not from the
     * view's own context. Field initializers call this during construction, so the holder must
     * already have its context by then.
     */
    @Override
    public Resources getResources() {
        return AppContextHolder.INSTANCE.getAppContext().getResources();
    }

    private void initLayout() {
        // Night mode is read from the application only here; initLayout runs on the first draw
        // only, so the colors and logo stay fixed afterwards.
        nightMode = NightModeManager.instance.isNightMode(BaseApplication.INSTANCE);
        logoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setAlpha(0);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        if (nightMode) {
            maskPaint.setColor(nightMaskColor);
            backgroundPaint.setColor(nightBackgroundColor);
            // Each mode decodes its own logo resource, and both are scaled to the same logo
            // dimensions.
            Bitmap logoOri = BitmapFactory.decodeResource(getResources(), R.drawable.reader_splash_night);
            logoBitmap = scaleLogo(logoOri);
        } else {
            maskPaint.setColor(lightMaskColor);
            backgroundPaint.setColor(lightBackgroundColor);
            Bitmap logoOri = BitmapFactory.decodeResource(getResources(), R.drawable.reader_splash);
            logoBitmap = scaleLogo(logoOri);
        }

        arrowLeftIcon = getResources().getDrawable(R.drawable.icon_left_up, null);
        arrowRightIcon = getResources().getDrawable(R.drawable.icon_right_bottom, null);

        NewsLog.debug(tag, "logo bitmap width: " + logoBitmap.getWidth() + " height: " + logoBitmap.getHeight());
        // Positions depend on getWidth(), which is why initLayout waits for the first draw.
        int centerHorizontal = getWidth() / 2;
        int centerVertical = (int) getResources().getDimension(R.dimen.flash_center_top_margin);

        // Arrow1's top-left sits flash_center_logo_distance_L_x left of the logo. Arrow2's
        // bottom-right sits half of flash_center_width right of center and flash_center_height
        // below the top anchor.
        arrow1StartX = centerHorizontal
                - (int) getResources().getDimension(R.dimen.flash_center_logo_distance_L_x)
                - (int) getResources().getDimension(R.dimen.flash_center_logo_width) / 2;
        arrow1StartY = centerVertical;
        arrow1EndX = arrow1StartX +
                (int) getResources().getDimension(R.dimen.flash_center_L_rect_size);
        arrow1EndY = arrow1StartY +
                (int) getResources().getDimension(R.dimen.flash_center_L_rect_size);
        arrow2StartX = (int) getResources().getDimension(R.dimen.flash_center_width) / 2
                + centerHorizontal
                - (int) getResources().getDimension(R.dimen.flash_center_L_rect_size);
        arrow2StartY = (int) getResources().getDimension(R.dimen.flash_center_height) + centerVertical
                - (int) getResources().getDimension(R.dimen.flash_center_L_rect_size);
        arrow2EndX = arrow2StartX +
                (int) getResources().getDimension(R.dimen.flash_center_L_rect_size);
        arrow2EndY = arrow2StartY +
                (int) getResources().getDimension(R.dimen.flash_center_L_rect_size);


        logoX = centerHorizontal
                - (int) getResources().getDimension(R.dimen.flash_center_logo_width) / 2;
        logoY = (int) getResources().getDimension(R.dimen.flash_center_logo_distance_L_y)
                + centerVertical;

        logoRight = logoX + (int) getResources().getDimension(R.dimen.flash_center_logo_width);
        logoBottom = logoY + (int) getResources().getDimension(R.dimen.flash_center_logo_height);

        maskOffsetX = (int) getResources().getDimension(R.dimen.mask_vector_horizontal_offset);
        maskOffsetY = (int) getResources().getDimension(R.dimen.mask_vector_vertical_offset);

        NewsLog.debug(tag, "centerHorizontal: " + centerHorizontal + ", centerVertical: " + centerVertical +
                "; mArrow1StartLeft: " + arrow1StartX + ", mArrow1StartTop: " + arrow1StartY +
                "; mLogoStartLeft: " + logoX + ", mLogoStartTop: " + logoY +
                "; mArrow2StartLeft: " + arrow2StartX + ", mArrow2StartTop: " + arrow2StartY);
        // setupAnimator reads arrow1StartX/Y, arrow2StartX/Y, the mask offsets and the view size,
        // so it must follow the position math above.
        setupAnimator();
    }

    /**
     * Stretches each axis independently to the logo dimensions. Example: a 400x200 source with a
     * 200x80 target gives sx 0.5 and sy 0.4.
     */
    private Bitmap scaleLogo(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int targetWidth = (int) getResources().getDimension(R.dimen.flash_center_logo_width);
        int targetHeight = (int) getResources().getDimension(R.dimen.flash_center_logo_height);
        // 创建操作图片是用的matrix对象
        Matrix matrix = new Matrix();
        // 计算缩放比例
        float sx = targetWidth / (float) width;
        float sy = targetHeight / (float) height;
        // 设置缩放比例
        matrix.postScale(sx, sy);
        // 建立新的 bitmap ，其内容是对原 bitmap 的缩放后的图
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return bitmap;
    }

    private void setupAnimator() {
        // 0 is used when the preference is missing; only the value 3 changes the evaluator bounds.
        int showBg = BaseApplication.INSTANCE.getSharedPreferences("default", 0).getInt("setting_show_bg", 0);
        // These locals shadow the arrow2EndX/arrow2EndY fields and hold width - arrow2StartX -
        // rect size and height - arrow2StartY - rect size; "- +" is a minus followed by a unary
        // plus. Example: width 1080, arrow2StartX 700 and rect size 60 give 320. onDraw still uses
        // the fields.
        int arrow2EndX = getWidth() - arrow2StartX -  + (int) getResources().getDimension(R.dimen.flash_center_L_rect_size);
        int arrow2EndY = getHeight() - arrow2StartY -  + (int) getResources().getDimension(R.dimen.flash_center_L_rect_size);
        // With 3, every evaluator bound is shifted by the mask offsets; otherwise the raw values
        // are passed.
        if (showBg == 3) {
            animator = ValueAnimator.ofObject(new SplashAnimEvaluator(
                    arrow1StartX + maskOffsetX,
                    arrow1StartY + maskOffsetY,
                    arrow2EndX + maskOffsetX,
                    arrow2EndY + maskOffsetY), 0);

        } else {
            animator = ValueAnimator.ofObject(new SplashAnimEvaluator(
                    arrow1StartX,
                    arrow1StartY,
                    arrow2EndX,
                    arrow2EndY), 0);
        }
        // The linear interpolator feeds the evaluator fractions that grow evenly over the 600 ms.
        animator.setDuration(animDuration);
        animator.setInterpolator(new LinearInterpolator());

        // The view hides itself on end and on cancel; onAnimationStart makes it visible again if
        // it was hidden.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                NewsLog.debug(tag, "onAnimationCancel");
                setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                NewsLog.debug(tag, "onAnimationEnd");
                setVisibility(GONE);
                // Closes the section opened in startSplashAnim; a cancel also reaches this line,
                // because ValueAnimator reports end after cancel.
                Trace.endSection();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                NewsLog.debug(tag, "onAnimationStart");
                setVisibility(VISIBLE);
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is whatever SplashAnimEvaluator produced, and the cast
                // expects an AnimValue.
                SplashAnimEvaluator.AnimValue animValue = (SplashAnimEvaluator.AnimValue) animation.getAnimatedValue();
                NewsLog.debug(tag, "onAnimationUpdate " + "animValue:" + animValue);

                logoAlpha = animValue.logoAlpha;
                // The evaluator's maskAlpha becomes clipProgress, which onDraw uses both as the
                // mask alpha and as the switch for cutting the hole.
                clipProgress = animValue.maskAlpha;
                iconAlpha = animValue.arrowAlpha;

                arrow1OffsetX = animValue.arrow1HorizontalOffset;
                arrow1OffsetY = animValue.arrow1VerticalOffset;
                arrow2OffsetX = animValue.arrow2HorizontalOffset;
                arrow2OffsetY = animValue.arrow2VerticalOffset;

                postInvalidate();
            }

        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (logoPaint == null) {
            initLayout();
            if (started) {
                startSplashAnim();
            }
        }
        if (started) {
            // The hole runs from arrow1's current top-left to arrow2's current bottom-right, inset
            // by the mask offsets. Example: arrow1StartX 200, arrow1OffsetX 50 and maskOffsetX 10
            // give a left edge of 160.
            int clipLefView = arrow1StartX - arrow1OffsetX + maskOffsetX;
            int clipTopView = arrow1StartY - arrow1OffsetY + maskOffsetY;
            int clipRightView = arrow2EndX + arrow2OffsetX - maskOffsetX;
            int clipBottomView = arrow2EndY + arrow2OffsetY - maskOffsetY;
            // The clip is saved and restored so it only limits the background fill; the mask and
            // arrows then draw over the whole view.
            canvas.save();
            // Once clipProgress reaches 1, the background fills the whole view and no mask is
            // drawn.
            if (clipProgress < 1.0f) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    canvas.clipOutRect(clipLefView, clipTopView, clipRightView, clipBottomView);
                } else {
                    //noinspection deprecation
                    canvas.clipRect(clipLefView, clipTopView, clipRightView, clipBottomView,
                            Region.Op.DIFFERENCE);
                }
            }
            canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
            canvas.restore();
            if (clipProgress < 1.0f) {
                // The mask shares the background color and takes its alpha from clipProgress; for
                // example, 0.25 gives alpha 63.
                setPaintAlpha(maskPaint, clipProgress);
                canvas.drawRect(clipLefView, clipTopView, clipRightView, clipBottomView, maskPaint);
            }

            arrowLeftIcon.setBounds(arrow1StartX - arrow1OffsetX, arrow1StartY - arrow1OffsetY,
                    arrow1EndX - arrow1OffsetX, arrow1EndY - arrow1OffsetY);
            arrowRightIcon.setBounds(arrow2StartX + arrow2OffsetX, arrow2StartY + arrow2OffsetY,
                    arrow2EndX + arrow2OffsetX, arrow2EndY + arrow2OffsetY);
            // Both arrows share iconAlpha; for example, 0.5 gives setAlpha(127).
            arrowLeftIcon.setAlpha((int) (255 * iconAlpha));
            arrowRightIcon.setAlpha((int) (255 * iconAlpha));
            arrowLeftIcon.draw(canvas);
            arrowRightIcon.draw(canvas);
            // At alpha 0 the logo is skipped entirely rather than drawn transparent.
            if (logoAlpha > 0) {
                setPaintAlpha(logoPaint, logoAlpha);
                canvas.drawBitmap(logoBitmap, logoX, logoY, logoPaint);
            }

        } else {
            // Static frame before start: full background, opaque arrows at rest and the logo.
            canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
            arrowLeftIcon.setBounds(arrow1StartX, arrow1StartY, arrow1EndX, arrow1EndY);
            arrowRightIcon.setBounds(arrow2StartX, arrow2StartY, arrow2EndX, arrow2EndY);
            arrowLeftIcon.setAlpha(255);
            arrowRightIcon.setAlpha(255);
            arrowLeftIcon.draw(canvas);
            arrowRightIcon.draw(canvas);
            canvas.drawBitmap(logoBitmap, logoX, logoY, logoPaint);

        }
    }

    public void startSplashAnim() {
        NewsLog.debug(tag, "start splash anim");
        // started is set before the null check. Because the animator only exists after the first
        // draw, an earlier call returns here with started already true, and the first draw then
        // starts the animation.
        started = true;
        if (animator == null) {
            NewsLog.debug(tag, "mAnim is null");
            return;
        }
        // The section opens only when the animator actually starts, and it closes in
        // onAnimationEnd.
        Trace.beginSection("NewsReader-start-Anim");
        animator.start();
        postInvalidate();
    }

    /**
     * Keeps the color's RGB and replaces its alpha byte with alphaRatio * 255, truncated; for
     * example, 0.4 gives 102 (0x66).
     */
    private void setPaintAlpha(Paint paint, float alphaRatio) {
        int oldColor = paint.getColor();
        paint.setColor(((int) (alphaRatio * 255) << 24) | (0xffffff & oldColor));
    }
}
