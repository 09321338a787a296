/*
 * Gives the widget code fixed names for resources in R, grouped in nested classes named after R's
 * own resource types, so a caller writes WidgetResources.color.white as it would write
 * R.color.white. Each field is assigned straight from the matching R field, so the two always hold
 * the same id. The class holds no logic and no state beyond these fields.
 */
package com.vivo.newsreader.widget;

/**
 * The resource ids the widgets name through this holder; each is the id aapt gave the resource.
 */
public final class WidgetResources {
    /**
     * The layout inflated for one item of the horizontal navigation bar.
     */
    public static final class layout {
        public static final int horizontal_navigation_item_view = R.layout.horizontal_navigation_item_view;
    }

    /**
     * View ids looked up inside that item layout: the channel title and its indicator.
     */
    public static final class id {
        public static final int horizontal_bar_channel_title = R.id.horizontal_bar_channel_title;
        public static final int horizontal_bar_indicator = R.id.horizontal_bar_indicator;
    }

    public static final class color {
        public static final int mask_article_detail_activity_color = R.color.mask_article_detail_activity_color;
        public static final int mask_tips_bg_color = R.color.mask_tips_bg_color;
        public static final int white = R.color.white;
        public static final int theme_red = R.color.theme_red;
    }

    public static final class dimen {
        public static final int mark_mask_tips_tv_padding_top = R.dimen.mark_mask_tips_tv_padding_top;
        public static final int mark_mask_tips_tv_padding_start = R.dimen.mark_mask_tips_tv_padding_start;
        public static final int mark_mask_tips_triangle_width = R.dimen.mark_mask_tips_triangle_width;
        public static final int mark_mask_tips_triangle_line = R.dimen.mark_mask_tips_triangle_line;
        public static final int mark_mask_tips_tv_size = R.dimen.mark_mask_tips_tv_size;
    }

    public static final class string {
        public static final int mark_guide_mask_tips = R.string.mark_guide_mask_tips;
        public static final int unsupport_setting_show_bg = R.string.unsupport_setting_show_bg;
    }

    /**
     * Five texture drawables: four numbered variants and one night variant.
     */
    public static final class drawable {
        public static final int widget_texture_minirect_src00 = R.drawable.widget_texture_minirect_src00;
        public static final int widget_texture_minirect_src01 = R.drawable.widget_texture_minirect_src01;
        public static final int widget_texture_minirect_src02 = R.drawable.widget_texture_minirect_src02;
        public static final int widget_texture_minirect_src03 = R.drawable.widget_texture_minirect_src03;
        public static final int widget_texture_minirect_src_night = R.drawable.widget_texture_minirect_src_night;
    }

    public static final class styleable {
        /**
         * This is the same array object as R.styleable.TextureSeekBar, not a copy. It is passed to
         * obtainStyledAttributes to read the TextureSeekBar attributes.
         */
        public static final int[] TextureSeekBar = R.styleable.TextureSeekBar;
        /**
         * Index of the miniRectGap attribute inside the TypedArray read with the array above.
         */
        public static final int TextureSeekBar_miniRectGap = R.styleable.TextureSeekBar_miniRectGap;
    }
}
