/*
 * Central table of view tag keys and of the attribute id arrays handed to obtainStyledAttributes.
 * Each index constant is the position of its attribute in its array, which is how a parser picks
 * one value out of the returned TypedArray.
 */
package com.torviria.attr;

public final class ResourceIds {
    /**
     * Keys for View.setTag: the parser marker holds a Boolean, the view attrs key holds the
     * ViewParams record.
     */
    public final static class TagIds {
        public final static int tag_origin_res_map_parser = R.id.tag_origin_res_map_parser;
        public final static int tag_origin_res_map_view_attrs = R.id.tag_origin_res_map_view_attrs;
    }
    public final static class AttrIds {
        /**
         * Read in full by both PaddingParser and MarginParser, each using only the indices it
         * needs.
         */
        public final static int[] LayoutAttr = new int[] {
            android.R.attr.padding,
            android.R.attr.paddingLeft,
            android.R.attr.paddingTop,
            android.R.attr.paddingRight,
            android.R.attr.paddingBottom,
            android.R.attr.layout_margin,
            android.R.attr.layout_marginLeft,
            android.R.attr.layout_marginTop,
            android.R.attr.layout_marginRight,
            android.R.attr.layout_marginBottom,
            android.R.attr.minWidth,
            android.R.attr.minHeight,
            android.R.attr.height,
            android.R.attr.width,
            android.R.attr.paddingStart,
            android.R.attr.paddingEnd,
            android.R.attr.layout_marginStart,
            android.R.attr.layout_marginEnd,
            android.R.attr.layout_marginHorizontal,
            android.R.attr.layout_marginVertical,
        };

        /**
         * Each constant must equal its attribute's position in LayoutAttr: 12 selects
         * android.R.attr.height, the thirteenth entry. Inserting an attribute shifts every later
         * position, so the constants after it must be renumbered.
         */
        public final static int LayoutAttr_android_padding = 0;
        public final static int LayoutAttr_android_paddingLeft = 1;
        public final static int LayoutAttr_android_paddingTop = 2;
        public final static int LayoutAttr_android_paddingRight = 3;
        public final static int LayoutAttr_android_paddingBottom = 4;
        public final static int LayoutAttr_android_layout_margin = 5;
        public final static int LayoutAttr_android_layout_marginLeft = 6;
        public final static int LayoutAttr_android_layout_marginTop = 7;
        public final static int LayoutAttr_android_layout_marginRight = 8;
        public final static int LayoutAttr_android_layout_marginBottom = 9;
        public final static int LayoutAttr_android_minWidth = 10;
        public final static int LayoutAttr_android_minHeight = 11;
        public final static int LayoutAttr_android_height = 12;
        public final static int LayoutAttr_android_width = 13;
        public final static int LayoutAttr_android_paddingStart = 14;
        public final static int LayoutAttr_android_paddingEnd = 15;
        public final static int LayoutAttr_android_layout_marginStart = 16;
        public final static int LayoutAttr_android_layout_marginEnd = 17;
        public final static int LayoutAttr_android_layout_marginHorizontal = 18;
        public final static int LayoutAttr_android_layout_marginVertical = 19;

        /**
         * Read by ViewStyleParser, and the same rule applies: ViewAttr_android_src is 3 because
         * src is the fourth entry.
         */
        public final static int[] ViewAttr = new int[] {
            android.R.attr.textSize,
            android.R.attr.textColor,
            android.R.attr.background,
            android.R.attr.src,
        };

        public final static int ViewAttr_android_textSize = 0;
        public final static int ViewAttr_android_textColor = 1;
        public final static int ViewAttr_android_background = 2;
        public final static int ViewAttr_android_src = 3;
    }
}
