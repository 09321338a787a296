/*
 * A FrameLayout base that holds one WebViewDragListener and declares the two contracts used while
 * a web view is dragged over the panel. The listener gets callbacks for drag start, position
 * changes and release, each with an operator that returns the web view and the dragged view and
 * can move the dragged view. The panel only stores the listener and calls none of the callbacks
 * itself.
 */
package com.vivo.v5.extension.immersive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.v5.webkit.WebView;

public class ImmersivePanel extends FrameLayout {
    /**
     * Null until set; setWebViewDragListener replaces any earlier listener.
     */
    WebViewDragListener mDragListener;

    public ImmersivePanel(Context context) {
        this(context, null);
    }

    public ImmersivePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmersivePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WebViewDragListener getWebViewDragListener() {
        return mDragListener;
    }

    public void setWebViewDragListener(WebViewDragListener dragListener) {
        mDragListener = dragListener;
    }

    /**
     * ImmersiveBrandsPanel's implementation ignores every callback whose operator or web view is
     * null or destroyed.
     */
    public interface WebViewDragListener {
        public void onWebViewDragged(WebViewDragOperator wvOp);

        /**
         * offset change
         */
        public void onWebViewPositionChanged(WebViewDragOperator wvOp, int left, int top, int dx,
                int dy);

        /**
         * reset
         */
        public void onWebViewReleased(WebViewDragOperator wvOp);
    }

    /**
     * Passed to each listener callback; calling setDraggedViewAt(0, 0, true) is how a release
     * returns the dragged view to its origin.
     */
    public interface WebViewDragOperator {
        /**
         * get webview
         *
         * @return webview instance
         */
        public WebView getWebView();

        /**
         * get the dragged view
         *
         * @return dragged view instance
         */
        public View getDraggedView();

        /**
         * move the dragged view
         */
        public void setDraggedViewAt(int left, int top, boolean smooth);
    }
}
