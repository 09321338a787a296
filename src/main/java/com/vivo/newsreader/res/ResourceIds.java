/*
 * Declares a fixed table of int constants, all kept in the nested StringIds class, with no methods
 * and no mutable state, so callers only read values by name. Every value lies between 2131820544
 * and 2131820974. Read in declaration order, the values always rise, mostly by one, with a few
 * numbers passed over. Most fields get their value from an initializer on the same line. Three are
 * blank finals that the static block at the end assigns during class initialization, which changes
 * how Java compiles code that reads them.
 */
package com.vivo.newsreader.res;

/**
 * ResourceIds declares no fields or methods of its own and only encloses StringIds. Being final,
 * it cannot be subclassed. No constructor is declared, so Java supplies a default one; an instance
 * can be made, but it carries nothing, since every member of interest is static.
 */
public final class ResourceIds {
    /**
     * As a static nested class, StringIds is reached as ResourceIds.StringIds.NAME with no
     * instance of either class. Under Java's initialization rules, reading a field whose
     * initializer is a literal does not start this class's initialization, because the value is
     * already built into the reader. Reading one of the three blank finals does start it, and that
     * runs the static block before the value is returned.
     */
    public static final class StringIds {
        /**
         * The run starts here at 2131820544, the smallest value in the class, and NO_1 through
         * NO_4 take the next numbers in turn, ending at 2131820547. A literal initializer makes
         * each such field a constant variable: its value is copied into any class that reads it
         * when that class is compiled. Changing a number here therefore does not reach
         * already-compiled readers until they are rebuilt as well.
         */
        public static final int NO_1 = 2131820544;
        public static final int NO_2 = 2131820545;
        public static final int NO_3 = 2131820546;
        public static final int NO_4 = 2131820547;
        /**
         * The abc_ group continues the one-step rise without a break.
         * abc_action_bar_home_description is 2131820548, one past NO_4, and
         * abc_toolbar_collapse_description closes the group at 2131820574. The 27 fields therefore
         * cover exactly 27 consecutive numbers.
         */
        public static final int abc_action_bar_home_description = 2131820548;
        public static final int abc_action_bar_up_description = 2131820549;
        public static final int abc_action_menu_overflow_description = 2131820550;
        public static final int abc_action_mode_done = 2131820551;
        public static final int abc_activity_chooser_view_see_all = 2131820552;
        public static final int abc_activitychooserview_choose_application = 2131820553;
        public static final int abc_capital_off = 2131820554;
        public static final int abc_capital_on = 2131820555;
        public static final int abc_menu_alt_shortcut_label = 2131820556;
        public static final int abc_menu_ctrl_shortcut_label = 2131820557;
        public static final int abc_menu_delete_shortcut_label = 2131820558;
        public static final int abc_menu_enter_shortcut_label = 2131820559;
        public static final int abc_menu_function_shortcut_label = 2131820560;
        public static final int abc_menu_meta_shortcut_label = 2131820561;
        public static final int abc_menu_shift_shortcut_label = 2131820562;
        public static final int abc_menu_space_shortcut_label = 2131820563;
        public static final int abc_menu_sym_shortcut_label = 2131820564;
        public static final int abc_prepend_shortcut_label = 2131820565;
        public static final int abc_search_hint = 2131820566;
        public static final int abc_searchview_description_clear = 2131820567;
        public static final int abc_searchview_description_query = 2131820568;
        public static final int abc_searchview_description_search = 2131820569;
        public static final int abc_searchview_description_submit = 2131820570;
        public static final int abc_searchview_description_voice = 2131820571;
        public static final int abc_shareactionprovider_share_with = 2131820572;
        public static final int abc_shareactionprovider_share_with_application = 2131820573;
        public static final int abc_toolbar_collapse_description = 2131820574;
        public static final int add_note = 2131820575;
        public static final int add_note_success = 2131820576;
        public static final int all = 2131820577;
        /**
         * The step from all (2131820577) to app_name (2131820579) is two, the first place in the
         * table where a number is passed over; no field holds 2131820578. Up to all, the n-th
         * field counted from NO_1 has the value 2131820543 + n, so all, the 34th field, is
         * 2131820577. app_name is the 35th field, but its value is one more than that rule gives,
         * and the offset keeps growing at each later skip.
         */
        public static final int app_name = 2131820579;

        public static final int appbar_scrolling_view_behavior = 2131820580;
        public static final int article = 2131820581;
        /**
         * Blank lines between groups carry no meaning to the compiler. article_footer_no_net_tip,
         * after the blank line below, still takes 2131820586, one past
         * article_footer_net_loading_tip at 2131820585.
         */
        public static final int article_footer_load_tip = 2131820582;
        public static final int article_footer_load_tip_flip = 2131820583;
        public static final int article_footer_net_error_tip = 2131820584;
        public static final int article_footer_net_loading_tip = 2131820585;

        public static final int article_footer_no_net_tip = 2131820586;
        public static final int article_footer_server_error_tip = 2131820587;

        public static final int article_header_btn_name = 2131820588;
        public static final int article_hearder_net_error_tip = 2131820589;
        public static final int article_hearder_no_net_tip = 2131820590;
        public static final int article_hearder_server_error_tip = 2131820591;
        public static final int article_no_historical_data_tip = 2131820592;

        public static final int article_picdialog_save_pic = 2131820593;
        public static final int article_picdialog_share_pic = 2131820594;
        public static final int article_picdialog_view_pic = 2131820595;
        public static final int article_report = 2131820596;
        public static final int article_report_choose_reason = 2131820597;
        public static final int article_report_count = 2131820598;
        public static final int article_report_debunk = 2131820599;
        /**
         * The six report-reason fields sit side by side at 2131820600 through 2131820605, so
         * article_report_reason_1 + 5 equals the value of article_report_reason_6. Any added
         * reason placed among them would need the later numbers moved to keep that adjacency.
         */
        public static final int article_report_reason_1 = 2131820600;
        public static final int article_report_reason_2 = 2131820601;
        public static final int article_report_reason_3 = 2131820602;
        public static final int article_report_reason_4 = 2131820603;
        public static final int article_report_reason_5 = 2131820604;
        public static final int article_report_reason_6 = 2131820605;
        public static final int article_report_server_exception = 2131820606;
        public static final int article_report_submit = 2131820607;
        public static final int article_report_success = 2131820608;
        public static final int article_report_suggust = 2131820609;
        public static final int article_report_suggust_input = 2131820610;

        public static final int article_save_pic_success = 2131820611;
        public static final int article_voice_is_first_one = 2131820612;
        public static final int article_voice_is_last_one = 2131820613;
        public static final int article_voice_net_error_tip = 2131820614;
        public static final int article_voice_no_net_tip = 2131820615;

        public static final int article_voice_server_error_tip = 2131820616;
        public static final int author_foucus_on = 2131820617;
        public static final int author_persnal_page = 2131820618;
        public static final int bottom_sheet_behavior = 2131820619;
        public static final int bottom_tab_article = 2131820620;
        public static final int bottom_tab_collection = 2131820621;
        public static final int bottom_tab_video = 2131820622;
        public static final int bottomsheet_action_expand_halfway = 2131820623;

        public static final int break_lable_tip = 2131820624;
        public static final int character_counter_content_description = 2131820625;
        public static final int character_counter_overflowed_content_description = 2131820626;
        public static final int character_counter_pattern = 2131820627;
        /**
         * This blank final has no initializer; the static block assigns it 2131820628, which fits
         * between character_counter_pattern (2131820627) and chip_text (2131820629). A field
         * without a constant initializer is not a constant variable. It cannot serve as a switch
         * case label, and code that reads it fetches the value from the field at run time instead
         * of having the number built in.
         */
        public static final int check_version_failed_try_again;
        public static final int chip_text = 2131820629;
        public static final int choose = 2131820630;
        public static final int clean = 2131820631;
        public static final int clear_text_end_icon_content_description = 2131820632;
        public static final int collected = 2131820633;
        public static final int collection_mark_count = 2131820634;

        /**
         * copy_link takes 2131820636 although collection_mark_count just before it is 2131820634,
         * so 2131820635 belongs to no field. From here on, values sit two above the count-based
         * rule described at app_name.
         */
        public static final int copy_link = 2131820636;
        public static final int copy_link_success = 2131820637;
        public static final int deep = 2131820638;
        public static final int delete = 2131820639;
        public static final int delete_all = 2131820640;
        public static final int delete_all_message = 2131820641;
        public static final int delete_message = 2131820642;

        public static final int dialog_agree = 2131820643;
        public static final int dialog_cancel = 2131820644;
        public static final int dialog_confirm = 2131820645;
        public static final int dialog_disagree = 2131820646;
        public static final int error_icon_content_description = 2131820647;
        public static final int exit_show_msg = 2131820648;

        /**
         * exit_show_msg ends at 2131820648 and exposed_dropdown_menu_content_description begins at
         * 2131820650, leaving 2131820649 unheld. This is the third single-number skip in the
         * table.
         */
        public static final int exposed_dropdown_menu_content_description = 2131820650;
        public static final int fab_transformation_scrim_behavior = 2131820651;
        public static final int fab_transformation_sheet_behavior = 2131820652;
        public static final int hide_bottom_view_on_scroll_behavior = 2131820653;
        public static final int icon_content_description = 2131820654;
        public static final int icp_text = 2131820655;
        public static final int invalid_news = 2131820656;

        public static final int item_view_role_description = 2131820657;
        public static final int label = 2131820658;
        public static final int login = 2131820659;
        public static final int login_tips = 2131820660;
        public static final int mark_delete_message = 2131820661;
        public static final int mark_detail_title = 2131820662;
        public static final int mark_guide_mask_tips = 2131820663;
        public static final int material_clock_display_divider = 2131820664;

        public static final int material_clock_toggle_content_description = 2131820665;
        public static final int material_hour_selection = 2131820666;
        public static final int material_hour_suffix = 2131820667;
        public static final int material_minute_selection = 2131820668;
        public static final int material_minute_suffix = 2131820669;
        /**
         * The five easing fields take 2131820670 to 2131820674 in the order their names are
         * spelled: accelerated, decelerated, emphasized, linear, standard. The numbers carry no
         * ordering beyond that.
         */
        public static final int material_motion_easing_accelerated = 2131820670;
        public static final int material_motion_easing_decelerated = 2131820671;
        public static final int material_motion_easing_emphasized = 2131820672;
        public static final int material_motion_easing_linear = 2131820673;
        public static final int material_motion_easing_standard = 2131820674;

        public static final int material_slider_range_end = 2131820675;
        public static final int material_slider_range_start = 2131820676;
        public static final int material_timepicker_am = 2131820677;
        public static final int material_timepicker_clock_mode_description = 2131820678;
        public static final int material_timepicker_hour = 2131820679;
        public static final int material_timepicker_minute = 2131820680;
        public static final int material_timepicker_pm = 2131820681;
        public static final int material_timepicker_select_time = 2131820682;

        public static final int material_timepicker_text_input_mode_description = 2131820683;
        public static final int model_default = 2131820684;
        public static final int model_un_know = 2131820685;
        public static final int model_vivo_pad = 2131820686;
        public static final int module_id = 2131820687;
        public static final int more_setting_about = 2131820688;
        public static final int more_setting_auto_break_continue = 2131820689;
        public static final int more_setting_auto_break_continue_ext = 2131820690;
        public static final int more_setting_break_continue = 2131820691;
        public static final int more_setting_break_continue_ext = 2131820692;

        public static final int more_setting_cache = 2131820693;
        public static final int more_setting_cache_ext = 2131820694;
        public static final int more_setting_check_update = 2131820695;
        public static final int more_setting_clear_cache = 2131820696;
        public static final int more_setting_clear_cache_title = 2131820697;
        public static final int more_setting_help_report = 2131820698;
        public static final int more_setting_mobile_net_cache = 2131820699;
        public static final int more_setting_mobile_net_cache_ext = 2131820700;

        public static final int more_setting_personalized_recommend = 2131820701;
        public static final int more_setting_personalized_recommend_ext = 2131820702;
        public static final int more_setting_read_continue = 2131820703;
        public static final int more_setting_read_continue_ext = 2131820704;
        /**
         * Like check_version_failed_try_again, this field is assigned in the static block instead
         * of here. A change to its value there reaches compiled readers without their being
         * rebuilt, which is not true of the literal-initialized fields around it. The price is
         * that any read goes through class initialization first.
         */
        public static final int msg_latest_version;
        public static final int mtrl_badge_numberless_content_description = 2131820706;

        public static final int mtrl_chip_close_icon_content_description = 2131820707;
        public static final int mtrl_exceed_max_badge_number_content_description = 2131820708;
        public static final int mtrl_exceed_max_badge_number_suffix = 2131820709;
        /**
         * The mtrl_picker_ fields run unbroken from 2131820710 to 2131820740 across the blank
         * lines that split them into groups of five. That is 31 fields for 31 consecutive values,
         * ending just before nav_app_bar_navigate_up_description at 2131820741.
         */
        public static final int mtrl_picker_a11y_next_month = 2131820710;
        public static final int mtrl_picker_a11y_prev_month = 2131820711;

        public static final int mtrl_picker_announce_current_selection = 2131820712;
        public static final int mtrl_picker_cancel = 2131820713;
        public static final int mtrl_picker_confirm = 2131820714;
        public static final int mtrl_picker_date_header_selected = 2131820715;
        public static final int mtrl_picker_date_header_title = 2131820716;

        public static final int mtrl_picker_date_header_unselected = 2131820717;
        public static final int mtrl_picker_day_of_week_column_header = 2131820718;
        public static final int mtrl_picker_invalid_format = 2131820719;
        public static final int mtrl_picker_invalid_format_example = 2131820720;
        public static final int mtrl_picker_invalid_format_use = 2131820721;

        public static final int mtrl_picker_invalid_range = 2131820722;
        public static final int mtrl_picker_navigate_to_year_description = 2131820723;
        public static final int mtrl_picker_out_of_range = 2131820724;
        public static final int mtrl_picker_range_header_only_end_selected = 2131820725;
        public static final int mtrl_picker_range_header_only_start_selected = 2131820726;

        public static final int mtrl_picker_range_header_selected = 2131820727;
        public static final int mtrl_picker_range_header_title = 2131820728;
        public static final int mtrl_picker_range_header_unselected = 2131820729;
        public static final int mtrl_picker_save = 2131820730;
        public static final int mtrl_picker_text_input_date_hint = 2131820731;

        public static final int mtrl_picker_text_input_date_range_end_hint = 2131820732;
        public static final int mtrl_picker_text_input_date_range_start_hint = 2131820733;
        public static final int mtrl_picker_text_input_day_abbr = 2131820734;
        public static final int mtrl_picker_text_input_month_abbr = 2131820735;
        public static final int mtrl_picker_text_input_year_abbr = 2131820736;

        public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820737;
        public static final int mtrl_picker_toggle_to_day_selection = 2131820738;
        public static final int mtrl_picker_toggle_to_text_input_mode = 2131820739;
        public static final int mtrl_picker_toggle_to_year_selection = 2131820740;
        public static final int nav_app_bar_navigate_up_description = 2131820741;
        public static final int nav_app_bar_open_drawer_description = 2131820742;
        public static final int net_error = 2131820743;
        public static final int network_error = 2131820744;
        public static final int network_not_connect = 2131820745;
        public static final int no_collection = 2131820746;
        public static final int no_collection_article = 2131820747;
        public static final int no_collection_mark = 2131820748;
        public static final int no_collection_video = 2131820749;
        public static final int no_more_data = 2131820750;
        public static final int no_net = 2131820751;
        /**
         * This is a blank final assigned in the static block. Its value, 2131820752, follows
         * no_net at 2131820751. The next field, torviria_vtoolbar_accessibility_back_rom14_0, is
         * 2131820754, so 2131820753 is left unused.
         */
        public static final int not_connected_to_network_to_try;

        public static final int torviria_vtoolbar_accessibility_back_rom14_0 = 2131820754;
        public static final int password_toggle_content_description = 2131820755;
        public static final int path_password_eye = 2131820756;
        public static final int path_password_eye_mask_strike_through = 2131820757;
        public static final int path_password_eye_mask_visible = 2131820758;
        public static final int path_password_strike_through = 2131820759;
        public static final int permission_apply_desc = 2131820760;
        public static final int permission_apply_go_setting = 2131820761;
        public static final int permission_apply_title = 2131820762;
        public static final int permission_authorize = 2131820763;
        public static final int permission_declaration = 2131820764;
        public static final int permission_guide_desc = 2131820765;
        public static final int permission_location_name = 2131820766;
        public static final int permission_location_summary = 2131820767;
        public static final int permission_save_image_summary = 2131820768;
        /**
         * permission_seq1 and permission_seq2 take the adjacent values 2131820769 and 2131820770,
         * so the second is always the first plus one, as long as nothing is inserted between them.
         */
        public static final int permission_seq1 = 2131820769;
        public static final int permission_seq2 = 2131820770;
        public static final int permission_storage_name = 2131820771;
        public static final int permission_storage_summary = 2131820772;
        public static final int permission_title = 2131820773;

        /**
         * privacy_policy is 2131820775 while permission_title above it is 2131820773; 2131820774
         * is not held by any field here.
         */
        public static final int privacy_policy = 2131820775;
        public static final int reader_user_agreement = 2131820776;
        public static final int sdk_name = 2131820777;
        public static final int search_menu_title = 2131820778;
        public static final int select_article_this_week = 2131820779;
        public static final int select_count = 2131820780;
        public static final int select_item = 2131820781;
        public static final int server_error = 2131820782;
        public static final int server_error_tip = 2131820783;
        public static final int set_net = 2131820784;
        public static final int setting = 2131820785;
        public static final int setting_about_add = 2131820786;
        public static final int setting_about_empower = 2131820787;
        public static final int setting_about_personal_info_list = 2131820788;
        public static final int setting_about_privacy = 2131820789;
        public static final int setting_about_server_protocol = 2131820790;

        public static final int setting_about_third_personal_info_list = 2131820791;
        public static final int setting_about_title = 2131820792;
        public static final int setting_about_version = 2131820793;
        public static final int setting_flip = 2131820794;
        public static final int setting_flip_list_mode = 2131820795;
        public static final int setting_flip_mode = 2131820796;
        public static final int setting_manage_reading_quantity = 2131820797;
        public static final int setting_manage_reading_time = 2131820798;
        public static final int setting_manage_reading_time_end = 2131820799;

        public static final int setting_manage_reading_time_pop_hour = 2131820800;
        public static final int setting_manage_reading_time_pop_long = 2131820801;
        public static final int setting_manage_reading_time_pop_short = 2131820802;
        public static final int setting_manage_reading_time_start = 2131820803;
        public static final int setting_manage_reading_unit = 2131820804;
        public static final int setting_manage_show = 2131820805;
        public static final int setting_manage_subscribe = 2131820806;
        public static final int setting_manage_subscribed = 2131820807;
        public static final int setting_more = 2131820808;
        public static final int setting_not_login_vivo = 2131820809;
        public static final int setting_open_source_declaration = 2131820810;
        public static final int setting_show_bg = 2131820811;
        public static final int setting_show_large_font = 2131820812;
        public static final int setting_show_small_font = 2131820813;
        public static final int share_more = 2131820814;
        /**
         * The ten share_sdk_ fields occupy 2131820815 through 2131820824 with no skip:
         * share_sdk_copy_link is the first and share_sdk_share_with_no_net the last.
         */
        public static final int share_sdk_copy_link = 2131820815;
        public static final int share_sdk_copy_link_tips = 2131820816;
        public static final int share_sdk_more = 2131820817;
        public static final int share_sdk_share = 2131820818;
        public static final int share_sdk_share_to_qq = 2131820819;
        public static final int share_sdk_share_to_qqZone = 2131820820;
        public static final int share_sdk_share_to_weibo = 2131820821;
        public static final int share_sdk_share_to_weixin = 2131820822;
        public static final int share_sdk_share_to_weixin_friend = 2131820823;
        public static final int share_sdk_share_with_no_net = 2131820824;
        public static final int status_bar_notification_info_overflow = 2131820825;
        public static final int subscribe_already = 2131820826;
        public static final int subscribe_cancel = 2131820827;
        public static final int subscribe_done = 2131820828;
        public static final int subscribe_no_author = 2131820829;
        public static final int subscribe_no_recommend = 2131820830;
        public static final int subscribe_origin_hint = 2131820831;
        public static final int subscribe_recommend = 2131820832;
        public static final int subscribe_self = 2131820833;
        public static final int subscribe_tab_recommend = 2131820834;

        /**
         * subscribe_tab_recommend ends at 2131820834 and today starts at 2131820836, so 2131820835
         * is passed over, one more single-number skip.
         */
        public static final int today = 2131820836;
        public static final int top_tab_entertainment = 2131820837;
        public static final int top_tab_finance = 2131820838;
        public static final int top_tab_find = 2131820839;
        public static final int top_tab_life = 2131820840;
        public static final int top_tab_society = 2131820841;
        public static final int top_tab_technology = 2131820842;
        public static final int try_again = 2131820843;

        public static final int uninstall_app = 2131820844;
        public static final int unsupport_setting_show_bg = 2131820845;

        /**
         * values_xx at 2131820848 follows unsupport_setting_show_bg at 2131820845. The step of
         * three leaves both 2131820846 and 2131820847 unheld, the only place in the table where
         * two numbers in a row are skipped. From values_xx to yesterday, every value is taken with
         * no further gaps.
         */
        public static final int values_xx = 2131820848;
        public static final int video = 2131820849;
        public static final int video_cache_play_error = 2131820850;
        public static final int video_feedback = 2131820851;
        public static final int video_mobile_tip = 2131820852;
        public static final int video_play_error = 2131820853;
        public static final int video_share = 2131820854;
        /**
         * This block of 96 fields with literal initializers runs from 2131820855 to 2131820950 one
         * step at a time. It is part of the unbroken stretch from values_xx at 2131820848 to
         * yesterday at 2131820974.
         */
        public static final int vivo_upgrade_ac_appstore_wlan = 2131820855;
        public static final int vivo_upgrade_ac_background_download = 2131820856;
        public static final int vivo_upgrade_ac_cancel_download = 2131820857;
        public static final int vivo_upgrade_ac_canceled = 2131820858;
        public static final int vivo_upgrade_ac_canceled_selected = 2131820859;
        public static final int vivo_upgrade_ac_download = 2131820860;
        public static final int vivo_upgrade_ac_download_error = 2131820861;
        public static final int vivo_upgrade_ac_downloading = 2131820862;
        public static final int vivo_upgrade_ac_exit_app = 2131820863;
        public static final int vivo_upgrade_ac_exit_dialog = 2131820864;
        public static final int vivo_upgrade_ac_ignore_this = 2131820865;
        public static final int vivo_upgrade_ac_label_cancel_selected = 2131820866;
        public static final int vivo_upgrade_ac_label_selected = 2131820867;
        public static final int vivo_upgrade_ac_selected = 2131820868;
        public static final int vivo_upgrade_ac_unselected = 2131820869;
        public static final int vivo_upgrade_ac_wait_download = 2131820870;
        public static final int vivo_upgrade_accessibility_btn = 2131820871;
        public static final int vivo_upgrade_accessibility_dialog = 2131820872;
        public static final int vivo_upgrade_agree = 2131820873;
        public static final int vivo_upgrade_apk_deleted_before_install = 2131820874;
        public static final int vivo_upgrade_apk_deleted_before_install_os11 = 2131820875;
        public static final int vivo_upgrade_app_down_complete = 2131820876;
        public static final int vivo_upgrade_app_down_complete_os11 = 2131820877;
        public static final int vivo_upgrade_app_down_lastest_package = 2131820878;
        public static final int vivo_upgrade_app_local_new_version = 2131820879;
        public static final int vivo_upgrade_app_new_version = 2131820880;
        public static final int vivo_upgrade_b = 2131820881;
        public static final int vivo_upgrade_cancel = 2131820882;
        public static final int vivo_upgrade_cancel_download = 2131820883;
        public static final int vivo_upgrade_click_install = 2131820884;
        public static final int vivo_upgrade_doenloadcomplate_exitandinstall = 2131820885;
        public static final int vivo_upgrade_download__disk_not_enough = 2131820886;
        public static final int vivo_upgrade_download_background = 2131820887;
        public static final int vivo_upgrade_download_file_check_error = 2131820888;
        public static final int vivo_upgrade_download_file_check_error_message = 2131820889;
        public static final int vivo_upgrade_download_file_error_disk_not_enough = 2131820890;
        public static final int vivo_upgrade_download_file_error_impossible = 2131820891;
        public static final int vivo_upgrade_download_file_exception_text = 2131820892;
        public static final int vivo_upgrade_download_install = 2131820893;
        public static final int vivo_upgrade_download_notification_check_failed_text = 2131820894;
        public static final int vivo_upgrade_download_notification_download_failed_os11 = 2131820895;
        public static final int vivo_upgrade_download_notification_download_failed_text = 2131820896;
        public static final int vivo_upgrade_download_notification_sdcard_failed_text = 2131820897;
        public static final int vivo_upgrade_exit_app = 2131820898;
        public static final int vivo_upgrade_gb = 2131820899;
        public static final int vivo_upgrade_ignore_version = 2131820900;
        public static final int vivo_upgrade_install_app = 2131820901;
        public static final int vivo_upgrade_install_later = 2131820902;
        public static final int vivo_upgrade_install_now = 2131820903;
        public static final int vivo_upgrade_installcomplate_exitapp = 2131820904;
        public static final int vivo_upgrade_is_updating = 2131820905;
        public static final int vivo_upgrade_kb = 2131820906;
        public static final int vivo_upgrade_mb = 2131820907;
        public static final int vivo_upgrade_msg_latest_version = 2131820908;
        public static final int vivo_upgrade_msg_latest_version_os11 = 2131820909;
        public static final int vivo_upgrade_network_error = 2131820910;
        public static final int vivo_upgrade_network_error_no_period = 2131820911;
        public static final int vivo_upgrade_network_unconnected = 2131820912;
        public static final int vivo_upgrade_new_features = 2131820913;
        public static final int vivo_upgrade_next_time = 2131820914;
        public static final int vivo_upgrade_no_notice_in_seven = 2131820915;
        public static final int vivo_upgrade_not_agree = 2131820916;
        public static final int vivo_upgrade_notification_channel_category = 2131820917;
        public static final int vivo_upgrade_notification_channel_name = 2131820918;
        public static final int vivo_upgrade_ok = 2131820919;
        public static final int vivo_upgrade_package_force_update = 2131820920;
        public static final int vivo_upgrade_package_update = 2131820921;
        public static final int vivo_upgrade_patch_failed = 2131820922;
        public static final int vivo_upgrade_query_failed = 2131820923;
        public static final int vivo_upgrade_query_failed_os11 = 2131820924;
        public static final int vivo_upgrade_query_protected = 2131820925;
        public static final int vivo_upgrade_redownload = 2131820926;
        public static final int vivo_upgrade_retry_download = 2131820927;
        public static final int vivo_upgrade_server_exception = 2131820928;
        public static final int vivo_upgrade_space_b = 2131820929;
        public static final int vivo_upgrade_space_gb = 2131820930;
        public static final int vivo_upgrade_space_kb = 2131820931;
        public static final int vivo_upgrade_space_mb = 2131820932;
        public static final int vivo_upgrade_subtitle_size_colon = 2131820933;
        public static final int vivo_upgrade_subtitle_version_colon = 2131820934;
        public static final int vivo_upgrade_system_cancel = 2131820935;
        public static final int vivo_upgrade_system_install = 2131820936;
        public static final int vivo_upgrade_system_new_version = 2131820937;
        public static final int vivo_upgrade_traffic_upgrade_guide = 2131820938;
        public static final int vivo_upgrade_update_dialog_version_size = 2131820939;
        public static final int vivo_upgrade_update_dialog_version_text = 2131820940;
        public static final int vivo_upgrade_update_ignore = 2131820941;
        public static final int vivo_upgrade_update_now = 2131820942;
        public static final int vivo_upgrade_upgrade_info = 2131820943;
        public static final int vivo_upgrade_v_fun_card_url = 2131820944;
        public static final int vivo_upgrade_v_fun_download = 2131820945;
        public static final int vivo_upgrade_wlanguide_desc = 2131820946;
        public static final int vivo_upgrade_wlanguide_no_notice = 2131820947;
        public static final int vivo_upgrade_wlanguide_open = 2131820948;
        public static final int vivo_upgrade_wlanguide_openappstore_failed = 2131820949;
        public static final int vivo_upgrade_wlanguide_openwlan_failed = 2131820950;
        /**
         * The 21 webview_sdk_ fields take 2131820951 through 2131820971, continuing directly after
         * the last field of the block above at 2131820950.
         */
        public static final int webview_sdk_first_collect_tip = 2131820951;
        public static final int webview_sdk_important = 2131820952;
        public static final int webview_sdk_invalid_url_layout_close_btn = 2131820953;
        public static final int webview_sdk_invalid_url_text = 2131820954;
        public static final int webview_sdk_network_abnormal_check_connections = 2131820955;
        public static final int webview_sdk_network_abnormal_check_setting = 2131820956;
        public static final int webview_sdk_network_abnormal_connect_network = 2131820957;
        public static final int webview_sdk_network_abnormal_status_bg_download_text = 2131820958;
        public static final int webview_sdk_network_abnormal_status_default_text = 2131820959;
        public static final int webview_sdk_network_abnormal_status_limit_speed_text = 2131820960;
        public static final int webview_sdk_network_abnormal_status_not_confirm_text = 2131820961;
        public static final int webview_sdk_network_abnormal_status_signal_strength_text = 2131820962;
        public static final int webview_sdk_network_abnormal_status_unstable_text = 2131820963;
        public static final int webview_sdk_network_abnormal_status_wlan_not_work_text = 2131820964;
        public static final int webview_sdk_network_abnormal_status_wlan_weak_text = 2131820965;
        public static final int webview_sdk_network_abnormal_try_refresh = 2131820966;
        public static final int webview_sdk_network_abnormal_try_refresh_or_check_setting = 2131820967;
        public static final int webview_sdk_network_error_news_already_delete = 2131820968;
        public static final int webview_sdk_not_connected_to_network = 2131820969;
        public static final int webview_sdk_not_connected_to_network_to_try = 2131820970;
        public static final int webview_sdk_response = 2131820971;
        public static final int wechat_friends = 2131820972;
        public static final int wechat_moments = 2131820973;
        /**
         * yesterday holds 2131820974, the largest value in the class. The highest int, 2147483647,
         * is 15662673 above it, so adding to this table cannot overflow the int type for a long
         * way.
         */
        public static final int yesterday = 2131820974;

        static {
            // Runs once, when StringIds is initialized. Java requires each blank final to be
            // definitely assigned exactly once here. Dropping one of these three lines, or
            // assigning a field a second time, stops the class from compiling. None of the three
            // reads another, so their order among themselves does not affect the result.
            check_version_failed_try_again = 2131820628;
            // 2131820705 fits between more_setting_read_continue_ext (2131820704) and
            // mtrl_badge_numberless_content_description (2131820706), keeping the rise in
            // declaration order intact.
            msg_latest_version = 2131820705;
            not_connected_to_network_to_try = 2131820752;
        }
    }
}
