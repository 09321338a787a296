/*
 * Holds blur settings as a plain value object whose getters return the stored fields unchanged.
 * Every numeric field except radius starts at -1, radius starts at 0 and enabled starts false.
 * Only mode and elevation have setters, and each returns this so calls can be chained.
 */
package com.torviria.core.blur;

import android.graphics.RectF;

/**
 * A parameter class for configuring blur effects.
 */
public class BlurParams {

    private float radius;
    /**
     * The -1 defaults stay in place until a setter changes them, and no setter exists for
     * strength, so getStrength reports -1 here.
     */
    private float strength = -1;
    private int color = -1;
    private RectF bounds;
    private float tintAlpha = -1;
    private float saturation = -1;
    private int downsample = -1;
    private int mode = -1;
    private float elevation = -1;
    private CornerRadii cornerRadii;
    private boolean clipToBounds;
    private boolean enabled = false;

    public CornerRadii getCornerRadii() {
        return cornerRadii;
    }

    public RectF getBounds(){
        return bounds;
    }

    public float getRadius() {
        return radius;
    }

    public int getColor() {
        return color;
    }

    public float getStrength() {
        return strength;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Stores the value as given with no range check, so -1 can be written back.
     */
    public BlurParams setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public float getElevation() {
        return elevation;
    }

    public BlurParams setElevation(float elevation) {
        this.elevation = elevation;
        return this;
    }

    public int getDownsample() {
        return downsample;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isClipToBounds() {
        return clipToBounds;
    }
}
