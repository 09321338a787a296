/*
 * Maps fixed names to int values through public static final fields of the nested Drawable class,
 * which callers read as ImageLoaderResources.Drawable.name. There are no methods and no mutable
 * state. Most fields get their value in their own declaration, which makes them compile-time
 * constants that the Java compiler copies into every class that reads them. The eight
 * glide_placeholder_* fields are blank finals assigned in Drawable's static block instead, so each
 * read of one goes to the field at run time and first causes the JVM to initialize Drawable.
 * Across the whole table, declaration order follows strictly ascending values, and no two fields
 * share a value.
 */
package com.vivo.newsreader.imageloader;

/**
 * <pre>
 * ImageLoaderResources.java
 * 描述：资源文件池
 * </pre>
 */
public final class ImageLoaderResources {

    /**
     * Drawable is static, so callers reach these fields without any ImageLoaderResources instance,
     * and final, so no subclass can add to or hide the table. Neither class declares a
     * constructor, so each gets the default one, and an instance would carry no state because
     * every field here is static. All values lie between 2131231124 and 2131231718, below
     * Integer.MAX_VALUE, so each fits in an int without wrapping.
     */
    public static final class Drawable {
        /**
         * The 79 fields from here through abc_vector_test take consecutive values, 2131231124 up
         * to 2131231202, one apart in declaration order. Each is initialized inline with a
         * literal, so it is a constant expression. A change here reaches other classes only when
         * they are recompiled, because their compiled code holds the copied number rather than a
         * field read.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131231124;
        public static final int abc_action_bar_item_background_material = 2131231125;
        public static final int abc_btn_borderless_material = 2131231126;
        public static final int abc_btn_check_material = 2131231127;
        public static final int abc_btn_check_material_anim = 2131231128;
        public static final int abc_btn_check_to_on_mtrl_000 = 2131231129;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131231130;
        public static final int abc_btn_colored_material = 2131231131;
        public static final int abc_btn_default_mtrl_shape = 2131231132;
        public static final int abc_btn_radio_material = 2131231133;
        public static final int abc_btn_radio_material_anim = 2131231134;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131231135;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131231136;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131231137;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131231138;
        public static final int abc_cab_background_internal_bg = 2131231139;
        public static final int abc_cab_background_top_material = 2131231140;
        public static final int abc_cab_background_top_mtrl_alpha = 2131231141;
        public static final int abc_control_background_material = 2131231142;
        public static final int abc_dialog_material_background = 2131231143;
        public static final int abc_edit_text_material = 2131231144;
        public static final int abc_ic_ab_back_material = 2131231145;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2131231146;
        public static final int abc_ic_clear_material = 2131231147;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131231148;
        public static final int abc_ic_go_search_api_material = 2131231149;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131231150;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131231151;
        public static final int abc_ic_menu_overflow_material = 2131231152;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131231153;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131231154;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131231155;
        public static final int abc_ic_search_api_material = 2131231156;
        public static final int abc_ic_voice_search_api_material = 2131231157;
        public static final int abc_item_background_holo_dark = 2131231158;
        public static final int abc_item_background_holo_light = 2131231159;
        public static final int abc_list_divider_material = 2131231160;
        public static final int abc_list_divider_mtrl_alpha = 2131231161;
        public static final int abc_list_focused_holo = 2131231162;
        public static final int abc_list_longpressed_holo = 2131231163;
        public static final int abc_list_pressed_holo_dark = 2131231164;
        public static final int abc_list_pressed_holo_light = 2131231165;
        public static final int abc_list_selector_background_transition_holo_dark = 2131231166;
        public static final int abc_list_selector_background_transition_holo_light = 2131231167;
        public static final int abc_list_selector_disabled_holo_dark = 2131231168;
        public static final int abc_list_selector_disabled_holo_light = 2131231169;
        public static final int abc_list_selector_holo_dark = 2131231170;
        public static final int abc_list_selector_holo_light = 2131231171;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131231172;
        public static final int abc_popup_background_mtrl_mult = 2131231173;
        public static final int abc_ratingbar_indicator_material = 2131231174;
        public static final int abc_ratingbar_material = 2131231175;
        public static final int abc_ratingbar_small_material = 2131231176;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2131231177;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131231178;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131231179;
        public static final int abc_scrubber_primary_mtrl_alpha = 2131231180;
        public static final int abc_scrubber_track_mtrl_alpha = 2131231181;
        public static final int abc_seekbar_thumb_material = 2131231182;
        public static final int abc_seekbar_tick_mark_material = 2131231183;
        public static final int abc_seekbar_track_material = 2131231184;
        public static final int abc_spinner_mtrl_am_alpha = 2131231185;
        public static final int abc_spinner_textfield_background_material = 2131231186;
        public static final int abc_star_black_48dp = 2131231187;
        public static final int abc_star_half_black_48dp = 2131231188;
        public static final int abc_switch_thumb_material = 2131231189;
        public static final int abc_switch_track_mtrl_alpha = 2131231190;
        public static final int abc_tab_indicator_material = 2131231191;
        public static final int abc_tab_indicator_mtrl_alpha = 2131231192;
        public static final int abc_text_cursor_material = 2131231193;
        public static final int abc_text_select_handle_left_mtrl = 2131231194;
        public static final int abc_text_select_handle_middle_mtrl = 2131231195;
        public static final int abc_text_select_handle_right_mtrl = 2131231196;
        public static final int abc_textfield_activated_mtrl_alpha = 2131231197;
        public static final int abc_textfield_default_mtrl_alpha = 2131231198;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2131231199;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131231200;
        public static final int abc_textfield_search_material = 2131231201;
        public static final int abc_vector_test = 2131231202;
        /**
         * Values skip from 2131231202 to 2131231206 here, so 2131231203 through 2131231205 have no
         * name in this table, and code that maps a number back to a field finds nothing for them.
         * Gaps like this occur throughout the table, for example between 2131231207 and 2131231220
         * just below.
         */
        public static final int anim_left_up = 2131231206;
        public static final int anim_right_bottom = 2131231207;
        public static final int article_ic_image_bottom_shadow = 2131231220;
        /**
         * These three values are not evenly spaced. 2131231235 and 2131231236 are consecutive, but
         * 2131231237 is skipped before 2131231238, so adding 2 to the first value gives the
         * unnamed 2131231237 rather than the third field's value.
         */
        public static final int article_item_source_blue_bg = 2131231235;
        public static final int article_item_source_green_bg = 2131231236;
        public static final int article_item_source_yellow_bg = 2131231238;
        /**
         * The two names differ only in their hide/show word, and their values differ by one,
         * 2131231253 and 2131231254. As compile-time constants, both can serve as case labels in a
         * switch.
         */
        public static final int avd_hide_password = 2131231253;
        public static final int avd_show_password = 2131231254;
        /**
         * The eight btn_* fields run consecutively from 2131231264 to 2131231271, alternating
         * between a plain name and a name ending in _animation. As constant expressions they may
         * appear together as case labels in one switch, and the compiler rejects a switch that
         * repeats one of them.
         */
        public static final int btn_checkbox_checked_mtrl = 2131231264;
        public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231265;
        public static final int btn_checkbox_unchecked_mtrl = 2131231266;
        public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231267;
        public static final int btn_radio_off_mtrl = 2131231268;
        public static final int btn_radio_off_to_on_mtrl_animation = 2131231269;
        public static final int btn_radio_on_mtrl = 2131231270;
        public static final int btn_radio_on_to_off_mtrl_animation = 2131231271;
        /**
         * default_icon sits at 2131231280 and is followed by a gap up to 2131231287. The five
         * design_* values start there and run consecutively to 2131231291.
         */
        public static final int default_icon = 2131231280;
        public static final int design_fab_background = 2131231287;
        public static final int design_ic_visibility = 2131231288;
        public static final int design_ic_visibility_off = 2131231289;
        public static final int design_password_eye = 2131231290;
        public static final int design_snackbar_background = 2131231291;
        /**
         * Unlike the fields around them, the eight glide_placeholder_* fields are declared without
         * an initializer, as blank finals. Java therefore requires each one to be assigned exactly
         * once in the static block below, and dropping or repeating an assignment there fails to
         * compile. Because they are not constant expressions, other classes load their current
         * value at run time instead of a copied number, and these fields cannot be used as switch
         * case labels or annotation values.
         */
        public static final int glide_placeholder_four_image;
        public static final int glide_placeholder_four_image_with_round;
        public static final int glide_placeholder_one_image;
        public static final int glide_placeholder_one_image_with_round;
        public static final int glide_placeholder_three_image;
        public static final int glide_placeholder_three_image_with_round;
        public static final int glide_placeholder_two_image;
        public static final int glide_placeholder_two_image_with_round;
        /**
         * The glide_placeholder_* values end at 2131231315 and the next value is 2131231321, so
         * 2131231316 through 2131231320 are unnamed. The ic_* fields that follow do not form one
         * contiguous run; for instance, 2131231331 through 2131231342 lie between
         * ic_back_arrow_white and ic_clock_black_24dp.
         */
        public static final int ic_article_logo = 2131231321;
        public static final int ic_back_arrow = 2131231329;
        public static final int ic_back_arrow_white = 2131231330;
        public static final int ic_clock_black_24dp = 2131231343;
        public static final int ic_keyboard_black_24dp = 2131231344;
        public static final int ic_logo_radius = 2131231345;
        public static final int ic_mtrl_checked_circle = 2131231346;
        public static final int ic_mtrl_chip_checked_black = 2131231347;
        public static final int ic_mtrl_chip_checked_circle = 2131231348;
        public static final int ic_mtrl_chip_close_circle = 2131231349;
        public static final int ic_subscribe_origin_cancle = 2131231351;
        public static final int ic_subscribe_origin_widget = 2131231352;
        public static final int ic_title_right_more_icon = 2131231359;
        public static final int ic_video_list_play_icon = 2131231361;
        public static final int icon_left_up = 2131231370;
        public static final int icon_right_bottom = 2131231371;
        public static final int loading_drawable = 2131231378;
        /**
         * From material_cursor_drawable through the last material_ic_* field, the ten values run
         * consecutively from 2131231380 to 2131231389. They follow loading_drawable at 2131231378,
         * which leaves 2131231379 unnamed.
         */
        public static final int material_cursor_drawable = 2131231380;
        public static final int material_ic_calendar_black_24dp = 2131231381;
        public static final int material_ic_clear_black_24dp = 2131231382;
        public static final int material_ic_edit_black_24dp = 2131231383;
        public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231384;
        public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231385;
        public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231386;
        public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231387;
        public static final int material_ic_menu_arrow_down_black_24dp = 2131231388;
        public static final int material_ic_menu_arrow_up_black_24dp = 2131231389;
        /**
         * The ten mtrl_* fields take consecutive values from 2131231391 to 2131231400. The single
         * value between them and the material_* group, 2131231390, has no name.
         */
        public static final int mtrl_dialog_background = 2131231391;
        public static final int mtrl_dropdown_arrow = 2131231392;
        public static final int mtrl_ic_arrow_drop_down = 2131231393;
        public static final int mtrl_ic_arrow_drop_up = 2131231394;
        public static final int mtrl_ic_cancel = 2131231395;
        public static final int mtrl_ic_error = 2131231396;
        public static final int mtrl_navigation_bar_item_background = 2131231397;
        public static final int mtrl_popupmenu_background = 2131231398;
        public static final int mtrl_popupmenu_background_overlay = 2131231399;
        public static final int mtrl_tabs_default_indicator = 2131231400;
        /**
         * From navigation_empty_icon at 2131231403 through notify_panel_notification_icon_bg at
         * 2131231415, the thirteen values are consecutive. Within that run, the eleven
         * notification_* fields occupy 2131231404 to 2131231414 without a gap.
         */
        public static final int navigation_empty_icon = 2131231403;
        public static final int notification_action_background = 2131231404;
        public static final int notification_bg = 2131231405;
        public static final int notification_bg_low = 2131231406;
        public static final int notification_bg_low_normal = 2131231407;
        public static final int notification_bg_low_pressed = 2131231408;
        public static final int notification_bg_normal = 2131231409;
        public static final int notification_bg_normal_pressed = 2131231410;
        public static final int notification_icon_background = 2131231411;
        public static final int notification_template_icon_bg = 2131231412;
        public static final int notification_template_icon_low_bg = 2131231413;
        public static final int notification_tile_bg = 2131231414;
        public static final int notify_panel_notification_icon_bg = 2131231415;
        /**
         * The 59 torviria_* fields run consecutively from 2131231418 to 2131231476. Their names
         * sort after pop_window_bg below, yet their values fall below it. The table's order
         * therefore tracks value rather than name, and a name-sorted search would not match the
         * declaration order here.
         */
        public static final int torviria_toolbar_icon_back_rom13_5 = 2131231418;
        public static final int torviria_vprogress_light_change_color_rom12_0 = 2131231419;
        public static final int torviria_vprogress_light_change_color_rom13_5 = 2131231420;
        public static final int torviria_vprogress_light_drawable_rom12_0 = 2131231421;
        public static final int torviria_vprogress_light_rom12_0 = 2131231422;
        public static final int torviria_vprogress_light_rom13_5 = 2131231423;
        public static final int torviria_vprogress_light_v17_change_color_rom13_5 = 2131231424;
        public static final int torviria_vprogress_light_v17_rom13_5 = 2131231425;
        public static final int torviria_vtoolbar_icon_add_rom13_5 = 2131231426;
        public static final int torviria_vtoolbar_icon_adjust_font_rom13_5 = 2131231427;
        public static final int torviria_vtoolbar_icon_all_view_rom13_5 = 2131231428;
        public static final int torviria_vtoolbar_icon_camera_rom13_5 = 2131231429;
        public static final int torviria_vtoolbar_icon_choose_rom13_5 = 2131231430;
        public static final int torviria_vtoolbar_icon_close_x_rom13_5 = 2131231431;
        public static final int torviria_vtoolbar_icon_complete_rom13_5 = 2131231432;
        public static final int torviria_vtoolbar_icon_contact_rom13_5 = 2131231433;
        public static final int torviria_vtoolbar_icon_convert_doc_rom13_5 = 2131231434;
        public static final int torviria_vtoolbar_icon_delete_rom13_5 = 2131231435;
        public static final int torviria_vtoolbar_icon_delivery_rom13_5 = 2131231436;
        public static final int torviria_vtoolbar_icon_details_rom13_5 = 2131231437;
        public static final int torviria_vtoolbar_icon_edit_rom13_5 = 2131231438;
        public static final int torviria_vtoolbar_icon_email_rom13_5 = 2131231439;
        public static final int torviria_vtoolbar_icon_export_rom13_5 = 2131231440;
        public static final int torviria_vtoolbar_icon_filter_rom13_5 = 2131231441;
        public static final int torviria_vtoolbar_icon_fun_description_rom13_5 = 2131231442;
        public static final int torviria_vtoolbar_icon_game_data_rom13_5 = 2131231443;
        public static final int torviria_vtoolbar_icon_help_rom13_5 = 2131231444;
        public static final int torviria_vtoolbar_icon_history_rom13_5 = 2131231445;
        public static final int torviria_vtoolbar_icon_home_rom13_5 = 2131231446;
        public static final int torviria_vtoolbar_icon_label_rom13_5 = 2131231447;
        public static final int torviria_vtoolbar_icon_like_rom13_5 = 2131231448;
        public static final int torviria_vtoolbar_icon_list_rom13_5 = 2131231449;
        public static final int torviria_vtoolbar_icon_listen_off_rom13_5 = 2131231450;
        public static final int torviria_vtoolbar_icon_listen_on_rom13_5 = 2131231451;
        public static final int torviria_vtoolbar_icon_menu_rom13_5 = 2131231452;
        public static final int torviria_vtoolbar_icon_message_rom13_5 = 2131231453;
        public static final int torviria_vtoolbar_icon_more_rom13_5 = 2131231454;
        public static final int torviria_vtoolbar_icon_music_recognizer_rom13_5 = 2131231455;
        public static final int torviria_vtoolbar_icon_next_rom13_5 = 2131231456;
        public static final int torviria_vtoolbar_icon_option_rom13_5 = 2131231457;
        public static final int torviria_vtoolbar_icon_palace_grid_rom13_5 = 2131231458;
        public static final int torviria_vtoolbar_icon_picture_rom13_5 = 2131231459;
        public static final int torviria_vtoolbar_icon_previous_rom13_5 = 2131231460;
        public static final int torviria_vtoolbar_icon_projection_screen_rom13_5 = 2131231461;
        public static final int torviria_vtoolbar_icon_ring_bell_rom13_5 = 2131231462;
        public static final int torviria_vtoolbar_icon_save_rom13_5 = 2131231463;
        public static final int torviria_vtoolbar_icon_scan_card_rom13_5 = 2131231464;
        public static final int torviria_vtoolbar_icon_scan_rom13_5 = 2131231465;
        public static final int torviria_vtoolbar_icon_schedule_rom13_5 = 2131231466;
        public static final int torviria_vtoolbar_icon_search_rom13_5 = 2131231467;
        public static final int torviria_vtoolbar_icon_settings_rom13_5 = 2131231468;
        public static final int torviria_vtoolbar_icon_share_rom13_5 = 2131231469;
        public static final int torviria_vtoolbar_icon_shop_cart_rom13_5 = 2131231470;
        public static final int torviria_vtoolbar_icon_sort_rom13_5 = 2131231471;
        public static final int torviria_vtoolbar_icon_timer_rom13_5 = 2131231472;
        public static final int torviria_vtoolbar_icon_traffic_switch_rom13_5 = 2131231473;
        public static final int torviria_vtoolbar_icon_unlock_rom13_5 = 2131231474;
        public static final int torviria_vtoolbar_icon_video_rom13_5 = 2131231475;
        public static final int torviria_vtoolbar_icon_voice_rom13_5 = 2131231476;
        /**
         * After the last torviria_* value, 2131231476, nine values are skipped before
         * pop_window_bg at 2131231486. popup_window_bg and its _night-suffixed name follow
         * directly at 2131231487 and 2131231488.
         */
        public static final int pop_window_bg = 2131231486;
        public static final int popup_window_bg = 2131231487;
        public static final int popup_window_bg_night = 2131231488;
        /**
         * The six quote_* fields take consecutive values from 2131231493 to 2131231498. Each
         * _night-suffixed name sits exactly one above its unsuffixed partner, for example
         * quote_end_black at 2131231493 and quote_end_black_night at 2131231494.
         */
        public static final int quote_end_black = 2131231493;
        public static final int quote_end_black_night = 2131231494;
        public static final int quote_end_red = 2131231495;
        public static final int quote_start_black = 2131231496;
        public static final int quote_start_black_night = 2131231497;
        public static final int quote_start_red = 2131231498;
        /**
         * These two values, 2131231500 and 2131231501, differ by one. The value 2131231499,
         * between the quote_* group and this pair, has no name.
         */
        public static final int reader_splash = 2131231500;
        public static final int reader_splash_night = 2131231501;
        /**
         * The six share_sdk_* fields are consecutive from 2131231529 to 2131231534. They come
         * after 27 unnamed values, 2131231502 through 2131231528.
         */
        public static final int share_sdk_copy_link = 2131231529;
        public static final int share_sdk_default_icon = 2131231530;
        public static final int share_sdk_pop_up_white = 2131231531;
        public static final int share_sdk_q_zone = 2131231532;
        public static final int share_sdk_share_more_dark = 2131231533;
        public static final int share_sdk_wx_friend = 2131231534;
        /**
         * The 24 show_setting_preview* fields run from 2131231539 to 2131231562 in pairs, each
         * two-digit name followed by its _nex-suffixed name one value higher. For digits N (0 to
         * 3) and M (0 to 2), the plain value is 2131231539 + 2 × (3 × N + M) and the _nex value is
         * one more. For example, preview21 gives 3 × 2 + 1 = 7, so 2131231539 + 14 = 2131231553,
         * and preview21_nex is 2131231554.
         */
        public static final int show_setting_preview00 = 2131231539;
        public static final int show_setting_preview00_nex = 2131231540;
        public static final int show_setting_preview01 = 2131231541;
        public static final int show_setting_preview01_nex = 2131231542;
        public static final int show_setting_preview02 = 2131231543;
        public static final int show_setting_preview02_nex = 2131231544;
        public static final int show_setting_preview10 = 2131231545;
        public static final int show_setting_preview10_nex = 2131231546;
        public static final int show_setting_preview11 = 2131231547;
        public static final int show_setting_preview11_nex = 2131231548;
        public static final int show_setting_preview12 = 2131231549;
        public static final int show_setting_preview12_nex = 2131231550;
        public static final int show_setting_preview20 = 2131231551;
        public static final int show_setting_preview20_nex = 2131231552;
        public static final int show_setting_preview21 = 2131231553;
        public static final int show_setting_preview21_nex = 2131231554;
        public static final int show_setting_preview22 = 2131231555;
        public static final int show_setting_preview22_nex = 2131231556;
        public static final int show_setting_preview30 = 2131231557;
        public static final int show_setting_preview30_nex = 2131231558;
        public static final int show_setting_preview31 = 2131231559;
        public static final int show_setting_preview31_nex = 2131231560;
        public static final int show_setting_preview32 = 2131231561;
        public static final int show_setting_preview32_nex = 2131231562;
        /**
         * test_custom_background at 2131231576 is followed directly by texture00 through texture03
         * at 2131231577 to 2131231580. Each textureK therefore equals 2131231577 + K for K from 0
         * to 3.
         */
        public static final int test_custom_background = 2131231576;
        public static final int texture00 = 2131231577;
        public static final int texture01 = 2131231578;
        public static final int texture02 = 2131231579;
        public static final int texture03 = 2131231580;
        /**
         * The two tooltip_frame_* values and txt_more are consecutive, 2131231584 to 2131231586.
         * The values 2131231581 through 2131231583 before them are unnamed.
         */
        public static final int tooltip_frame_dark = 2131231584;
        public static final int tooltip_frame_light = 2131231585;
        public static final int txt_more = 2131231586;
        /**
         * The eight fields from here through vigour_checkbox_part_color are consecutive,
         * 2131231604 to 2131231611. The run continues without a gap into the next group at
         * 2131231612.
         */
        public static final int vigour_btn_check_withoutpart_light = 2131231604;
        public static final int vigour_btn_check_withoutpart_light_anim_off = 2131231605;
        public static final int vigour_btn_check_withoutpart_light_anim_on = 2131231606;
        public static final int vigour_btn_check_withoutpart_off_disable_light = 2131231607;
        public static final int vigour_btn_check_withoutpart_off_normal_light = 2131231608;
        public static final int vigour_btn_check_withoutpart_on_disable_light = 2131231609;
        public static final int vigour_btn_check_withoutpart_on_normal_light = 2131231610;
        public static final int vigour_checkbox_part_color = 2131231611;
        /**
         * The next ten fields run from 2131231612 to 2131231621, with the five _color_ names first
         * and the five _white_ names after them, each group numbered 0 to 4. A _color_ name with
         * digit d has the value 2131231612 + d, and a _white_ name has 2131231617 + d; for
         * example, _white_3 is 2131231620.
         */
        public static final int vivo_noti_download_anim_color_0_rom3 = 2131231612;
        public static final int vivo_noti_download_anim_color_1_rom3 = 2131231613;
        public static final int vivo_noti_download_anim_color_2_rom3 = 2131231614;
        public static final int vivo_noti_download_anim_color_3_rom3 = 2131231615;
        public static final int vivo_noti_download_anim_color_4_rom3 = 2131231616;
        public static final int vivo_noti_download_anim_white_0_rom3 = 2131231617;
        public static final int vivo_noti_download_anim_white_1_rom3 = 2131231618;
        public static final int vivo_noti_download_anim_white_2_rom3 = 2131231619;
        public static final int vivo_noti_download_anim_white_3_rom3 = 2131231620;
        public static final int vivo_noti_download_anim_white_4_rom3 = 2131231621;
        /**
         * The 76 fields from here to the end of this run take consecutive values from 2131231622
         * to 2131231697, continuing straight on from the previous group's 2131231621. Within them,
         * the five _color_ names numbered 0 to 4 sit at 2131231668 + d, and the three
         * progressbar_indeterminate names numbered 1 to 3 sit at 2131231690 + n.
         */
        public static final int vivo_upgrade_checkbox_bg = 2131231622;
        public static final int vivo_upgrade_checkbox_checked = 2131231623;
        public static final int vivo_upgrade_checkbox_checked_pad = 2131231624;
        public static final int vivo_upgrade_checkbox_normal = 2131231625;
        public static final int vivo_upgrade_checkbox_pad_os20 = 2131231626;
        public static final int vivo_upgrade_checkbox_press = 2131231627;
        public static final int vivo_upgrade_checkbox_select = 2131231628;
        public static final int vivo_upgrade_checkbox_select_gdpr = 2131231629;
        public static final int vivo_upgrade_checkbox_select_pad = 2131231630;
        public static final int vivo_upgrade_checkbox_select_vos = 2131231631;
        public static final int vivo_upgrade_checkbox_svg = 2131231632;
        public static final int vivo_upgrade_checkbox_unchecked = 2131231633;
        public static final int vivo_upgrade_checkbox_unchecked_pad = 2131231634;
        public static final int vivo_upgrade_checked = 2131231635;
        public static final int vivo_upgrade_custom_btn_bg_gdpr = 2131231636;
        public static final int vivo_upgrade_custom_btn_dark_gdpr = 2131231637;
        public static final int vivo_upgrade_dialog_bg_day = 2131231638;
        public static final int vivo_upgrade_dialog_bg_day_night = 2131231639;
        public static final int vivo_upgrade_dialog_bg_gdpr = 2131231640;
        public static final int vivo_upgrade_dialog_bg_night = 2131231641;
        public static final int vivo_upgrade_dialog_bg_os20 = 2131231642;
        public static final int vivo_upgrade_dialog_bg_vos20 = 2131231643;
        public static final int vivo_upgrade_dialog_cancel_bg = 2131231644;
        public static final int vivo_upgrade_dialog_cancel_normal = 2131231645;
        public static final int vivo_upgrade_dialog_cancel_press = 2131231646;
        public static final int vivo_upgrade_dialog_ok_bg = 2131231647;
        public static final int vivo_upgrade_dialog_ok_normal = 2131231648;
        public static final int vivo_upgrade_dialog_ok_press = 2131231649;
        public static final int vivo_upgrade_dialog_os11_btnemphasize = 2131231650;
        public static final int vivo_upgrade_dialog_os11_btnnoemphasize = 2131231651;
        public static final int vivo_upgrade_dialog_os20_btnemphasize = 2131231652;
        public static final int vivo_upgrade_dialog_os20_checkbox_selected_bg_svg = 2131231653;
        public static final int vivo_upgrade_dialog_os20_checkbox_unselected_svg = 2131231654;
        public static final int vivo_upgrade_dialog_pad_bg = 2131231655;
        public static final int vivo_upgrade_dialog_pad_os20_btnemphasize = 2131231656;
        public static final int vivo_upgrade_download_notification_icon = 2131231657;
        public static final int vivo_upgrade_download_notification_icon_android8 = 2131231658;
        public static final int vivo_upgrade_download_notification_icon_black = 2131231659;
        public static final int vivo_upgrade_download_notification_icon_image = 2131231660;
        public static final int vivo_upgrade_download_notification_icon_rom3 = 2131231661;
        public static final int vivo_upgrade_download_notification_icon_white = 2131231662;
        public static final int vivo_upgrade_downloadfailed_notification_icon = 2131231663;
        public static final int vivo_upgrade_downloadfailed_notification_icon_rom3 = 2131231664;
        public static final int vivo_upgrade_jar_stat2_sys_download_rom3 = 2131231665;
        public static final int vivo_upgrade_jar_stat3_sys_download_anim_b_rom3 = 2131231666;
        public static final int vivo_upgrade_jar_stat3_sys_download_anim_w_rom3 = 2131231667;
        public static final int vivo_upgrade_noti_download_anim_color_0_rom4 = 2131231668;
        public static final int vivo_upgrade_noti_download_anim_color_1_rom4 = 2131231669;
        public static final int vivo_upgrade_noti_download_anim_color_2_rom4 = 2131231670;
        public static final int vivo_upgrade_noti_download_anim_color_3_rom4 = 2131231671;
        public static final int vivo_upgrade_noti_download_anim_color_4_rom4 = 2131231672;
        public static final int vivo_upgrade_notify_downloadfailed_black = 2131231673;
        public static final int vivo_upgrade_notify_downloadfailed_black_rom8 = 2131231674;
        public static final int vivo_upgrade_notify_downloadfailed_red = 2131231675;
        public static final int vivo_upgrade_notify_downloadfailed_white = 2131231676;
        public static final int vivo_upgrade_notify_downloadfailed_white_rom8 = 2131231677;
        public static final int vivo_upgrade_os20_checkbox_checked = 2131231678;
        public static final int vivo_upgrade_os20_checkbox_unchecked = 2131231679;
        public static final int vivo_upgrade_pad_os20_checkbox_checked = 2131231680;
        public static final int vivo_upgrade_pad_os20_checkbox_unchecked = 2131231681;
        public static final int vivo_upgrade_progress_horizontal = 2131231682;
        public static final int vivo_upgrade_progress_horizontal_day = 2131231683;
        public static final int vivo_upgrade_progress_horizontal_gdpr = 2131231684;
        public static final int vivo_upgrade_progress_horizontal_night = 2131231685;
        public static final int vivo_upgrade_progress_horizontal_os11 = 2131231686;
        public static final int vivo_upgrade_progress_horizontal_os20 = 2131231687;
        public static final int vivo_upgrade_progress_horizontal_os9 = 2131231688;
        public static final int vivo_upgrade_progress_horizontal_vos = 2131231689;
        public static final int vivo_upgrade_progress_indeterminate_horizontal = 2131231690;
        public static final int vivo_upgrade_progressbar_indeterminate1 = 2131231691;
        public static final int vivo_upgrade_progressbar_indeterminate2 = 2131231692;
        public static final int vivo_upgrade_progressbar_indeterminate3 = 2131231693;
        public static final int vivo_upgrade_stat_sys_download_android8 = 2131231694;
        public static final int vivo_upgrade_unchecked = 2131231695;
        public static final int vivo_upgrade_vos_checkbox_checked = 2131231696;
        public static final int vivo_upgrade_vos_checkbox_unchecked = 2131231697;
        /**
         * The eighteen webview_sdk_* fields run consecutively from 2131231701 to 2131231718, after
         * the unnamed values 2131231698 through 2131231700. The last one, 2131231718, is the
         * largest value in the table and lies 16251929 below Integer.MAX_VALUE (2147483647). Int
         * arithmetic that adds more than that to it would wrap to a negative number.
         */
        public static final int webview_sdk_default_icon = 2131231701;
        public static final int webview_sdk_error_blue_textview_bg_pressed = 2131231702;
        public static final int webview_sdk_error_blue_textview_round_border_selector = 2131231703;
        public static final int webview_sdk_ic_invalid_url = 2131231704;
        public static final int webview_sdk_ic_title_back_arrow_white = 2131231705;
        public static final int webview_sdk_network_abnormal_status_error_image = 2131231706;
        public static final int webview_sdk_network_abnormal_status_slow_image = 2131231707;
        public static final int webview_sdk_network_abnormal_status_wlan_not_confirm_image = 2131231708;
        public static final int webview_sdk_network_abnormal_status_wlan_not_work_image = 2131231709;
        public static final int webview_sdk_network_abnormal_status_wlan_signal_weak_image = 2131231710;
        public static final int webview_sdk_network_error_svg = 2131231711;
        public static final int webview_sdk_news_detail_error_blue_textview_bg = 2131231712;
        public static final int webview_sdk_round_both_end_bg_blue = 2131231713;
        public static final int webview_sdk_share = 2131231714;
        public static final int webview_sdk_share_icon = 2131231715;
        public static final int webview_sdk_webprogress_head = 2131231716;
        public static final int webview_sdk_webprogress_highlight = 2131231717;
        public static final int webview_sdk_webprogress_tail = 2131231718;

        static {
            // These eight assignments give the blank final glide_placeholder_* fields consecutive
            // values from 2131231308 to 2131231315, in the same order as their declarations. The
            // JVM runs this block once, when Drawable is first initialized, which a first read of
            // any of these eight fields triggers. A read of a compile-time constant field
            // elsewhere in Drawable does not trigger it, because its number was already copied
            // into the reading class.
            glide_placeholder_four_image = 2131231308;
            glide_placeholder_four_image_with_round = 2131231309;
            glide_placeholder_one_image = 2131231310;
            glide_placeholder_one_image_with_round = 2131231311;
            glide_placeholder_three_image = 2131231312;
            glide_placeholder_three_image_with_round = 2131231313;
            glide_placeholder_two_image = 2131231314;
            glide_placeholder_two_image_with_round = 2131231315;
        }
    }
}
