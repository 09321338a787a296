/*
 * Groups integer resource ids of the components module into nested constant classes by resource
 * kind: colors, extra colors, styles, styleable attribute arrays with their index constants,
 * dimensions and drawables. Nothing here computes values; callers read these fields when they look
 * up resources. Fields with an inline initializer are compile-time constants that the compiler
 * copies into calling code. The blank finals assigned in static blocks are read from this class at
 * run time after its static initializer has run, and cannot appear where a constant expression is
 * required, such as a switch case label.
 */
package com.torviria.widget.components;

/**
 * Resource ids of the components module.
 */
public final class ComponentResources
{
    /**
     * Color ids, some given inline and the rest assigned in the static block below; both kinds are
     * plain ints.
     */
    public static final class ColorRes
    {
        /**
         * A compile-time constant, so code using it keeps its own copy of the number, and changing
         * it here also requires recompiling those callers.
         */
        public static final int torviria_divider_default_pad_rom13_0 = 2131099995;

        /**
         * Blank final: its value comes from the static block, so callers read it through this
         * class at run time and it cannot serve as a case label.
         */
        public static final int torviria_divider_default_rom13_0;

        public static final int torviria_divider_default_rom15_0;

        public static final int torviria_divider_dialog_rom13_0 = 2131099998;

        public static final int torviria_divider_immerse_rom13_0 = 2131099999;

        /**
         * Each suffixed variant is a distinct id, and nothing in this class chooses between
         * variants.
         */
        public static final int torviria_progressbar_circle_color_rom14_0;

        public static final int torviria_progressbar_circle_color_rom15_0 = 2131100001;

        public static final int torviria_progressbar_color_internet_center_light_rom12 = 2131100002;

        public static final int torviria_progressbar_color_progressbar_bottom_light_rom12 = 2131100003;

        public static final int torviria_progressbar_horizontal_background_rom13_5;

        public static final int torviria_progressbar_horizontal_background_rom15_0 = 2131100005;

        public static final int torviria_progressbar_horizontal_progress_rom13_5;

        public static final int torviria_progressbar_horizontal_progress_rom15_0 = 2131100007;

        public static final int torviria_progressbar_horizontal_second_color_rom13_5;

        public static final int torviria_progressbar_horizontal_second_color_rom15_0 = 2131100009;

        public static final int torviria_progressbar_point_color_rom14_0;

        public static final int torviria_progressbar_point_color_rom15_0 = 2131100011;

        /**
         * The begin and end entries for bg, ring, thumb and loading are separate ids per suffix;
         * this class only declares them.
         */
        public static final int torviria_vcomponents_moveboolbutton_bg_beginColor_rom13_5 = 2131100012;

        public static final int torviria_vcomponents_moveboolbutton_bg_beginColor_rom14_0;

        public static final int torviria_vcomponents_moveboolbutton_bg_beginColor_rom15_0 = 2131100014;

        public static final int torviria_vcomponents_moveboolbutton_bg_endColor_rom13_5 = 2131100015;

        public static final int torviria_vcomponents_moveboolbutton_bg_endColor_rom14_0;

        public static final int torviria_vcomponents_moveboolbutton_bg_endColor_rom15_0 = 2131100017;

        /**
         * Declared without a value, so the static block must assign it exactly once or the class
         * fails to compile.
         */
        public static final int torviria_vcomponents_moveboolbutton_loading_beginColor_rom15_0;

        public static final int torviria_vcomponents_moveboolbutton_loading_endColor_rom15_0;

        public static final int torviria_vcomponents_moveboolbutton_loading_ring_endColor_rom15_0;

        public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_disable_rom13_5 = 2131100021;

        public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_rom13_5 = 2131100022;

        public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_rom14_0;

        public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_rom15_0 = 2131100024;

        public static final int torviria_vcomponents_moveboolbutton_ring_endColor_disable_rom13_5 = 2131100025;

        public static final int torviria_vcomponents_moveboolbutton_ring_endColor_rom13_5 = 2131100026;

        public static final int torviria_vcomponents_moveboolbutton_ring_endColor_rom14_0;

        public static final int torviria_vcomponents_moveboolbutton_ring_endColor_rom15_0 = 2131100028;

        public static final int torviria_vcomponents_moveboolbutton_thumb_beginColor_disable_rom13_5 = 2131100029;

        public static final int torviria_vcomponents_moveboolbutton_thumb_beginColor_rom13_5 = 2131100030;

        public static final int torviria_vcomponents_moveboolbutton_thumb_beginColor_rom14_0;

        public static final int torviria_vcomponents_moveboolbutton_thumb_beginColor_rom15_0 = 2131100032;

        public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_disable_rom13_5 = 2131100033;

        public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_rom13_5 = 2131100034;

        public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_rom14_0;

        public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_rom15_0 = 2131100036;

        public static final int torviria_vmoveboolbutton_bg_begin_color_rom13_5;

        public static final int torviria_vmoveboolbutton_bg_end_color_rom13_5;

        public static final int torviria_vmoveboolbutton_globaltheme_loadingColor_rom14_0;

        public static final int torviria_vmoveboolbutton_ring_begin_color_rom13_5;

        public static final int torviria_vmoveboolbutton_ring_end_color_rom13_5;

        public static final int torviria_vmoveboolbutton_thumb_begin_color_rom13_5;

        public static final int torviria_vmoveboolbutton_thumb_end_color_rom13_5;

        static {
            // Runs once, when ColorRes is first initialized, and assigns every blank final
            // declared above.
            torviria_divider_default_rom13_0 = 2131099996;
            torviria_divider_default_rom15_0 = 2131099997;
            torviria_progressbar_circle_color_rom14_0 = 2131100000;
            torviria_progressbar_horizontal_background_rom13_5 = 2131100004;
            torviria_progressbar_horizontal_progress_rom13_5 = 2131100006;
            torviria_progressbar_horizontal_second_color_rom13_5 = 2131100008;
            torviria_progressbar_point_color_rom14_0 = 2131100010;
            torviria_vcomponents_moveboolbutton_bg_beginColor_rom14_0 = 2131100013;
            torviria_vcomponents_moveboolbutton_bg_endColor_rom14_0 = 2131100016;
            torviria_vcomponents_moveboolbutton_loading_beginColor_rom15_0 = 2131100018;
            torviria_vcomponents_moveboolbutton_loading_endColor_rom15_0 = 2131100019;
            torviria_vcomponents_moveboolbutton_loading_ring_endColor_rom15_0 = 2131100020;
            torviria_vcomponents_moveboolbutton_ring_beginColor_rom14_0 = 2131100023;
            torviria_vcomponents_moveboolbutton_ring_endColor_rom14_0 = 2131100027;
            torviria_vcomponents_moveboolbutton_thumb_beginColor_rom14_0 = 2131100031;
            torviria_vcomponents_moveboolbutton_thumb_endColor_rom14_0 = 2131100035;
            torviria_vmoveboolbutton_bg_begin_color_rom13_5 = 2131100037;
            torviria_vmoveboolbutton_bg_end_color_rom13_5 = 2131100038;
            torviria_vmoveboolbutton_globaltheme_loadingColor_rom14_0 = 2131100039;
            torviria_vmoveboolbutton_ring_begin_color_rom13_5 = 2131100040;
            torviria_vmoveboolbutton_ring_end_color_rom13_5 = 2131100041;
            torviria_vmoveboolbutton_thumb_begin_color_rom13_5 = 2131100042;
            torviria_vmoveboolbutton_thumb_end_color_rom13_5 = 2131100043;
        }
    }

    /**
     * Color ids kept apart from ColorRes; both are inline compile-time constants.
     */
    public static final class ExtraColorRes
    {
        public static final int torviria_vmoveboolbutton_rotateloading_loadingColor_rom15_0 = 2131296879;

        public static final int torviria_vmoveboolbutton_rotateloading_ringEndColor_rom15_0 = 2131296880;
    }

    /**
     * Style ids, mostly inline constants, with two blank finals set in the static block below.
     */
    public static final class StyleRes
    {
        public static final int TorviRia_VProgressBar_Horizontal_Rom13_5 = 2131886329;

        public static final int VDivider = 2131886645;

        public static final int VDivider_Default;

        public static final int VDivider_Default_ROM15;

        public static final int VDivider_Dialog = 2131886648;

        public static final int VDivider_Dialog_Horizontal = 2131886649;

        public static final int VDivider_Dialog_Vertical = 2131886650;

        public static final int VDivider_Immersive = 2131886651;

        public static final int Vigour = 2131886677;

        public static final int Vigour_Widget = 2131886678;

        public static final int Vigour_Widget_VProgressBar = 2131886679;

        static {
            // Assigned here rather than inline, so VDivider_Default and VDivider_Default_ROM15 are
            // not compile-time constants.
            VDivider_Default = 2131886646;
            VDivider_Default_ROM15 = 2131886647;
        }
    }

    /**
     * Attribute arrays paired with index constants; each index names a position in its array, so
     * the element order in the array literals must match those indexes.
     */
    public static final class StyleableRes
    {
        /**
         * final fixes only the reference; any caller can still overwrite the array's elements.
         */
        public static final int[] VDivider;

        /**
         * Indexes 0, 1 and 2 cover the three elements of the VDivider array built in the static
         * block.
         */
        public static final int VDivider_android_orientation = 0;

        public static final int VDivider_dividerColor = 1;

        public static final int VDivider_dividerHeight = 2;

        /**
         * Two-element array; VProgressBar_Circle indexes position 0 and VProgressBar_Point
         * position 1.
         */
        public static final int[] VProgressBar_SvgColor;

        public static final int VProgressBar_SvgColor_VProgressBar_Circle = 0;

        public static final int VProgressBar_SvgColor_VProgressBar_Point = 1;

        static {
            // An array is never a compile-time constant, so these arrays are created when the
            // class initializes; reordering elements changes what each index constant above reads.
            VDivider = new int[]{16842948, 2130968889, 2130968890};
            VProgressBar_SvgColor = new int[]{2130968581, 2130968582};
        }
    }

    /**
     * Dimension ids; the two default-height entries are assigned in the static block and the rest
     * are inline.
     */
    public static final class DimenRes
    {
        public static final int globaltheme_moveboolbutton_bottompadding = 2131165507;

        public static final int globaltheme_moveboolbutton_toppadding = 2131165508;

        public static final int moveboolbutton_bg_off_width = 2131165680;

        public static final int moveboolbutton_bg_on_height = 2131165681;

        public static final int moveboolbutton_radius_endX = 2131165682;

        public static final int moveboolbutton_thumb_maxR = 2131165683;

        public static final int moveboolbutton_thumb_minR = 2131165684;

        public static final int moveboolbutton_thumb_off_feedback_radius = 2131165685;

        public static final int moveboolbutton_thumb_on_feedback_radius = 2131165686;

        public static final int torviria_divider_default_height_rom13_0;

        public static final int torviria_divider_default_height_rom15_0;

        public static final int torviria_vcomponents_vprogressbar_horizontal_height = 2131165922;

        static {
            // Assigned once when DimenRes initializes, so these two are read at run time rather
            // than inlined into callers.
            torviria_divider_default_height_rom13_0 = 2131165920;
            torviria_divider_default_height_rom15_0 = 2131165921;
        }
    }

    /**
     * Drawable ids; four are blank finals assigned below and three are inline constants.
     */
    public static final class DrawableRes
    {
        public static final int torviria_vprogress_light_change_color_rom12_0;

        public static final int torviria_vprogress_light_change_color_rom13_5;

        public static final int torviria_vprogress_light_drawable_rom12_0 = 2131231421;

        public static final int torviria_vprogress_light_rom12_0;

        public static final int torviria_vprogress_light_rom13_5;

        public static final int torviria_vprogress_light_v17_change_color_rom13_5 = 2131231424;

        public static final int torviria_vprogress_light_v17_rom13_5 = 2131231425;

        static {
            // Each of the four blank finals above must be assigned here exactly once.
            torviria_vprogress_light_change_color_rom12_0 = 2131231419;
            torviria_vprogress_light_change_color_rom13_5 = 2131231420;
            torviria_vprogress_light_rom12_0 = 2131231422;
            torviria_vprogress_light_rom13_5 = 2131231423;
        }
    }
}
