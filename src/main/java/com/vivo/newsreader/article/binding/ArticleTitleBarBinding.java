/*
 * Binds the article title bar: a channel name, day and month date views with a divider between
 * them, left and right icons, and three plain views for a continue-reading label, an end layout
 * and tabs. bind checks the first six children one at a time. It fetches the last three together
 * and then checks them as a group. The root RelativeLayout is stored twice, as rootView and as
 * titlebarLayout.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;
import com.vivo.newsreader.article.widget.TitleBarDateDivideView;
import com.vivo.newsreader.article.widget.TitleBarDateTextView;

public final class ArticleTitleBarBinding implements ViewBinding {
    public final TextView articleChannelName;
    public final TitleBarDateTextView articleDateDay;
    public final TitleBarDateDivideView articleDateDivide;
    public final TitleBarDateTextView articleDateMonth;
    public final ImageView articleIvLeftIcon;
    public final ImageView articleIvRightIcon;
    /**
     * The last three fields are plain View, so bind does no cast on them and any view class under
     * these IDs is accepted.
     */
    public final View continueReadingLableView;
    public final View endLayout;
    public final View tabsView;
    /**
     * Public alias of the root: the constructor assigns it from the same argument as rootView, so
     * this field and getRoot() return the same object.
     */
    public final RelativeLayout titlebarLayout;
    private final RelativeLayout rootView;

    /**
     * articleDateDay and articleDateMonth share the TitleBarDateTextView type, so their argument positions must
     * not be swapped.
     */
    private ArticleTitleBarBinding(RelativeLayout relativeLayout, TextView textView, TitleBarDateTextView titleBarDateTextView, TitleBarDateDivideView titleBarDateDivideView, TitleBarDateTextView titleBarDateTextView2, ImageView imageView, ImageView imageView2, View continueReadingLableView, View endLayout, View tabsView) {
        this.rootView = relativeLayout;
        this.articleChannelName = textView;
        this.articleDateDay = titleBarDateTextView;
        this.articleDateDivide = titleBarDateDivideView;
        this.articleDateMonth = titleBarDateTextView2;
        this.articleIvLeftIcon = imageView;
        this.articleIvRightIcon = imageView2;
        this.continueReadingLableView = continueReadingLableView;
        this.endLayout = endLayout;
        this.tabsView = tabsView;
        this.titlebarLayout = relativeLayout;
    }

    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Requires a root that contains all nine IDs. The first six are checked in sequence, and each
     * failure reports its own label.
     */
    public static ArticleTitleBarBinding bind(View rootView) {
        String str = "articleChannelName";
        TextView textView = (TextView) rootView.findViewById(ArticleResources.id.article_channel_name);
        if (textView != null) {
            str = "articleDateDay";
            TitleBarDateTextView titleBarDateTextView = (TitleBarDateTextView) rootView.findViewById(ArticleResources.id.article_date_day);
            if (titleBarDateTextView != null) {
                str = "articleDateDivide";
                TitleBarDateDivideView titleBarDateDivideView = (TitleBarDateDivideView) rootView.findViewById(ArticleResources.id.article_date_divide);
                if (titleBarDateDivideView != null) {
                    str = "articleDateMonth";
                    TitleBarDateTextView titleBarDateTextView2 = (TitleBarDateTextView) rootView.findViewById(ArticleResources.id.article_date_month);
                    if (titleBarDateTextView2 != null) {
                        str = "articleIvLeftIcon";
                        ImageView imageView = (ImageView) rootView.findViewById(ArticleResources.id.article_iv_left_icon);
                        if (imageView != null) {
                            str = "articleIvRightIcon";
                            ImageView imageView2 = (ImageView) rootView.findViewById(ArticleResources.id.article_iv_right_icon);
                            if (imageView2 != null) {
                                str = "continueReadingLableView";
                                View continueReadingLableView = rootView.findViewById(ArticleResources.id.continue_reading_lable_view);
                                // endLayout and tabsView are fetched before any null check, so all
                                // three lookups run once this point is reached.
                                View endLayout = rootView.findViewById(ArticleResources.id.end_layout);
                                View tabsView = rootView.findViewById(ArticleResources.id.tabs_view);
                                // Picks the label of the first missing view among the three. With
                                // the label view present and endLayout absent it yields endLayout.
                                // It yields tabsView whenever the first two are present, which
                                // reaches the throw only if tabsView itself is null.
                                str = continueReadingLableView == null ? "continueReadingLableView" : endLayout == null ? "endLayout" : "tabsView";
                                if (continueReadingLableView != null && endLayout != null && tabsView != null) {
                                    // The root must be a RelativeLayout. This cast runs only after
                                    // all children are found; the root is titlebarLayout too.
                                    return new ArticleTitleBarBinding((RelativeLayout) rootView, textView, titleBarDateTextView, titleBarDateDivideView, titleBarDateTextView2, imageView, imageView2, continueReadingLableView, endLayout, tabsView);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
