/*
 * Copies selected entries of the app's R class into grouped constants, so SDK code refers to
 * ResourceIds rather than to R directly. Each field takes the value of the R entry with the same
 * name, so renaming or deleting a resource breaks compilation here first.
 */
package com.vivo.webviewsdk;

import com.vivo.newsreader.R;

/**
 * The web SDK's resource ids, from the app's resource table.
 */
public final class ResourceIds {

    /**
     * View ids looked up in the SDK's layouts; each comes from R.id under the same name.
     */
    public static final class IdRes {
        public static final int back_icon = R.id.back_icon;
        public static final int close_button = R.id.close_button;
        public static final int container = R.id.container;
        public static final int divider = R.id.divider;
        public static final int invalid_url_tv = R.id.invalid_url_tv;
        /**
         * layout_webview and container are separate ids, so each needs its own matching view in a
         * layout.
         */
        public static final int layout_webview = R.id.layout_webview;
        public static final int net_work_error_container = R.id.net_work_error_container;
        public static final int network_error_img = R.id.network_error_img;
        public static final int network_error_layout_refresh = R.id.network_error_layout_refresh;
        public static final int network_error_layout_setting = R.id.network_error_layout_setting;
        public static final int network_error_layout_tip = R.id.network_error_layout_tip;
        /**
         * Taken from R.id like the rest; its own layout is not listed among LayoutRes.
         */
        public static final int news_detail_invalid_url_stub = R.id.news_detail_invalid_url_stub;
        public static final int right_button = R.id.right_button;
        public static final int set_titlebar = R.id.set_titlebar;
        public static final int swipe_refresh = R.id.swipe_refresh;
        public static final int title_bar = R.id.title_bar;
        public static final int title_tv = R.id.title_tv;
    }

    /**
     * Layout ids from R.layout; each name here matches a layout resource of the same name.
     */
    public static final class LayoutRes {
        public static final int webview_sdk_base_web_activity_layout = R.layout.webview_sdk_base_web_activity_layout;
        public static final int webview_sdk_network_error_layout = R.layout.webview_sdk_network_error_layout;
        /**
         * Shares its text with the set_titlebar view id, but one comes from R.layout and the other
         * from R.id, so the values differ.
         */
        public static final int webview_sdk_set_titlebar = R.layout.webview_sdk_set_titlebar;
    }

    /**
     * String ids from R.string, all carrying the webview_sdk_ prefix so they don't clash with the
     * app's own strings.
     */
    public static final class StringRes {
        public static final int webview_sdk_network_abnormal_check_setting = R.string.webview_sdk_network_abnormal_check_setting;
        public static final int webview_sdk_network_abnormal_connect_network = R.string.webview_sdk_network_abnormal_connect_network;
        /**
         * The status_..._text group pairs with the status_..._image drawables below by their
         * shared name parts.
         */
        public static final int webview_sdk_network_abnormal_status_bg_download_text = R.string.webview_sdk_network_abnormal_status_bg_download_text;
        public static final int webview_sdk_network_abnormal_status_limit_speed_text = R.string.webview_sdk_network_abnormal_status_limit_speed_text;
        public static final int webview_sdk_network_abnormal_status_not_confirm_text = R.string.webview_sdk_network_abnormal_status_not_confirm_text;
        public static final int webview_sdk_network_abnormal_status_signal_strength_text = R.string.webview_sdk_network_abnormal_status_signal_strength_text;
        public static final int webview_sdk_network_abnormal_status_unstable_text = R.string.webview_sdk_network_abnormal_status_unstable_text;
        public static final int webview_sdk_network_abnormal_status_wlan_not_work_text = R.string.webview_sdk_network_abnormal_status_wlan_not_work_text;
        public static final int webview_sdk_network_abnormal_status_wlan_weak_text = R.string.webview_sdk_network_abnormal_status_wlan_weak_text;
        public static final int webview_sdk_network_abnormal_try_refresh = R.string.webview_sdk_network_abnormal_try_refresh;
        public static final int webview_sdk_network_abnormal_try_refresh_or_check_setting = R.string.webview_sdk_network_abnormal_try_refresh_or_check_setting;
        public static final int webview_sdk_not_connected_to_network = R.string.webview_sdk_not_connected_to_network;
        public static final int webview_sdk_not_connected_to_network_to_try = R.string.webview_sdk_not_connected_to_network_to_try;
    }

    /**
     * Drawable ids from R.drawable, also under the webview_sdk_ prefix.
     */
    public static final class DrawableIds {
        public static final int webview_sdk_default_icon = R.drawable.webview_sdk_default_icon;
        public static final int webview_sdk_ic_title_back_arrow_white = R.drawable.webview_sdk_ic_title_back_arrow_white;
        public static final int webview_sdk_network_abnormal_status_error_image = R.drawable.webview_sdk_network_abnormal_status_error_image;
        public static final int webview_sdk_network_abnormal_status_slow_image = R.drawable.webview_sdk_network_abnormal_status_slow_image;
        public static final int webview_sdk_network_abnormal_status_wlan_not_confirm_image = R.drawable.webview_sdk_network_abnormal_status_wlan_not_confirm_image;
        public static final int webview_sdk_network_abnormal_status_wlan_not_work_image = R.drawable.webview_sdk_network_abnormal_status_wlan_not_work_image;
        public static final int webview_sdk_network_abnormal_status_wlan_signal_weak_image = R.drawable.webview_sdk_network_abnormal_status_wlan_signal_weak_image;
        public static final int webview_sdk_network_error_svg = R.drawable.webview_sdk_network_error_svg;
        public static final int webview_sdk_share_icon = R.drawable.webview_sdk_share_icon;
        /**
         * The three webprogress drawables are kept as three separate ids.
         */
        public static final int webview_sdk_webprogress_head = R.drawable.webview_sdk_webprogress_head;
        public static final int webview_sdk_webprogress_highlight = R.drawable.webview_sdk_webprogress_highlight;
        public static final int webview_sdk_webprogress_tail = R.drawable.webview_sdk_webprogress_tail;
    }

    /**
     * Color ids from R.color.
     */
    public static final class ColorRes {
        public static final int webview_sdk_divider_color_fos9 = R.color.webview_sdk_divider_color_fos9;
        public static final int webview_sdk_red_color = R.color.webview_sdk_red_color;
        public static final int webview_sdk_refresh_top_text = R.color.webview_sdk_refresh_top_text;
    }

    /**
     * Style ids from R.style. The underscores in these names follow how R turns dots in style
     * names into Java identifiers.
     */
    public static final class StyleRes {
        public static final int Theme_vivo_hasTitlebar = R.style.Theme_vivo_hasTitlebar;
        public static final int Theme_vivo_noTitlebar = R.style.Theme_vivo_noTitlebar;
    }
}
