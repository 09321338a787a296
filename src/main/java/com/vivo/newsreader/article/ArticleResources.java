/*
 * Gives the article module constant handles to its view IDs, layouts, arrays, drawables, colors,
 * dimensions, animations, strings and one styleable, with one nested class for each resource type.
 * R here resolves to the generated class in this same package, since nothing is imported.
 * ArticleDetailActivityBinding looks up its views through the id group, while
 * ArticleBottomBarBinding reads R directly. Each initializer runs when its nested class is first
 * initialized, unless the R field is a compile-time constant, in which case the compiler inlines
 * the value into every caller.
 */
package com.vivo.newsreader.article;

/**
 * Named handles to the article part's resources, grouped by resource type. Each value is the
 * matching field of the generated {@link R}, so the table always follows the resource files.
 * Only the names the code reads are listed.
 */
public final class ArticleResources {
    /**
     * The private constructor only blocks instances of the outer class; the nested groups keep
     * Java's implicit constructors, and every member is static, so no instance is ever needed to
     * read a handle.
     */
    private ArticleResources() {
    }

    /**
     * The group names id, layout, color and string match R's own inner classes, so
     * ArticleResources.id.share reads like R.id.share; the other groups use their own names, such
     * as Array for R.array and DimenRes for R.dimen.
     */
    public static final class id {
        /**
         * Each constant name repeats its resource name exactly, spelling included, so a search for
         * a layout ID finds the same word here. If a resource is removed or renamed, the R
         * reference on its line stops compiling.
         */
        public static final int article_list_loading = R.id.article_list_loading;
        public static final int article_secondary_recyclerview = R.id.article_secondary_recyclerview;
        public static final int image_mask = R.id.image_mask;
        public static final int image_shot = R.id.image_shot;
        public static final int title_bar = R.id.title_bar;
        public static final int animation_layout = R.id.animation_layout;
        /**
         * The author-recommend IDs share one prefix: a container plus its header, list, name,
         * slogan and subscribe views. Renaming any of them in a layout means changing both the R
         * reference and this constant.
         */
        public static final int article_author_recommend = R.id.article_author_recommend;
        public static final int article_author_recommend_header = R.id.article_author_recommend_header;
        public static final int article_author_recommend_list = R.id.article_author_recommend_list;
        public static final int article_author_recommend_name = R.id.article_author_recommend_name;
        public static final int article_author_recommend_slogan = R.id.article_author_recommend_slogan;
        public static final int article_author_recommend_subscribe = R.id.article_author_recommend_subscribe;
        public static final int article_channel_name = R.id.article_channel_name;
        public static final int article_date_day = R.id.article_date_day;
        public static final int article_date_divide = R.id.article_date_divide;
        public static final int article_date_month = R.id.article_date_month;
        /**
         * Footer IDs have counterparts among the header IDs further down, since both have
         * net-error and server-error tip entries. The footer also has loading icon and tip IDs,
         * and these pair with the article_footer_net_loading_tip string.
         */
        public static final int article_footer_loading_iv = R.id.article_footer_loading_iv;
        public static final int article_footer_loading_tv_tip = R.id.article_footer_loading_tv_tip;
        public static final int article_footer_neterror_tip_tv = R.id.article_footer_neterror_tip_tv;
        public static final int article_footer_server_error_tip_tv = R.id.article_footer_server_error_tip_tv;
        /**
         * The graphic flip containers are numbered one, two and three, with large, medium and
         * small variants. Large and medium each add their own picture, source and title IDs, and
         * small adds only a flip container.
         */
        public static final int article_graphic_cl_one_flip = R.id.article_graphic_cl_one_flip;
        public static final int article_graphic_cl_three_flip = R.id.article_graphic_cl_three_flip;
        public static final int article_graphic_cl_two_flip = R.id.article_graphic_cl_two_flip;
        public static final int article_graphic_large_cl_flip = R.id.article_graphic_large_cl_flip;
        public static final int article_graphic_large_iv_pic = R.id.article_graphic_large_iv_pic;
        public static final int article_graphic_large_tv_source = R.id.article_graphic_large_tv_source;
        public static final int article_graphic_large_tv_title = R.id.article_graphic_large_tv_title;
        public static final int article_graphic_medium_cl_one_flip = R.id.article_graphic_medium_cl_one_flip;
        public static final int article_graphic_medium_cl_two_flip = R.id.article_graphic_medium_cl_two_flip;
        public static final int article_graphic_medium_iv_pic = R.id.article_graphic_medium_iv_pic;
        public static final int article_graphic_medium_tv_source = R.id.article_graphic_medium_tv_source;
        public static final int article_graphic_medium_tv_title = R.id.article_graphic_medium_tv_title;
        public static final int article_graphic_one = R.id.article_graphic_one;
        public static final int article_graphic_small_cl_flip = R.id.article_graphic_small_cl_flip;
        public static final int article_graphic_three = R.id.article_graphic_three;
        public static final int article_graphic_two = R.id.article_graphic_two;
        public static final int article_header_neterror_tip_tv = R.id.article_header_neterror_tip_tv;
        public static final int article_header_refresh_iv = R.id.article_header_refresh_iv;
        public static final int article_header_server_error_tip_tv = R.id.article_header_server_error_tip_tv;
        public static final int article_header_tv_btn = R.id.article_header_tv_btn;
        public static final int article_horizontal_navigation = R.id.article_horizontal_navigation;
        public static final int article_iv_left_icon = R.id.article_iv_left_icon;
        public static final int article_iv_right_icon = R.id.article_iv_right_icon;
        public static final int article_multi_image_third_layout = R.id.article_multi_image_third_layout;
        /**
         * The operation layouts are named by ordinal word (first, second, fifth, week), and their
         * inner views by number word (one, two, four). The four_ entries form the largest set,
         * covering pictures, letter views, backgrounds, select, week and year.
         */
        public static final int article_operation_fifth_layout = R.id.article_operation_fifth_layout;
        public static final int article_operation_first_layout = R.id.article_operation_first_layout;
        public static final int article_operation_four_b_letter = R.id.article_operation_four_b_letter;
        public static final int article_operation_four_best_layout = R.id.article_operation_four_best_layout;
        public static final int article_operation_four_bg_pic = R.id.article_operation_four_bg_pic;
        public static final int article_operation_four_cl = R.id.article_operation_four_cl;
        public static final int article_operation_four_est_letter = R.id.article_operation_four_est_letter;
        public static final int article_operation_four_left_pic = R.id.article_operation_four_left_pic;
        public static final int article_operation_four_of_letter = R.id.article_operation_four_of_letter;
        public static final int article_operation_four_red_bg = R.id.article_operation_four_red_bg;
        public static final int article_operation_four_right_pic = R.id.article_operation_four_right_pic;
        public static final int article_operation_four_select = R.id.article_operation_four_select;
        public static final int article_operation_four_week = R.id.article_operation_four_week;
        public static final int article_operation_four_year = R.id.article_operation_four_year;
        public static final int article_operation_one_bottom_pic = R.id.article_operation_one_bottom_pic;
        public static final int article_operation_one_tv_hot = R.id.article_operation_one_tv_hot;
        public static final int article_operation_one_tv_source = R.id.article_operation_one_tv_source;
        public static final int article_operation_one_tv_title = R.id.article_operation_one_tv_title;
        public static final int article_operation_second_layout = R.id.article_operation_second_layout;
        public static final int article_operation_two_cl_flip = R.id.article_operation_two_cl_flip;
        public static final int article_operation_two_deep = R.id.article_operation_two_deep;
        public static final int article_operation_two_tv_source = R.id.article_operation_two_tv_source;
        public static final int article_operation_two_tv_title = R.id.article_operation_two_tv_title;
        public static final int article_operation_week_layout = R.id.article_operation_week_layout;
        /**
         * The pain_text entries share their prefix with the
         * article_pain_text_small_style_item_flip layout. They cover top and bottom spaces, cl and
         * fl containers, a background, first and last marks, source and title.
         */
        public static final int article_pain_text_bottom_space = R.id.article_pain_text_bottom_space;
        public static final int article_pain_text_cl = R.id.article_pain_text_cl;
        public static final int article_pain_text_fl = R.id.article_pain_text_fl;
        public static final int article_pain_text_iv_bg = R.id.article_pain_text_iv_bg;
        public static final int article_pain_text_iv_first_mark = R.id.article_pain_text_iv_first_mark;
        public static final int article_pain_text_iv_last_mark = R.id.article_pain_text_iv_last_mark;
        public static final int article_pain_text_top_space = R.id.article_pain_text_top_space;
        public static final int article_pain_text_tv_source = R.id.article_pain_text_tv_source;
        public static final int article_pain_text_tv_title = R.id.article_pain_text_tv_title;
        /**
         * The report IDs share their prefix with the article_report layout, with the
         * article_report_* strings (six numbered reasons among them) and with the report
         * dimensions in DimenRes. Report entries therefore appear in four groups of this table.
         */
        public static final int article_report_content_count = R.id.article_report_content_count;
        public static final int article_report_debunk = R.id.article_report_debunk;
        public static final int article_report_detail = R.id.article_report_detail;
        public static final int article_report_info = R.id.article_report_info;
        public static final int article_report_iterm_reason = R.id.article_report_iterm_reason;
        public static final int article_report_iterm_select = R.id.article_report_iterm_select;
        public static final int article_report_submit = R.id.article_report_submit;
        public static final int article_secondary_header_bg = R.id.article_secondary_header_bg;
        public static final int article_secondary_header_cl = R.id.article_secondary_header_cl;
        public static final int article_secondary_header_describe = R.id.article_secondary_header_describe;
        public static final int article_secondary_header_sign = R.id.article_secondary_header_sign;
        public static final int article_secondary_header_time = R.id.article_secondary_header_time;
        public static final int article_secondary_header_title = R.id.article_secondary_header_title;
        public static final int article_viewpaper = R.id.article_viewpaper;
        public static final int author_bracket_left = R.id.author_bracket_left;
        public static final int author_bracket_right = R.id.author_bracket_right;
        public static final int background = R.id.background;
        public static final int close = R.id.close;
        public static final int content_layout = R.id.content_layout;
        /**
         * continue_reading_lable_view and detail_continue_reading_lable_view are two different
         * IDs, and ArticleDetailActivityBinding reads only the detail_ one.
         */
        public static final int continue_reading_lable_view = R.id.continue_reading_lable_view;
        public static final int deep_underline = R.id.deep_underline;
        /**
         * The gap and split line IDs are numbered one to four with words, not digits. Code that
         * walks all four must therefore name each constant rather than build the name from an
         * index.
         */
        public static final int gap_four = R.id.gap_four;
        public static final int gap_one = R.id.gap_one;
        public static final int gap_three = R.id.gap_three;
        public static final int gap_two = R.id.gap_two;
        public static final int header = R.id.header;
        public static final int header_layout = R.id.header_layout;
        public static final int header_temp = R.id.header_temp;
        public static final int next = R.id.next;
        public static final int outer_playing_layout = R.id.outer_playing_layout;
        public static final int play_pause = R.id.play_pause;
        public static final int playing_layout = R.id.playing_layout;
        public static final int previous = R.id.previous;
        public static final int progress = R.id.progress;
        public static final int recycler_view = R.id.recycler_view;
        public static final int small_pic_iv_shadow = R.id.small_pic_iv_shadow;
        public static final int split_line_four = R.id.split_line_four;
        public static final int split_line_one = R.id.split_line_one;
        public static final int split_line_three = R.id.split_line_three;
        public static final int split_line_two = R.id.split_line_two;
        public static final int titlebar_layout = R.id.titlebar_layout;
        public static final int end_layout = R.id.end_layout;
        public static final int tabs_view = R.id.tabs_view;
        public static final int top_empty = R.id.top_empty;
        /**
         * From here on, the group holds all thirteen IDs that ArticleDetailActivityBinding.bind
         * looks up, from the webview container to the tool bar split line. They are mixed with
         * others, such as the font and texture seek IDs, that bind does not read. Removing any of
         * the thirteen stops that class from compiling.
         */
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

    /**
     * Entries in this group are layout resource IDs that can be inflated, unlike the view IDs
     * above. ArticleBottomBarBinding inflates R.layout.article_bottom_bar directly, and that
     * layout has no entry in this group.
     */
    public static final class layout {
        public static final int article_footer_load_icon_item = R.layout.article_footer_load_icon_item;
        public static final int article_header_refresh_icon_item = R.layout.article_header_refresh_icon_item;
        /**
         * Only two layouts here have twins with and without flip: the header refresh item and the
         * invalid style item. Every other flip layout stands alone in this table.
         */
        public static final int article_flip_header_refresh_icon_item = R.layout.article_flip_header_refresh_icon_item;
        public static final int article_pain_text_small_style_item_flip = R.layout.article_pain_text_small_style_item_flip;
        public static final int article_invalid_style_item = R.layout.article_invalid_style_item;
        public static final int article_invalid_style_item_flip = R.layout.article_invalid_style_item_flip;
        public static final int article_large_image_second_medium_style_item_flip = R.layout.article_large_image_second_medium_style_item_flip;
        public static final int article_large_image_second_small_style_item_flip = R.layout.article_large_image_second_small_style_item_flip;
        public static final int article_report = R.layout.article_report;
        public static final int article_detail_moresetting_poplayout = R.layout.article_detail_moresetting_poplayout;
    }

    /**
     * Array is capitalized, unlike R.array, so callers write ArticleResources.Array. Each value is
     * an array resource ID, and the items are read from it through Resources at runtime.
     */
    public static final class Array {
        public static final int split_line_color_array = R.array.split_line_color_array;
        /**
         * Most arrays mirror a drawable in ArticleDrawableResources by name plus an _array suffix,
         * for example collection_button_selector_array beside collection_button_selector.
         */
        public static final int collection_button_selector_array = R.array.collection_button_selector_array;
        public static final int ic_article_read_init_array = R.array.ic_article_read_init_array;
        /**
         * Day and night variants are separate entries, and nothing in this class reads the current
         * mode, so each caller picks one.
         */
        public static final int ic_article_read_init_array_night = R.array.ic_article_read_init_array_night;
        /**
         * ic_article_read_playing and its _night form carry exactly the names of drawables in
         * ArticleDrawableResources, with no suffix. Array.ic_article_read_playing and
         * ArticleDrawableResources.ic_article_read_playing are therefore separate IDs of different
         * resource types, and the group prefix is what tells them apart.
         */
        public static final int ic_article_read_playing = R.array.ic_article_read_playing;
        public static final int ic_article_read_playing_night = R.array.ic_article_read_playing_night;
        public static final int texture_array = R.array.texture_array;
    }

    /**
     * Drawable handles are resource IDs, not Drawable objects. The init and playing icons again
     * come as separate day and night entries.
     */
    public static final class ArticleDrawableResources {
        public static final int article_detail_setting_panel_bg = R.drawable.article_detail_setting_panel_bg;
        public static final int collection_button_selector = R.drawable.collection_button_selector;
        public static final int ic_article_read_init = R.drawable.ic_article_read_init;
        public static final int ic_article_read_init_night = R.drawable.ic_article_read_init_night;
        public static final int ic_article_read_playing = R.drawable.ic_article_read_playing;
        public static final int ic_article_read_playing_night = R.drawable.ic_article_read_playing_night;
        /**
         * texture00 is the only texture drawable listed, beside texture_array in Array and
         * split_line_color_texture00 in the color group.
         */
        public static final int texture00 = R.drawable.texture00;
    }

    /**
     * Each value here is a color resource ID, not a color int, so it has to be resolved through
     * Resources or ContextCompat before it is used as a color.
     */
    public static final class color {
        public static final int color_E44C55 = R.color.color_E44C55;
        public static final int data_divider_bg = R.color.data_divider_bg;
        public static final int split_line_color_texture00 = R.color.split_line_color_texture00;
        public static final int color_333333 = R.color.color_333333;
    }

    /**
     * Dimension handles are resource IDs too; getDimension or getDimensionPixelSize turns them
     * into sizes for the current display.
     */
    public static final class DimenRes {
        public static final int article_report_edit_des_height = R.dimen.article_report_edit_des_height;
        public static final int article_report_edit_des_margin_top = R.dimen.article_report_edit_des_margin_top;
        public static final int article_report_edit_height = R.dimen.article_report_edit_height;
        public static final int article_report_edit_margin_top = R.dimen.article_report_edit_margin_top;
        public static final int article_report_submit_bottom = R.dimen.article_report_submit_bottom;
        public static final int article_report_submit_top = R.dimen.article_report_submit_top;
        public static final int article_report_submit_width = R.dimen.article_report_submit_width;
        public static final int article_report_submit_width_multi_window = R.dimen.article_report_submit_width_multi_window;
        /**
         * The medium_font and small_font families each come in nav_bar_off and nav_bar_on forms
         * with the same suffixes. Code that picks one by those two states needs both entries of
         * each pair kept here.
         */
        public static final int medium_font_nav_bar_off_special_style_item_spline_line_bottom_margin = R.dimen.medium_font_nav_bar_off_special_style_item_spline_line_bottom_margin;
        public static final int medium_font_nav_bar_off_special_style_item_spline_line_top_margin = R.dimen.medium_font_nav_bar_off_special_style_item_spline_line_top_margin;
        public static final int medium_font_nav_bar_off_top_bottom_separator_height = R.dimen.medium_font_nav_bar_off_top_bottom_separator_height;
        public static final int medium_font_nav_bar_on_special_style_item_spline_line_bottom_margin = R.dimen.medium_font_nav_bar_on_special_style_item_spline_line_bottom_margin;
        public static final int medium_font_nav_bar_on_special_style_item_spline_line_top_margin = R.dimen.medium_font_nav_bar_on_special_style_item_spline_line_top_margin;
        public static final int medium_font_nav_bar_on_top_bottom_separator_height = R.dimen.medium_font_nav_bar_on_top_bottom_separator_height;
        public static final int small_font_nav_bar_off_left_L_middle_separator_height = R.dimen.small_font_nav_bar_off_left_L_middle_separator_height;
        public static final int small_font_nav_bar_off_middle_separator_height = R.dimen.small_font_nav_bar_off_middle_separator_height;
        public static final int small_font_nav_bar_off_top_bottom_separator_height = R.dimen.small_font_nav_bar_off_top_bottom_separator_height;
        public static final int small_font_nav_bar_on_left_L_middle_separator_height = R.dimen.small_font_nav_bar_on_left_L_middle_separator_height;
        public static final int small_font_nav_bar_on_middle_separator_height = R.dimen.small_font_nav_bar_on_middle_separator_height;
        public static final int small_font_nav_bar_on_top_bottom_separator_height = R.dimen.small_font_nav_bar_on_top_bottom_separator_height;
        public static final int article_detail_tool_bar_height_unfold = R.dimen.article_detail_tool_bar_height_unfold;
        public static final int origin_view_width_nex = R.dimen.origin_view_width_nex;
    }

    /**
     * The two animation handles are an enter and an exit entry with a common_ prefix rather than
     * article_, so they are meant to be used as a pair.
     */
    public static final class AnimResources {
        public static final int common_popup_window_enter_anim = R.anim.common_popup_window_enter_anim;
        public static final int common_popup_window_exit_anim = R.anim.common_popup_window_exit_anim;
    }

    public static final class string {
        public static final int article_footer_net_error_tip = R.string.article_footer_net_error_tip;
        public static final int article_footer_net_loading_tip = R.string.article_footer_net_loading_tip;
        public static final int article_footer_no_net_tip = R.string.article_footer_no_net_tip;
        public static final int article_footer_server_error_tip = R.string.article_footer_server_error_tip;
        /**
         * The hearder entries have the same no_net and net_error tips as the footer strings above.
         * The footer strings also include server_error and loading tips, which the header strings
         * here lack.
         */
        public static final int article_hearder_net_error_tip = R.string.article_hearder_net_error_tip;
        public static final int article_hearder_no_net_tip = R.string.article_hearder_no_net_tip;
        public static final int article_report = R.string.article_report;
        public static final int article_report_count = R.string.article_report_count;
        /**
         * The six reason strings are numbered 1 to 6 only in their names. Any loop over them must
         * list the constants, because the code shows no rule that makes the values consecutive.
         */
        public static final int article_report_reason_1 = R.string.article_report_reason_1;
        public static final int article_report_reason_2 = R.string.article_report_reason_2;
        public static final int article_report_reason_3 = R.string.article_report_reason_3;
        public static final int article_report_reason_4 = R.string.article_report_reason_4;
        public static final int article_report_reason_5 = R.string.article_report_reason_5;
        public static final int article_report_reason_6 = R.string.article_report_reason_6;
        public static final int article_report_server_exception = R.string.article_report_server_exception;
        public static final int article_report_success = R.string.article_report_success;
        public static final int article_report_suggust_input = R.string.article_report_suggust_input;
        public static final int collected = R.string.collected;
        public static final int video_mobile_tip = R.string.video_mobile_tip;
    }

    /**
     * Styleable is capitalized, unlike R.styleable, and is the only group whose members are not
     * all plain ints.
     */
    public static final class Styleable {
        /**
         * This field holds the same int[] object as R.styleable.SplitlineView, not a copy. It can
         * be passed to obtainStyledAttributes as is, and writing into it would change what R
         * holds.
         */
        public static final int[] SplitlineView = R.styleable.SplitlineView;
        /**
         * These two ints are indexes into SplitlineView, used with the TypedArray that
         * obtainStyledAttributes returns. They are not resource IDs and only make sense with that
         * array.
         */
        public static final int SplitlineView_isShowMiddleLine = R.styleable.SplitlineView_isShowMiddleLine;
        public static final int SplitlineView_lineWidth = R.styleable.SplitlineView_lineWidth;
    }
}
