/*
 * ViewParams for an ImageView that also holds the src resource id, where 0 means none recorded
 * yet.
 */
package com.torviria.attr.parser;

public class ImageViewAttrs extends ViewParams {
    private int srcResId;
    private int srcFlags = 31;

    public int getSrcResId() {
        return srcResId;
    }

    public void setSrcResId(int srcResId) {
        this.srcResId = srcResId;
    }
}
