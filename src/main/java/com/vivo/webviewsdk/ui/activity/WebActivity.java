/*
 * Web activity whose URL and options come from the launching intent. onCreate takes the URL from a
 * customAppUri extra, the intent data's url parameter or a resUrl extra, checked in that order. It
 * may then read a vivo_app_conf JSON parameter of that URL to set title-bar visibility, status-bar
 * style and the share, swipe-refresh and nav-bar flags. All of these are resolved before
 * super.onCreate, and the status-bar style is applied after it. The title-bar methods act only
 * when hideBar is 0 and the title view exists.
 */
package com.vivo.webviewsdk.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.vivo.webviewsdk.ResourceIds;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseWebActivity {

    /**
     * Defaults to 1. Once vivo_app_conf parses, a missing sys_bar_style reads as 0 through optInt,
     * which selects the fully transparent style.
     */
    private int sysBarStyle = 1;
    /**
     * 0 means the title bar is shown and wired up. It is set only from vivo_app_conf, where 1
     * hides the bar.
     */
    private int hideBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent activityIntent = getIntent();
        if (activityIntent != null) {
            String customAppUri = activityIntent.getStringExtra("customAppUri");
            // customAppUri takes priority over intent data and extras, and only its url parameter
            // is read. The flags keep their earlier values unless vivo_app_conf sets them.
            if (!TextUtils.isEmpty(customAppUri)) {
                Uri uri = Uri.parse(customAppUri);
                sourceUrl = uri.getQueryParameter("url");
            } else if (activityIntent.getData() != null) {
                sourceUrl = activityIntent.getData().getQueryParameter("url");
                // A data parameter turns a flag on only when it parses to exactly 1. For example,
                // is_share=1 or is_share=01 gives true, while is_share=true gives false.
                shareEnabled = !TextUtils.isEmpty(activityIntent.getData().getQueryParameter("is_share")) &&
                        isQueryFlagOn(activityIntent.getData().getQueryParameter("is_share"));
                swipeRefreshEnabled = !TextUtils.isEmpty(activityIntent.getData().getQueryParameter
                        ("enable_swipe_refresh")) && isQueryFlagOn(activityIntent.
                        getData().getQueryParameter("enable_swipe_refresh"));
                navPaddingEnabled = !TextUtils.isEmpty(activityIntent.getData().
                        getQueryParameter("enable_adjust_nav_bar")) &&
                        isQueryFlagOn(activityIntent.getData().getQueryParameter("enable_adjust_nav_bar"));
            } else {
                sourceUrl = activityIntent.getStringExtra("resUrl");
                // A missing extra reads as -1, so only an explicit 1 turns the flag on.
                shareEnabled = activityIntent.getIntExtra("is_share", -1) == 1;
                swipeRefreshEnabled = activityIntent.getIntExtra("enable_swipe_refresh", -1) == 1;
                navPaddingEnabled = activityIntent.getIntExtra("enable_adjust_nav_bar", -1) == 1;
            }
            // vivo_app_conf is a JSON object carried as a query parameter of the page URL itself,
            // for example url?vivo_app_conf={"hide_bar":1}.
            if (!TextUtils.isEmpty(sourceUrl)) {
                String vivoAppConf = Uri.parse(sourceUrl).getQueryParameter("vivo_app_conf");
                try {
                    if (!TextUtils.isEmpty(vivoAppConf)) {
                        // Invalid JSON throws here before any field changes. The catch therefore
                        // leaves hideBar, sysBarStyle and the flags as the earlier branches set
                        // them.
                        JSONObject jsonObject = new JSONObject(vivoAppConf);
                        hideBar = jsonObject.optInt("hide_bar");
                        sysBarStyle = jsonObject.optInt("sys_bar_style");
                        // 优先级：Intent extra > Intent data 参数 > vivo_app_conf
                        if (activityIntent.getIntExtra("enable_swipe_refresh", -1) != -1) {
                            swipeRefreshEnabled = activityIntent.getIntExtra("enable_swipe_refresh", -1) == 1;
                        } else if (activityIntent.getData() != null &&
                                !TextUtils.isEmpty(activityIntent.getData().getQueryParameter("enable_swipe_refresh"))
                        ) {
                            swipeRefreshEnabled = isQueryFlagOn(activityIntent.getData().
                                    getQueryParameter("enable_swipe_refresh"));
                        } else {
                            // A key missing from the JSON reads as 0 through optInt, so the flag
                            // is off.
                            swipeRefreshEnabled = jsonObject.optInt("enable_swipe_refresh") == 1;
                        }

                        // Example: an is_share extra of 0, with is_share=1 in the data and in the
                        // JSON, gives false, because any extra other than -1 decides first.
                        if (activityIntent.getIntExtra("is_share", -1) != -1) {
                            shareEnabled = activityIntent.getIntExtra("is_share", -1) == 1;
                        } else if (activityIntent.getData() != null &&
                                !TextUtils.isEmpty(activityIntent.getData().getQueryParameter("is_share"))
                        ) {
                            shareEnabled = isQueryFlagOn(activityIntent.getData().
                                    getQueryParameter("is_share"));
                        } else {
                            shareEnabled = jsonObject.optInt("is_share") == 1;
                        }

                        if (activityIntent.getIntExtra("enable_adjust_nav_bar", -1) != -1) {
                            navPaddingEnabled = activityIntent.getIntExtra("enable_adjust_nav_bar", -1) == 1;
                        } else if (activityIntent.getData() != null &&
                                !TextUtils.isEmpty(activityIntent.getData().getQueryParameter("enable_adjust_nav_bar"))
                        ) {
                            navPaddingEnabled = isQueryFlagOn(activityIntent.getData().
                                    getQueryParameter("enable_adjust_nav_bar"));
                        } else {
                            navPaddingEnabled = jsonObject.optInt("enable_adjust_nav_bar") == 1;
                        }
                        // Called only when vivo_app_conf is present and parses, and before
                        // super.onCreate; otherwise this class never calls setNoTitleBar.
                        setNoTitleBar(hideBar == 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        super.onCreate(savedInstanceState);
        // Style 1, which is also the default, picks applyTransparentWhiteStatusBar. Any other value
        // picks the fully transparent style.
        if (sysBarStyle == 1) {
            applyTransparentWhiteStatusBar();
        } else {
            applyTransparentStatusBar();
        }
    }

    @Override
    public void initTitleBar() {
        if (hideBar == 0 && getTitleView() != null) {
            getTitleView().setLeftButtonClickListener(backClickListener);
        }
    }

    @Override
    public void updateTitle(String title) {
        if (hideBar == 0 && getTitleView() != null) {
            getTitleView().setCenterText(title);
            // Tapping the title scrolls the page back to its top. The listener is replaced on
            // every title update.
            getTitleView().setOnTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (v5WebView != null) {
                        v5WebView.scrollTo(0, 0);
                    } else if (systemWebView != null) {
                        systemWebView.scrollTo(0, 0);
                    }
                }
            });
        }
    }

    @Override
    public void updateRightButton() {
        // The share button appears only when the title bar is shown and shareEnabled resolved to
        // true in onCreate.
        if (hideBar == 0 && getTitleView() != null && shareEnabled) {
            getTitleView().showRightButton();
            getTitleView().getRightButton().setBackgroundResource(ResourceIds.DrawableIds.webview_sdk_share_icon);
            getTitleView().setRightButtonClickListener(shareClickListener);
        }
    }

    @Override
    public void initViews() {
        if (hideBar == 0 && getTitleView() != null) {
            // This only sets the click handler. The button becomes visible only through
            // updateRightButton, and only when shareEnabled is true.
            getTitleView().setRightButtonClickListener(shareClickListener);
        }
    }

    private void applyTransparentStatusBar() {
        final Window window = getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    private void applyTransparentWhiteStatusBar() {
        final Window window = getWindow();
        // 0x00FFFFFF：alpha 为 0 的白色
        window.setStatusBarColor(16777215);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public int getShareType() {
        return 1;
    }

    /**
     * Parses the whole string as a decimal int. "1" and "01" give true; "0", "true", " 1" and null
     * give false, because parseInt returns 0 for "0" and throws NumberFormatException for the
     * others.
     */
    private static boolean isQueryFlagOn(String value) {
        try {
            return Integer.parseInt(value) == 1;
        } catch (NumberFormatException e) {
            return false;
        }
    }

}
