package com.vivo.webviewsdk.ui.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.v5.webkit.WebView;
import com.vivo.webviewsdk.OperationWebViewSdk;

/**
 * Abstract base for the V5 web view. It forwards scroll changes to one optional listener and may
 * add a progress bar.
 */
public abstract class BaseWebView extends WebView {
    private WebProgressBar progressBar;
    private OnScrollChangeListener scrollListener;

    public BaseWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * configureWebView runs before the progress bar is added. The bar exists only when the SDK's
     * isProgressBarHidden() is false, so getProgressBar can return null.
     */
    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureWebView(this);
        if(!OperationWebViewSdk.getExistingInstance().isProgressBarHidden()){
            progressBar = new WebProgressBar(context);
            addView(progressBar);
        }
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialized and must not rely on them.
     */
    protected abstract void configureWebView(WebView webView);

    public interface OnScrollChangeListener {
        /**
         * @param scrollX    horizental offset
         * @param top        vertical offset
         * @param oldScrollX old horizental offset
         * @param oldTop     old vertival offset
         * @hide
         */
        void onScrollTop(int scrollX, int top, int oldScrollX,
                              int oldTop);

        /**
         * @param scrollX    horizental offset
         * @param top        vertical offset
         * @param oldScrollX old horizental offset
         * @param oldTop     old vertival offset
         * @hide
         */
        void onScrollMoved(int scrollX, int top, int oldScrollX,
                                int oldTop);
    }

    public WebProgressBar getProgressBar(){
        return progressBar;
    }

    public void setBlockImage(boolean isBlockImage){
        getSettings().setBlockNetworkImage(isBlockImage);
    }

    /**
     * V5 performance enhanced, you need to overwrite the onScrollChangedCompat method for page scrolling listening
     */
    @Override
    protected void onScrollChangedCompat(int scrollX, int top, int oldScrollX,
                                         int oldTop) {
        super.onScrollChangedCompat(scrollX, top, oldScrollX, oldTop);
        if (null == scrollListener) {
            return;
        }
        // Only a top offset of exactly 0 reports onScrollTop; any other offset reports
        // onScrollMoved.
        if (top == 0) {
            scrollListener.onScrollTop(scrollX, top, oldScrollX, oldTop);
        } else {
            scrollListener.onScrollMoved(scrollX, top, oldScrollX, oldTop);
        }
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    /**
     * scroll listener
     *
     * @param mWebListener
     * @hide
     */
    public void setOnScrollChangeListener(OnScrollChangeListener mWebListener) {
        scrollListener = mWebListener;
    }
}
