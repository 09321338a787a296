/*
 * Gives the setting code one place to read its resource ids from. Three static nested classes copy
 * fields of the generated R into public int constants. Callers such as ActivityFaqBinding.bind
 * pass those constants to Android lookups like findViewById instead of naming R directly.
 */
package com.vivo.newsreader.setting;

/**
 * Named handles to the setting part's resources, grouped by resource type. Each value is the
 * matching field of the generated {@link R}, so the table always follows the resource files.
 * Only the names the code reads are listed.
 */
public final class SettingResources {
    /**
     * The private constructor keeps the holder from being instantiated, so every access goes
     * through the static nested classes.
     */
    private SettingResources() {
    }

    /**
     * View ids, listed in ASCII order of name, where uppercase sorts before lowercase, so flip_NO
     * precedes flip_mode. Each constant keeps the exact name of the R.id field it copies. If an id
     * is removed from every layout, R.id loses that field and the matching line here stops
     * compiling until the entry is changed too.
     */
    public static final class Id {
        public static final int agree_scrollview = R.id.agree_scrollview;
        public static final int agree_text = R.id.agree_text;
        public static final int agree_web_view = R.id.agree_web_view;
        /**
         * error_layout and fl_webview_content are the two ids ActivityFaqBinding.bind looks up. If
         * either view is absent from the inflated layout, bind throws NullPointerException naming
         * it.
         */
        public static final int error_layout = R.id.error_layout;
        public static final int fl_webview_content = R.id.fl_webview_content;
        public static final int flip_NO = R.id.flip_NO;
        public static final int flip_mode = R.id.flip_mode;
        public static final int flip_mode_group = R.id.flip_mode_group;
        public static final int fontsize_end = R.id.fontsize_end;
        public static final int fontsize_start = R.id.fontsize_start;
        public static final int hi_text = R.id.hi_text;
        public static final int iv_setting_about_app_icon = R.id.iv_setting_about_app_icon;
        public static final int iv_show_setting_preview = R.id.iv_show_setting_preview;
        public static final int list_mode = R.id.list_mode;
        public static final int minus = R.id.minus;
        /**
         * more_setting also appears in the xml class below. The two constants copy different
         * fields, R.id.more_setting and R.xml.more_setting, so they are not interchangeable even
         * though the names match.
         */
        public static final int more_setting = R.id.more_setting;
        public static final int name = R.id.name;
        public static final int personal_info_web_view = R.id.personal_info_web_view;
        public static final int photo_container = R.id.photo_container;
        public static final int plus = R.id.plus;
        public static final int privacy_scrollview = R.id.privacy_scrollview;
        public static final int privacy_text = R.id.privacy_text;
        public static final int privacy_web_view = R.id.privacy_web_view;
        public static final int process_text = R.id.process_text;
        public static final int reading_NO = R.id.reading_NO;
        public static final int reading_name = R.id.reading_name;
        public static final int reading_quantity = R.id.reading_quantity;
        public static final int reading_time_seek = R.id.reading_time_seek;
        public static final int reading_time_tips = R.id.reading_time_tips;
        public static final int reading_unit = R.id.reading_unit;
        public static final int right_container = R.id.right_container;
        public static final int rl_personal_info = R.id.rl_personal_info;
        public static final int rl_third_personal_info = R.id.rl_third_personal_info;
        public static final int setting_content = R.id.setting_content;
        public static final int setting_flip = R.id.setting_flip;
        public static final int setting_ll_subscribe = R.id.setting_ll_subscribe;
        public static final int setting_manage_subscribe = R.id.setting_manage_subscribe;
        public static final int setting_reading_time = R.id.setting_reading_time;
        public static final int setting_scrollview = R.id.setting_scrollview;
        public static final int setting_show = R.id.setting_show;
        public static final int setting_title_split_line = R.id.setting_title_split_line;
        public static final int setting_tool_bar = R.id.setting_tool_bar;
        public static final int setting_user = R.id.setting_user;
        public static final int show_NO = R.id.show_NO;
        public static final int show_bg_seek = R.id.show_bg_seek;
        public static final int show_font_seek = R.id.show_font_seek;
        public static final int show_font_seek_container = R.id.show_font_seek_container;
        public static final int show_name = R.id.show_name;
        public static final int show_texture_seek_container = R.id.show_texture_seek_container;
        public static final int sub_count = R.id.sub_count;
        public static final int subscribe_NO = R.id.subscribe_NO;
        public static final int subscribe_photo = R.id.subscribe_photo;
        public static final int subscribe_state = R.id.subscribe_state;
        public static final int third_personal_info_web_view = R.id.third_personal_info_web_view;
        public static final int time_end = R.id.time_end;
        public static final int time_start = R.id.time_start;
        public static final int title = R.id.title;
        public static final int title_container = R.id.title_container;
        public static final int tv_icp = R.id.tv_icp;
        public static final int tv_open_source_declaration = R.id.tv_open_source_declaration;
        public static final int tv_setting_about_app_name = R.id.tv_setting_about_app_name;
        public static final int tv_setting_about_empower = R.id.tv_setting_about_empower;
        public static final int tv_setting_about_version_name = R.id.tv_setting_about_version_name;
        public static final int user_icon = R.id.user_icon;
        public static final int user_name = R.id.user_name;
    }

    /**
     * String resource ids. The nested class is named string like R's, so a reference reads
     * SettingResources.string.setting_more in the same shape as R.string.setting_more.
     */
    public static final class string {
        public static final int more_setting_auto_break_continue = R.string.more_setting_auto_break_continue;
        public static final int more_setting_auto_break_continue_ext = R.string.more_setting_auto_break_continue_ext;
        public static final int setting_more = R.string.setting_more;
    }

    /**
     * An R.xml id refers to a compiled XML file under res/xml, read through Resources.getXml. It
     * does not name a view, so it must not be passed to findViewById.
     */
    public static final class xml {
        public static final int more_setting = R.xml.more_setting;
    }
}
