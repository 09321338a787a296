/*
 * Holds named int constants, grouped under one nested class, so other code can refer to each value
 * by name instead of by raw number. Most fields are compile-time constants, which the Java
 * compiler copies into every class that reads them, so a changed value reaches those callers only
 * when they are recompiled. One field is assigned in a static initializer instead, so reads of it
 * go through this class at run time. Within the list, values rise in the same order the names
 * sort, with uppercase letters sorting before lowercase ones.
 */
package com.vivo.newsreader.dimen;

/**
 * Holds no data of its own; its only member is the nested group of constants below.
 */
public final class ResourceIds {

    /**
     * Static nested, so its constants are read as ResourceIds.Dimen plus the field name, with no
     * enclosing instance; every field is a public static final int that cannot change after class
     * initialization.
     */
    public static final class Dimen {

        /**
         * This field and every other one initialized on its own declaration line is a constant
         * expression, so it may appear in a switch case label or an annotation, and each class
         * that refers to it keeps a copied value rather than a link to this field.
         */
        public static final int article_arrow_line_height = 2131165277;
        public static final int article_arrow_line_width = 2131165278;
        public static final int common_corners_radius = 2131165406;
        public static final int common_title_height = 2131165407;
        /**
         * The values in this prefix group run one apart in declaration order, but no field is
         * computed from another, so each one can change on its own.
         */
        public static final int compat_button_inset_horizontal_material = 2131165408;
        public static final int compat_button_inset_vertical_material = 2131165409;
        public static final int compat_button_padding_horizontal_material = 2131165410;
        public static final int compat_button_padding_vertical_material = 2131165411;
        public static final int compat_control_corner_material = 2131165412;
        public static final int compat_notification_large_icon_max_height = 2131165413;
        public static final int compat_notification_large_icon_max_width = 2131165414;
        public static final int flash_center_L_line_size = 2131165481;
        public static final int flash_center_L_rect_size = 2131165482;
        public static final int flash_center_height = 2131165483;
        public static final int flash_center_logo_distance_L_x = 2131165484;
        public static final int flash_center_logo_distance_L_y = 2131165485;
        public static final int flash_center_logo_height = 2131165486;
        public static final int flash_center_logo_width = 2131165487;
        public static final int flash_center_top_margin = 2131165488;
        public static final int flash_center_width = 2131165489;
        /**
         * Unlike some earlier groups, these values do not run strictly one apart, which shows that
         * nothing here relies on the spacing between neighbours.
         */
        public static final int main_list_large_single_image_height = 2131165575;
        public static final int main_list_large_single_image_margin = 2131165577;
        public static final int main_list_large_single_image_padding_top = 2131165578;
        public static final int main_list_large_single_text_size = 2131165580;
        public static final int main_list_margin_horizon = 2131165581;
        public static final int main_list_operation_fifth_image_height = 2131165582;
        public static final int main_list_operation_fifth_image_margin_top = 2131165583;
        public static final int main_list_operation_fifth_item_height = 2131165584;
        public static final int main_list_operation_first_item_height = 2131165585;
        public static final int main_list_operation_first_item_text_margin_bottom = 2131165586;
        public static final int main_list_operation_second_item_height = 2131165587;
        public static final int main_list_operation_second_text_size = 2131165588;
        public static final int main_list_operation_third_image1_width = 2131165589;
        public static final int main_list_operation_third_image2_width = 2131165590;
        public static final int main_list_operation_third_image3_width = 2131165591;
        public static final int main_list_operation_third_image_height = 2131165592;
        public static final int main_list_operation_third_large_item_height = 2131165593;
        public static final int main_list_operation_third_margin_horizontal = 2131165594;
        public static final int main_list_operation_third_margin_left = 2131165595;
        public static final int main_list_operation_third_multi_item_height = 2131165596;
        public static final int main_list_operation_third_padding_bottom = 2131165597;
        public static final int main_list_operation_third_padding_left = 2131165598;
        public static final int main_list_operation_third_padding_right = 2131165599;
        public static final int main_list_operation_third_padding_top = 2131165600;
        /**
         * This is a blank final with its value given in the static block below, which makes it not
         * a compile-time constant: it cannot be used as a switch case label, and every read
         * fetches the field and triggers class initialization on first use. Java requires a blank
         * static final to be assigned exactly once in a static initializer, so removing that
         * assignment is a compile error.
         */
        public static final int main_tab_layout_height;
        public static final int main_tab_layout_margin_end = 2131165602;
        public static final int main_tab_layout_margin_start = 2131165603;
        public static final int mark_mask_tips_triangle_line = 2131165607;
        public static final int mark_mask_tips_triangle_width = 2131165608;
        public static final int mark_mask_tips_tv_padding_start = 2131165609;
        public static final int mark_mask_tips_tv_padding_top = 2131165610;
        public static final int mark_mask_tips_tv_size = 2131165611;
        public static final int mask_vector_horizontal_offset = 2131165612;
        public static final int mask_vector_vertical_offset = 2131165613;
        /**
         * Like the groups above, these are plain constants read by name, and the value of each one
         * has no meaning in this class beyond its identity.
         */
        public static final int notification_action_icon_size = 2131165904;
        public static final int notification_action_text_size = 2131165905;
        public static final int notification_big_circle_margin = 2131165906;
        public static final int notification_content_margin_start = 2131165907;
        public static final int notification_large_icon_height = 2131165908;
        public static final int notification_large_icon_width = 2131165909;
        public static final int notification_main_column_padding_top = 2131165910;
        public static final int notification_media_narrow_margin = 2131165911;
        public static final int notification_right_icon_size = 2131165912;
        public static final int notification_right_side_padding_top = 2131165913;
        public static final int notification_small_icon_background_padding = 2131165914;
        public static final int notification_small_icon_size_as_large = 2131165915;
        public static final int notification_subtext_size = 2131165916;
        public static final int notification_top_pad = 2131165917;
        public static final int notification_top_pad_large_text = 2131165918;

        static {
            // Runs once when Dimen is initialized, before any read of main_tab_layout_height can
            // complete, and it is the only assignment that field may have.
            main_tab_layout_height = 2131165601;
        }
    }

}
