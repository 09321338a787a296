/*
 * An ImageView that dims itself to 30% opacity while pressed and goes back to full opacity when
 * the touch ends, leaving click handling to the base class.
 */
package com.vivo.webviewsdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 自定义ImageView 用于设置点击时改变透明度的效果
 **/
public class ClickableImageViewAlpha extends ImageView {

    private Context context;

    public ClickableImageViewAlpha(Context context) {
        this(context, null);
        this.context = context;
    }

    public ClickableImageViewAlpha(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // ACTION_CANCEL also restores opacity, so a gesture taken over by a parent does not leave
        // the image dimmed; returning super's result keeps clicks working.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                setAlpha(0.3f);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                setAlpha(1f);
                break;
            }
        }

        return super.onTouchEvent(event);
    }
}
