/*
 * Draws the switch itself in onDraw, using six ColorStateLists chosen by isChecked and resolved
 * against the current drawable state. The constructor strips CompoundButton's button drawable and
 * background first. Size defaults to 46 by 28 dp, and checked-change events reach callers through
 * a listener that receives this view.
 */
package com.torviria.widget.components.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.torviria.core.utils.DensityUtils;

/**
 * The kit's on/off switch: a rounded track with a round thumb that sits at the start when off and
 * at the end when on. A click toggles it. Each part has an off ("begin") and an on ("end") colour.
 */
public class VLoadingMoveBoolButton extends CompoundButton {

    public interface OnCompatCheckedChangeListener {
        void onCheckedChanged(VLoadingMoveBoolButton buttonView, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private ColorStateList bgBeginColor = ColorStateList.valueOf(0xFFB0B0B0);
    private ColorStateList bgEndColor = ColorStateList.valueOf(0xFF3D7EFF);
    private ColorStateList ringBeginColor = ColorStateList.valueOf(0xFF8A8A8A);
    private ColorStateList ringEndColor = ColorStateList.valueOf(0xFF2C5FCC);
    private ColorStateList thumbBeginColor = ColorStateList.valueOf(0xFFFFFFFF);
    private ColorStateList thumbEndColor = ColorStateList.valueOf(0xFFFFFFFF);

    public VLoadingMoveBoolButton(Context context) {
        this(context, null);
    }

    public VLoadingMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CompoundButton toggles its checked state on click, so being clickable lets a tap switch
        // it. With the button drawable and background removed, only what onDraw paints is visible.
        setClickable(true);
        setButtonDrawable(null);
        setBackground(null);
    }

    /**
     * The wrapper hands the listener this view, typed as this class. A null listener clears the
     * platform listener.
     */
    public void setCompatCheckedChangedListener(final OnCompatCheckedChangeListener listener) {
        setOnCheckedChangeListener(listener == null ? null
                : (buttonView, isChecked) -> listener.onCheckedChanged(this, isChecked));
    }

    /**
     * A null argument keeps that part's current colour.
     */
    public void setSwitchColors(ColorStateList bgBegin, ColorStateList bgEnd, ColorStateList ringBegin,
                                ColorStateList ringEnd, ColorStateList thumbBegin, ColorStateList thumbEnd) {
        if (bgBegin != null) bgBeginColor = bgBegin;
        if (bgEnd != null) bgEndColor = bgEnd;
        if (ringBegin != null) ringBeginColor = ringBegin;
        if (ringEnd != null) ringEndColor = ringEnd;
        if (thumbBegin != null) thumbBeginColor = thumbBegin;
        if (thumbEnd != null) thumbEndColor = thumbEnd;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the default unless the spec rules it out. At density 2, the 92×56 px
        // default is used for UNSPECIFIED, capped by an AT_MOST limit, and replaced by an EXACTLY
        // size.
        setMeasuredDimension(resolveSize(DensityUtils.dpToPx(46), widthMeasureSpec),
                resolveSize(DensityUtils.dpToPx(28), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean on = isChecked();
        int[] state = getDrawableState();
        float radius = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        // A state that matches no entry in the list falls back to 0, which is fully transparent,
        // not to the list's default colour.
        paint.setColor((on ? bgEndColor : bgBeginColor).getColorForState(state, 0));
        canvas.drawRoundRect(track, radius, radius, paint);
        // The thumb centre sits one radius in from an edge. For a 92×56 view, the radius is 28, so
        // cx is 28 when off and 64 when on.
        float cx = on ? getWidth() - radius : radius;
        paint.setColor((on ? ringEndColor : ringBeginColor).getColorForState(state, 0));
        canvas.drawCircle(cx, radius, radius * 0.8f, paint);
        paint.setColor((on ? thumbEndColor : thumbBeginColor).getColorForState(state, 0));
        // The thumb, at 0.65 of the radius (18.2 px), is painted over the ring, at 0.8 (22.4 px),
        // leaving a 4.2 px ring band visible.
        canvas.drawCircle(cx, radius, radius * 0.65f, paint);
    }
}
