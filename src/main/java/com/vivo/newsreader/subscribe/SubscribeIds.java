/*
 * Re-exports resource ids from this package's generated R class under two static holders: Id for
 * view ids and tab for string ids used as tab titles. Callers write SubscribeIds.Id.x or
 * SubscribeIds.tab.x. Neither holder has state or methods. Each field is a static final int taken
 * from the R field of the same name, so the two hold the same value at runtime.
 */
package com.vivo.newsreader.subscribe;

/**
 * The resource ids the subscribe bindings and tab lists name through this holder; each is the id
 * aapt gave the resource.
 */
public final class SubscribeIds {
    /**
     * Each name matches a layout id one to one. Renaming or deleting an id in the layouts makes
     * the matching line here fail to compile, so this holder must be edited together with the
     * layouts.
     */
    public static final class Id {
        /**
         * R is unqualified, so it resolves to com.vivo.newsreader.subscribe.R. If that R field is
         * a compile-time constant, this field is one too, and its value is copied into callers at
         * compile time, so callers must be rebuilt when ids change.
         */
        public static final int article_footer_loading_iv = R.id.article_footer_loading_iv;
        public static final int article_footer_loading_tv_tip = R.id.article_footer_loading_tv_tip;
        public static final int article_graphic_iv_pic = R.id.article_graphic_iv_pic;
        public static final int article_graphic_tv_date = R.id.article_graphic_tv_date;
        public static final int article_graphic_tv_title = R.id.article_graphic_tv_title;
        public static final int article_header_refresh_iv = R.id.article_header_refresh_iv;
        public static final int article_header_tv_btn = R.id.article_header_tv_btn;
        public static final int article_pain_text_content = R.id.article_pain_text_content;
        public static final int article_pain_text_fl = R.id.article_pain_text_fl;
        public static final int article_pain_text_iv_first_mark = R.id.article_pain_text_iv_first_mark;
        public static final int article_pain_text_iv_last_mark = R.id.article_pain_text_iv_last_mark;
        public static final int article_pain_text_tv_date = R.id.article_pain_text_tv_date;
        public static final int article_pain_text_tv_title = R.id.article_pain_text_tv_title;
        /**
         * Fields are in alphabetical order by name in both holders. The order has no effect at
         * runtime, since callers reach each field by name, not by position.
         */
        public static final int author_custom_tab_parent = R.id.author_custom_tab_parent;
        public static final int author_head_info = R.id.author_head_info;
        public static final int author_home_line = R.id.author_home_line;
        public static final int author_home_recyclerview = R.id.author_home_recyclerview;
        public static final int author_home_space = R.id.author_home_space;
        public static final int author_home_splash_enter_view = R.id.author_home_splash_enter_view;
        public static final int author_home_swipe_refresh = R.id.author_home_swipe_refresh;
        public static final int author_homepage_video_iv_pic = R.id.author_homepage_video_iv_pic;
        public static final int author_homepage_video_tv_time = R.id.author_homepage_video_tv_time;
        public static final int author_homepage_video_tv_title = R.id.author_homepage_video_tv_title;
        public static final int author_horizontal_navigation_bar = R.id.author_horizontal_navigation_bar;
        public static final int author_info = R.id.author_info;
        public static final int author_info_des = R.id.author_info_des;
        public static final int author_info_head = R.id.author_info_head;
        public static final int author_info_linear = R.id.author_info_linear;
        public static final int author_info_subscribe_asv = R.id.author_info_subscribe_asv;
        public static final int author_info_subscribe_tv = R.id.author_info_subscribe_tv;
        public static final int author_info_title = R.id.author_info_title;
        public static final int author_line = R.id.author_line;
        public static final int author_nested_scroll = R.id.author_nested_scroll;
        public static final int author_title_bar = R.id.author_title_bar;
        public static final int author_viewpager = R.id.author_viewpager;
        public static final int divider = R.id.divider;
        public static final int error_layout = R.id.error_layout;
        public static final int image_mask = R.id.image_mask;
        public static final int image_shot = R.id.image_shot;
        public static final int iv_back = R.id.iv_back;
        public static final int subscribe_channel_recyclerview = R.id.subscribe_channel_recyclerview;
        public static final int subscribe_channel_swipe_refresh = R.id.subscribe_channel_swipe_refresh;
        public static final int subscribe_pull_recyclerview = R.id.subscribe_pull_recyclerview;
    }

    /** Tab titles (string resources). */
    public static final class tab {
        /**
         * These are string resource ids, not text. Pass one to Context.getString or
         * TextView.setText(int) to get the title, which then follows the device locale. Passing it
         * through String.valueOf to setText(CharSequence) would show the number instead.
         */
        public static final int bottom_tab_article = R.string.bottom_tab_article;
        public static final int bottom_tab_video = R.string.bottom_tab_video;
        public static final int subscribe_tab_recommend = R.string.subscribe_tab_recommend;
        public static final int top_tab_entertainment = R.string.top_tab_entertainment;
        public static final int top_tab_finance = R.string.top_tab_finance;
        public static final int top_tab_life = R.string.top_tab_life;
        public static final int top_tab_society = R.string.top_tab_society;
        public static final int top_tab_technology = R.string.top_tab_technology;
    }
}
