package com.vivo.newsreader.article;

/**
 * Named handles to the article part's resources, grouped by resource type. Each value is the
 * matching field of the generated {@link R}, so the table always follows the resource files.
 * Only the names the code reads are listed.
 */
public final class ArticleResources {
    private ArticleResources() {
    }

    public static final class id {
        public static final int article_detail_webview_container = R.id.article_detail_webview_container;
        public static final int article_read = R.id.article_read;
        public static final int click_close = R.id.click_close;
        public static final int collect = R.id.collect;
        public static final int detail_continue_reading_lable_view = R.id.detail_continue_reading_lable_view;
        public static final int detail_splash_enter_view = R.id.detail_splash_enter_view;
        public static final int error_layout = R.id.error_layout;
        public static final int fontsize_end = R.id.fontsize_end;
        public static final int fontsize_start = R.id.fontsize_start;
        public static final int iv_loading = R.id.iv_loading;
        public static final int panel_container = R.id.panel_container;
        public static final int share = R.id.share;
        public static final int show_bg_seek = R.id.show_bg_seek;
        public static final int show_font_seek = R.id.show_font_seek;
        public static final int show_font_seek_container = R.id.show_font_seek_container;
        public static final int show_texture_seek_container = R.id.show_texture_seek_container;
        public static final int title_arrow = R.id.title_arrow;
        public static final int title_layout = R.id.title_layout;
        public static final int title_more = R.id.title_more;
        public static final int tool_bar_container = R.id.tool_bar_container;
        public static final int tool_bar_container_split_line = R.id.tool_bar_container_split_line;
    }

    public static final class Layout2 {
        public static final int article_detail_moresetting_poplayout = R.layout.article_detail_moresetting_poplayout;
    }

    public static final class Array {
        public static final int collection_button_selector_array = R.array.collection_button_selector_array;
        public static final int ic_article_read_init_array = R.array.ic_article_read_init_array;
        public static final int ic_article_read_init_array_night = R.array.ic_article_read_init_array_night;
        public static final int ic_article_read_playing = R.array.ic_article_read_playing;
        public static final int ic_article_read_playing_night = R.array.ic_article_read_playing_night;
        public static final int texture_array = R.array.texture_array;
    }

    public static final class ArticleDrawableResources {
        public static final int article_detail_setting_panel_bg = R.drawable.article_detail_setting_panel_bg;
        public static final int collection_button_selector = R.drawable.collection_button_selector;
        public static final int ic_article_read_init = R.drawable.ic_article_read_init;
        public static final int ic_article_read_init_night = R.drawable.ic_article_read_init_night;
        public static final int ic_article_read_playing = R.drawable.ic_article_read_playing;
        public static final int ic_article_read_playing_night = R.drawable.ic_article_read_playing_night;
        public static final int texture00 = R.drawable.texture00;
    }

    public static final class Color2 {
        public static final int color_333333 = R.color.color_333333;
    }

    public static final class DimenRes {
        public static final int article_detail_tool_bar_height_unfold = R.dimen.article_detail_tool_bar_height_unfold;
        public static final int origin_view_width_nex = R.dimen.origin_view_width_nex;
    }

    public static final class AnimResources {
        public static final int common_popup_window_enter_anim = R.anim.common_popup_window_enter_anim;
        public static final int common_popup_window_exit_anim = R.anim.common_popup_window_exit_anim;
    }

    public static final class string {
        public static final int collected = R.string.collected;
    }
}
