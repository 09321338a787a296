/*
 * Holds the string keys that name global setting entries. Each constant is only a literal, so the
 * code that reads it decides what it controls, and the value must match that reader's spelling
 * exactly.
 */
package com.vivo.v5.extension;

public final class GlobalSettingKeys {
    /**
     * Keys for the Android version, browser version and product model, plus an animation black
     * list.
     */
    public static final String ANDROID_VERSION_INFO = "android_version";
    public static final String BROWSER_VERSION_INFO = "browser_version";
    public static final String PRODUCT_MODEL_INFO = "product_model";
    public static final String ANIMATION_BLACK_LIST = "animation_black_list";
    // OpenLinkInNewWebView的黑名单ＵＲＬ
    public static final String OPEN_LINK_BLACK_HOST = "open_link_black_host";
    // 固定广告开关
    public static final String FIXED_ABLE = "ad_fixed_able";
    // 固定广告规则
    public static final String FIXED_RULE = "ad_fixed";
    // 固定广告白名单类型
    public static final String FIXED_WHITE_LIST_TYPE = "ad_fixed_white_list_type";
    // 固定广告白名单统计方式
    public static final String FIXED_WHITE_LIST_STATISTICS = "ad_fixed_white_list_statistics";
    // wifi认证开关
    public static final String WIFI_AUTH_ENABLED= "wifi_auth";
    // 阅读模式域名名单开关
    public static final String READ_MODE_HOST_LIST_ENABLE = "reader_mode_host_list_enable";
    //  阅读模式域名名单
    public static final String READ_MODE_HOST_LIST = "reader_mode_host_list";
    //  指定的UA
    public static final String SPEC_USER_AGENT = "user_agent";
    /**
     * Keys whose names mark them as debug-only media player type and video view style.
     */
    public static final String MEDIA_PLAYER_TYPE_IN_DEBUG = "media_player_type_in_debug";
    public static final String VIDEO_VIEW_STYLE_IN_DEBUG = "video_view_style_in_debug";
}
