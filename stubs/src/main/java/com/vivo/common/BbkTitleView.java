/*
 * Builds a horizontal, vertically centred row of a left button, a centre title that takes the
 * leftover width and a right button; both buttons start gone until their show method is called,
 * and setLeftButtonIcon reacts only to TITLE_BTN_BACK, by labelling the left button "<".
 */
package com.vivo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the phone ROM's title bar widget (part of the device's framework, not of this
 * build): a row with a left button, the centred title and a right button, the buttons hidden until
 * shown.
 */
public class BbkTitleView extends LinearLayout {
    public static final int TITLE_BTN_BACK = 2;

    private final Button leftButton;
    private final TextView centerView;
    private final Button rightButton;

    public BbkTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftButton = new Button(context);
        leftButton.setVisibility(GONE);
        centerView = new TextView(context);
        centerView.setGravity(Gravity.CENTER);
        centerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        rightButton = new Button(context);
        rightButton.setVisibility(GONE);
        addView(leftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(centerView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * TITLE_BTN_BACK makes the left button a back button.
     */
    public void setLeftButtonIcon(int type) {
        if (type == TITLE_BTN_BACK) {
            leftButton.setText("<");
        }
    }

    public void showLeftButton() {
        leftButton.setVisibility(VISIBLE);
    }

    public void setLeftButtonClickListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setCenterText(CharSequence text) {
        centerView.setText(text);
    }

    public CharSequence getCenterText() {
        return centerView.getText();
    }

    public void setOnTitleClickListener(OnClickListener listener) {
        centerView.setOnClickListener(listener);
    }

    public void showRightButton() {
        rightButton.setVisibility(VISIBLE);
    }

    public Button getRightButton() {
        return rightButton;
    }

    public void setRightButtonClickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }
}
