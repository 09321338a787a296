/*
 * Web activity that inflates its own title bar and changes the bar's look as the page scrolls.
 * onCreate hides the base title bar and makes the status bar transparent before super.onCreate.
 * initTitleBar then reads tool_bar_color and need_refresh from the intent, inflates the bar and
 * attaches the scroll listener to whichever web view exists. At the top the bar shows barColor
 * with white content; once the page moves it turns white with black content and a divider.
 * statusBarLight records which look is current, so each scroll callback redraws only when the look
 * changes.
 */
package com.vivo.webviewsdk.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.webviewsdk.ResourceIds;
import com.vivo.webviewsdk.ui.webview.BaseWebView;

/**
 * 带自定义title栏的WebActivity
 */
public class ToolBarWebActivity extends BaseWebActivity {
    private View titleBarView;
    private ImageView backIcon;
    private TextView titleText;
    private TextView rightButton;
    /**
     * Color string from the intent. An empty or missing value selects the red color resource;
     * otherwise it must be a format Color.parseColor accepts, such as #RRGGBB.
     */
    private String barColor;
    /**
     * True while the scrolled (white) look is applied. It starts true, but
     * applyTransparentStatusBar in onCreate sets it to false before any scroll, matching the top
     * look that initTitleBar draws.
     */
    private boolean statusBarLight = true;
    private ImageView divider;
    /**
     * Set from the need_refresh extra. It is consulted only when shareEnabled is false, to decide
     * whether to offer a refresh button.
     */
    private boolean needRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setNoTitleBar(true);
        applyTransparentStatusBar();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitleBar() {
        // Without an intent, barColor stays null and needRefresh stays false, which gives the red
        // bar and no refresh button.
        if (getIntent() != null) {
            barColor = getIntent().getStringExtra("tool_bar_color");
            needRefresh = getIntent().getBooleanExtra("need_refresh", false);
        }
        ViewStub viewStub = findViewById(ResourceIds.IdRes.title_bar);
        // A ViewStub can be inflated only once, so this method must run once per activity. The
        // view references below come from the inflated bar.
        titleBarView = viewStub.inflate();
        titleBarView.setBackgroundColor(TextUtils.isEmpty(barColor) ?
                getColor(ResourceIds.ColorRes.webview_sdk_red_color) : Color.parseColor(barColor));
        titleText = titleBarView.findViewById(ResourceIds.IdRes.title_tv);
        divider = titleBarView.findViewById(ResourceIds.IdRes.divider);
        backIcon = titleBarView.findViewById(ResourceIds.IdRes.back_icon);
        rightButton = titleBarView.findViewById(ResourceIds.IdRes.right_button);
        titleText.setText(activityTitle);
        backIcon.setOnClickListener(backClickListener);
        // The v5 web view takes precedence. If neither web view exists, no listener is set and the
        // bar keeps its top look.
        if (v5WebView != null) {
            v5WebView.setOnScrollChangeListener(scrollListener);
        } else if (systemWebView != null) {
            systemWebView.setOnScrollChangeListener(scrollListener);
        }
    }

    @Override
    public void updateTitle(String title) {
        // The bar is inflated after the first intent is read; it then shows activityTitle itself.
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    @Override
    public void updateRightButton() {
        // When shareEnabled is true, the right button becomes the share icon. Otherwise it gets
        // refresh text and action only if need_refresh was set, and is left untouched if not.
        if (shareEnabled) {
            // rightButton is looked up in initTitleBar, which must have run before this method for
            // the field to be set.
            rightButton.setBackground(getDrawable(ResourceIds.DrawableIds.webview_sdk_share_icon));
            rightButton.setOnClickListener(shareClickListener);
        } else {
            if (needRefresh) {
                rightButton.setText(getString(ResourceIds.StringRes.webview_sdk_network_abnormal_try_refresh));
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshWebView();
                    }
                });
            }
        }
    }

    private void applyTransparentStatusBar() {
        final Window window = getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Marks the top look, so the next onScrollMoved switches to the white bar.
        statusBarLight = false;
    }

    private void applyTransparentWhiteStatusBar() {
        final Window window = getWindow();
        // 0x00FFFFFF：alpha 为 0 的白色
        window.setStatusBarColor(16777215);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Marks the scrolled look, so the next onScrollTop restores the colored bar.
        statusBarLight = true;
    }

    /**
     * Scrolled look: white bar, black icon and text, visible divider, and the status bar style
     * from applyTransparentWhiteStatusBar.
     */
    private void showScrolledLook() {
        backIcon.setColorFilter(Color.BLACK);
        titleBarView.setBackgroundColor(Color.WHITE);
        titleText.setTextColor(Color.BLACK);
        rightButton.setTextColor(Color.BLACK);
        applyTransparentWhiteStatusBar();
        divider.setVisibility(View.VISIBLE);
        divider.setBackgroundColor(getResources().getColor(ResourceIds.ColorRes.webview_sdk_divider_color_fos9, null));
    }

    /**
     * Top look: white icon and text over barColor, or red when it is empty, with the divider
     * hidden. This matches what initTitleBar set up.
     */
    private void showTopLook() {
        backIcon.setBackground(getDrawable(ResourceIds.DrawableIds.webview_sdk_ic_title_back_arrow_white));
        backIcon.setColorFilter(Color.WHITE);
        titleText.setTextColor(Color.WHITE);
        rightButton.setTextColor(Color.WHITE);
        titleBarView.setBackgroundColor(TextUtils.isEmpty(barColor) ? getColor(ResourceIds.
                ColorRes.webview_sdk_red_color) : Color.parseColor(barColor));
        applyTransparentStatusBar();
        divider.setVisibility(View.GONE);
    }


    @Override
    public int getShareType() {
        return 1;
    }

    @Override
    public void initViews() {

    }


    // 滚动到顶部时恢复彩色标题栏，滚动后切换为白色标题栏
    private BaseWebView.OnScrollChangeListener scrollListener = new BaseWebView.OnScrollChangeListener() {
        @Override
        public void onScrollTop(int l, int t, int oldl, int oldt) {
            // Redraws only while the scrolled look is on, so repeated top events while already at
            // the top do nothing.
            if (statusBarLight) {
                showTopLook();
            }
        }

        @Override
        public void onScrollMoved(int l, int t, int oldl, int oldt) {
            // Example: after onCreate statusBarLight is false, so the first move draws the white
            // bar and sets the flag to true. Further moves are skipped until onScrollTop restores
            // the top look.
            if (!statusBarLight) {
                showScrolledLook();
            }
        }
    };
}
