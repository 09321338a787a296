/*
 * Mutable snapshot of window and device measurements; each setter returns this so
 * ResponsiveCalculator can chain calls. Only the five category fields take part in copyFrom and in
 * ResponsiveController's comparison. romCategory, category and model have no setter here, so they
 * stay 0 unless their public fields are written.
 */
package com.torviria.widget.responsive;

import android.view.Display;

public class ResponsiveState {
    public int windowCategory;
    public int deviceCategory;
    public int romCategory;
    public int category;
    public int model;
    /**
     * Display reference as given; copyFrom does not copy it.
     */
    public Display display;
    public int sizePercent;
    public int rotation;
    /**
     * Holds the value from setOrientationType, which ResponsiveCalculator sets to 1 or 2.
     */
    public int orientation;
    public int windowWidth;
    public int windowHeight;
    public GridSystem gridSystem;

    public int getWindowCategory() {
        return this.windowCategory;
    }

    public int getDeviceCategory() {
        return this.deviceCategory;
    }

    public int getRomCategory() {
        return this.romCategory;
    }

    public int getCategory() {
        return this.category;
    }

    public int getModel() {
        return this.model;
    }

    public ResponsiveState setWindowCategory(int windowCategory) {
        this.windowCategory = windowCategory;
        return this;
    }

    public ResponsiveState setDeviceCategory(int deviceCategory) {
        this.deviceCategory = deviceCategory;
        return this;
    }

    public ResponsiveState setDisplay(Display display) {
        this.display = display;
        return this;
    }

    public ResponsiveState setSizePercent(int sizePercent) {
        this.sizePercent = sizePercent;
        return this;
    }

    public ResponsiveState setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    public ResponsiveState setOrientationType(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public ResponsiveState setWindowWidth(int windowWidth) {
        this.windowWidth = windowWidth;
        // Each width set through this setter builds a new GridSystem from the provider, so the
        // grid stays in step with that width.
        gridSystem = GridSystemProvider.getInstance().getGridSystem(windowWidth);
        return this;
    }

    public ResponsiveState setWindowHeight(int windowHeight) {
        this.windowHeight = windowHeight;
        return this;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        // Only positive values are printed, so zero categories and widths drop out of the text.
        if (this.windowCategory > 0) {
            sb.append(" window = ");
            sb.append(this.windowCategory);
        }

        if (this.deviceCategory > 0) {
            sb.append(", device = ");
            sb.append(this.deviceCategory);
        }

        if (this.romCategory > 0) {
            sb.append(", rom = ");
            sb.append(this.romCategory);
        }

        if (this.category > 0) {
            sb.append(", category = ");
            sb.append(this.category);
        }

        if (this.model > 0) {
            sb.append(", model = ");
            sb.append(this.model);
        }

        if (this.windowWidth > 0) {
            sb.append(", windowWidth = ");
            sb.append(this.windowWidth);
        }

        if (gridSystem != null) {
            sb.append(", gridSystem = ");
            sb.append(gridSystem.toString());
        }

        sb.append('}');
        String bounds = sb.toString();
        sb.setLength(0);
        return bounds;
    }

    /**
     * Copies only the five category fields, and a null state leaves this unchanged. Display,
     * sizes, rotation and gridSystem are not copied.
     */
    public void copyFrom(ResponsiveState state) {
        if (state != null) {
            this.windowCategory = state.getWindowCategory();
            this.deviceCategory = state.getDeviceCategory();
            this.romCategory = state.getRomCategory();
            this.category = state.getCategory();
            this.model = state.getModel();
        }

    }
}
