/*
 * Shows a centered slogan in a panel behind a web view while the user drags the web view down. The
 * constructor adds one TextView and installs a drag listener. When a drag starts under V5, the
 * listener colors the panel for day or night theme, offsets the text by the page's content top
 * offset, and shows the next slogan from a rotating list loaded lazily from core resources.
 * Position changes send one "brands shown" report per drag, once the web view's top passes the
 * text; release moves the dragged view back to 0,0. When V5Loader.useV5() is false, only fixed
 * colors are applied.
 */
package com.vivo.v5.extension.immersive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.vivo.v5.common.browser.BrowserChecker;
import com.vivo.v5.extension.ReportBrandsInvoker;
import com.vivo.v5.interfaces.extension.ICoreResources;
import com.vivo.v5.webkit.AdapterLoader;
import com.vivo.v5.webkit.V5Loader;
import com.vivo.v5.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImmersiveBrandsPanel extends ImmersivePanel {

    /**
     * Sole child view; its bottom edge minus its bottom padding is the point past which the slogan
     * counts as visible.
     */
    TextView mSloganTextView;
    /**
     * Filled by getSlogans on first use; null means not loaded yet, while an empty list means no
     * slogans are available.
     */
    List<String> mBrandSlogans;
    /**
     * Index of the next slogan to show, wrapped by the list size, so with 3 slogans successive
     * drags show 0, 1, 2, 0.
     */
    int mSloganIndex = 0;
    ICoreResources mV5Resources;
    /**
     * 50 density-independent pixels in pixels, e.g. 100 px at density 2.0.
     */
    int mMaxOffsetDistance;

    public ImmersiveBrandsPanel(Context context) {
        this(context, null);
    }

    public ImmersiveBrandsPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmersiveBrandsPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mSloganTextView = new TextView(context);
        mSloganTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mSloganTextView.setGravity(Gravity.CENTER);

        // 26 dp of vertical padding in pixels; at density 3.0 that is 78 px above and below the
        // text.
        int padding = (int) (26 * context.getResources().getDisplayMetrics().density);
        mSloganTextView.setPadding(0, padding, 0, padding);

        addView(mSloganTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mMaxOffsetDistance = (int) (50 * getContext().getResources().getDisplayMetrics().density);

        setWebViewDragListener(new WebViewDragListener() {
            // Cleared at each drag start so the shown report is sent at most once per drag.
            boolean reportedShown;

            @Override
            public void onWebViewDragged(WebViewDragOperator wvOp) {
                if (wvOp == null || wvOp.getWebView() == null || wvOp.getWebView().isDestroyed()) {
                    return;
                }

                if (V5Loader.useV5()) {
                    WebView webView = wvOp.getWebView();
                    // page theme type 1 is night mode
                    boolean nightMode = webView.getSettings().getExtension().getPageThemeType() == 1;

                    // Both colors are looked up by name in core resources, with the name chosen by
                    // the page theme so the panel matches day or night rendering.
                    int textColor = getWebCoreResources().getColorByName(nightMode ? "brandslogan_text_color_night" : "brandslogan_text_color");
                    int bgColor = getWebCoreResources().getColorByName(nightMode ? "brandslogan_back_color_night" : "brandslogan_back_color");

                    mSloganTextView.setTextColor(textColor);
                    setBackgroundColor(bgColor);

                    if (webView.getExtension() != null) {
                        // Shifts the slogan down by the page's content top offset, placing it
                        // relative to the content rather than the web view's top edge.
                        mSloganTextView.setTranslationY(webView.getExtension().getWebViewEx().getContentTopOffset());
                    }

                    List<String> slogans = getSlogans();
                    // Skips the text update for an empty list, since size 0 is never greater than
                    // the index.
                    if (slogans.size() > mSloganIndex) {
                        String slogan = slogans.get(mSloganIndex);
                        mSloganTextView.setText(slogan);

                        // Advances and wraps the index so the next drag shows the following
                        // slogan.
                        mSloganIndex++;
                        mSloganIndex = mSloganIndex % slogans.size();
                    }
                    reportedShown = false;
                } else {
                    // Without V5 the text gets a fixed gray color and the panel a fixed light
                    // background; no slogan is set and reportedShown is not reset.
                    mSloganTextView.setTextColor(Color.parseColor("#AAAAAA"));
                    setBackgroundColor(Color.parseColor("#F7F7F7"));
                }
            }

            @Override
            public void onWebViewReleased(WebViewDragOperator wvOp) {
                if (wvOp == null || wvOp.getWebView() == null || wvOp.getWebView().isDestroyed()) {
                    return;
                }
                // Moves the dragged view back to the origin with smooth movement.
                wvOp.setDraggedViewAt(0, 0, true);
            }

            @Override
            public void onWebViewPositionChanged(WebViewDragOperator wvOp, int left, int top,
                    int dx, int dy) {
                if (wvOp == null || wvOp.getWebView() == null || wvOp.getWebView().isDestroyed()) {
                    return;
                }

                // Reports only once the web view's top reaches the text's bottom minus its
                // padding; e.g. a view bottom of 200 with 78 px padding needs top of at least 122.
                if (mSloganTextView == null || top < mSloganTextView.getBottom() - mSloganTextView.getPaddingBottom()) {
                    return;
                }

                if (!V5Loader.useV5()) {
                    return;
                }

                if (reportedShown) {
                    return;
                }

                WebView webView = wvOp.getWebView();
                if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
                    String url = webView.getUrl();
                    // The reflective method handle is resolved on first use and kept in a static
                    // field shared by every panel.
                    if (ReportBrandsInvoker.reportBrandsShown == null) {
                        ReportBrandsInvoker.reportBrandsShown = AdapterLoader.loadAdapter("extension.ReportManagerAdapter")
                                .method("reportBrandsShown", new Class[]{String.class});
                    }
                    ReportBrandsInvoker.reportBrandsShown.invoke(new Object[]{url});
                }
                // Set even when the URL is empty, so an empty URL means no report for the rest of
                // this drag.
                reportedShown = true;
            }
        });
    }

    /**
     * Picks the browser or common slogan array by BrowserChecker.isBrowser; without V5 it returns
     * early and leaves mBrandSlogans null.
     */
    private void loadBrandSlogansIfNeed() {
        if (!V5Loader.useV5()) {
            return;
        }

        ICoreResources webCoreResources = getWebCoreResources();
        String[] slogansArray;
        if (BrowserChecker.isBrowser()) {
            slogansArray = webCoreResources.getStringArrayByName("brands_slogans_browser");
        } else {
            slogansArray = webCoreResources.getStringArrayByName("brands_slogans_common");
        }
        if (slogansArray != null) {
            // Arrays.asList gives a fixed-size list backed by the returned array.
            mBrandSlogans = Arrays.asList(slogansArray);
        } else {
            mBrandSlogans = new ArrayList<>();
        }
        // A reload restarts the rotation at the first slogan.
        mSloganIndex = 0;
    }

    /**
     * Loads on the first call only; it is called only from the V5 branch, where loading always
     * leaves a non-null list.
     */
    private List<String> getSlogans() {
        if (mBrandSlogans == null) {
            loadBrandSlogansIfNeed();
        }
        return mBrandSlogans;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Fetches core resources once and caches them; a null result is not cached, so the fetch is
     * retried on the next call.
     */
    protected ICoreResources getWebCoreResources() {
        if (mV5Resources != null) {
            return mV5Resources;
        }

        mV5Resources = AdapterLoader.getCoreResources();
        return mV5Resources;
    }

}
