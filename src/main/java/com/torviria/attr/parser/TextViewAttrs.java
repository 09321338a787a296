package com.torviria.attr.parser;

/**
 * Params created for a TextView: its textColor and textSize ids; both stay 0 until set.
 */
public class TextViewAttrs extends ViewParams {
    private int textColorResId;
    private int textSizeResId;
    private int textColorFlags = 31;
    private int textSizeFlags = 31;

    public int getTextColorResId() {
        return textColorResId;
    }

    public void setTextColorResId(int textColorResId) {
        this.textColorResId = textColorResId;
    }

    public int getTextSizeResId() {
        return textSizeResId;
    }

    public void setTextSizeResId(int textSizeResId) {
        this.textSizeResId = textSizeResId;
    }
}
