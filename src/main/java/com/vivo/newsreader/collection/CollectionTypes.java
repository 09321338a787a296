/*
 * Copies resource identifiers from the collection module's generated R class into plain static
 * constants, grouped by resource kind: view ids, one layout and the tab-title strings. Each field
 * is assigned straight from its R counterpart, so every value always equals the id the build gives
 * that resource. Nothing is computed here, and there is no shared state or call order to keep.
 */
package com.vivo.newsreader.collection;

/**
 * The resource ids the collection bindings name through this holder, and the collection tab
 * types.
 */
public final class CollectionTypes {
    /**
     * Each field keeps the exact name of its R.id entry. A view id used through this holder needs
     * a field here, added with the same name as in R.
     */
    public static final class id {
        /**
         * Names such as article_pain_text are copied exactly as the layouts declare them. Renaming
         * a resource stops this class compiling until the matching right-hand side is changed as
         * well.
         */
        public static final int article_graphic_small_tv_source = R.id.article_graphic_small_tv_source;
        public static final int article_pain_text_cl = R.id.article_pain_text_cl;
        public static final int article_pain_text_fl = R.id.article_pain_text_fl;
        public static final int article_pain_text_iv_bg = R.id.article_pain_text_iv_bg;
        public static final int article_pain_text_iv_first_mark = R.id.article_pain_text_iv_first_mark;
        public static final int article_pain_text_iv_last_mark = R.id.article_pain_text_iv_last_mark;
        public static final int article_pain_text_tv_source = R.id.article_pain_text_tv_source;
        public static final int article_pain_text_tv_title = R.id.article_pain_text_tv_title;
        /**
         * Generic ids like cancel and checkbox have one value per R class, whichever layouts
         * declare them. These constants therefore match that id in every one of those layouts.
         */
        public static final int cancel = R.id.cancel;
        public static final int checkbox = R.id.checkbox;
        public static final int collection_content = R.id.collection_content;
        public static final int collection_login_content = R.id.collection_login_content;
        /**
         * The collection_mark ids come in picture and text groups; each group has its own count
         * view.
         */
        public static final int collection_mark_picture_iv_pic = R.id.collection_mark_picture_iv_pic;
        public static final int collection_mark_picture_tv_count = R.id.collection_mark_picture_tv_count;
        public static final int collection_mark_text_space = R.id.collection_mark_text_space;
        public static final int collection_mark_text_tv_content = R.id.collection_mark_text_tv_content;
        public static final int collection_mark_text_tv_count = R.id.collection_mark_text_tv_count;
        public static final int collection_title = R.id.collection_title;
        public static final int collection_view_pager = R.id.collection_view_pager;
        public static final int content_layout = R.id.content_layout;
        public static final int divider = R.id.divider;
        public static final int edit_title = R.id.edit_title;
        public static final int error_layout = R.id.error_layout;
        public static final int login_button = R.id.login_button;
        /**
         * The mark_detail ids cover the header, picture and text parts of the mark detail screen,
         * plus its list.
         */
        public static final int mark_detail_header_item = R.id.mark_detail_header_item;
        public static final int mark_detail_header_item_quote = R.id.mark_detail_header_item_quote;
        public static final int mark_detail_header_iv_pic = R.id.mark_detail_header_iv_pic;
        public static final int mark_detail_header_tv_title = R.id.mark_detail_header_tv_title;
        public static final int mark_detail_picture_iv_pic = R.id.mark_detail_picture_iv_pic;
        public static final int mark_detail_recyclerview = R.id.mark_detail_recyclerview;
        public static final int mark_detail_text_tv_content = R.id.mark_detail_text_tv_content;
        public static final int mark_tv_more_pop_add_note = R.id.mark_tv_more_pop_add_note;
        public static final int mark_tv_more_pop_delete = R.id.mark_tv_more_pop_delete;
        public static final int nestedScrollLayout = R.id.nestedScrollLayout;
        public static final int news_collection_time = R.id.news_collection_time;
        public static final int news_image = R.id.news_image;
        public static final int news_title = R.id.news_title;
        /**
         * The no_collection ids are the image, layout and text ids declared under those names.
         */
        public static final int no_collection_image = R.id.no_collection_image;
        public static final int no_collection_layout = R.id.no_collection_layout;
        public static final int no_collection_text = R.id.no_collection_text;
        public static final int normal_title = R.id.normal_title;
        public static final int page_recycler_view = R.id.page_recycler_view;
        public static final int progress = R.id.progress;
        public static final int quote_end_image = R.id.quote_end_image;
        public static final int quote_start_image = R.id.quote_start_image;
        public static final int search_collection_image = R.id.search_collection_image;
        public static final int select_count = R.id.select_count;
        public static final int tab_layout = R.id.tab_layout;
    }

    /**
     * Layout ids follow the same naming rule as view ids; this group has a single entry.
     */
    public static final class layout {
        public static final int mark_detail_more_pop_content = R.layout.mark_detail_more_pop_content;
    }

    /** Titles of the collection tabs (string resources), in CollectionConstants.tabIndexes order. */
    public static final class TabType {
        /**
         * Each value is a string resource id, not the text itself. Resolve it through a Context's
         * getString before showing it.
         */
        public static final int all = R.string.collection_tab_all;
        public static final int article = R.string.collection_tab_article;
        public static final int video = R.string.collection_tab_video;
        public static final int label = R.string.collection_tab_label;
    }
}
