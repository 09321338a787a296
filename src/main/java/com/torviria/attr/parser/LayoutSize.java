package com.torviria.attr.parser;

/**
 * Holds a width and height next to the inherited view parameters; both stay 0 until set.
 */
public class LayoutSize extends ViewParams {
    private int width;
    private int height;
    private int hashSeedA = 31;
    private int hashSeedB = 31;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
