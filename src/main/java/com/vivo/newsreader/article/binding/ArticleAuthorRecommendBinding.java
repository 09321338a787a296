/*
 * Wraps an inflated author recommendation layout so callers reach its header image, name, slogan,
 * list text, subscribe control and two bracket images through typed fields instead of repeated
 * lookups. The static bind looks up each child by resource ID in a fixed order and remembers the
 * label of the step in progress. It builds the instance only when every child is present. All
 * fields are final and set once in the private constructor, so bind is the only way to obtain an
 * instance.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;
import com.vivo.newsreader.widget.common.AdapterAuthorSubscribe;

public final class ArticleAuthorRecommendBinding implements ViewBinding {
    public final ImageView bracketLeft;
    public final ImageView bracketRight;
    public final ImageFilterView header;
    public final TextView list;
    public final TextView name;
    /**
     * Held privately and exposed through getRoot, which narrows the ViewBinding return type from
     * View to RelativeLayout.
     */
    private final RelativeLayout rootView;
    public final TextView slogan;
    public final AdapterAuthorSubscribe subscribe;

    /**
     * Arguments arrive in bind's lookup order, which differs from the field declaration order, so
     * they must be matched by position and not by name.
     */
    private ArticleAuthorRecommendBinding(RelativeLayout rootView, ImageFilterView header, TextView list, TextView name, TextView slogan, AdapterAuthorSubscribe subscribe, ImageView bracketLeft, ImageView bracketRight) {
        this.rootView = rootView;
        this.header = header;
        this.list = list;
        this.name = name;
        this.slogan = slogan;
        this.subscribe = subscribe;
        this.bracketLeft = bracketLeft;
        this.bracketRight = bracketRight;
    }

    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Requires rootView to contain every child, because findViewById searches rootView and its
     * descendants and returns null for an absent ID.
     */
    public static ArticleAuthorRecommendBinding bind(View rootView) {
        // str always names the lookup currently being tried, so a failed check reports that child:
        // if the header is found but the list is not, the message ends with
        // articleAuthorRecommendList.
        String str = "articleAuthorRecommendHeader";
        ImageFilterView imageFilterView = (ImageFilterView) rootView.findViewById(ArticleResources.id.article_author_recommend_header);
        if (imageFilterView != null) {
            str = "articleAuthorRecommendList";
            TextView textView = (TextView) rootView.findViewById(ArticleResources.id.article_author_recommend_list);
            if (textView != null) {
                str = "articleAuthorRecommendName";
                TextView textView2 = (TextView) rootView.findViewById(ArticleResources.id.article_author_recommend_name);
                if (textView2 != null) {
                    str = "articleAuthorRecommendSlogan";
                    TextView textView3 = (TextView) rootView.findViewById(ArticleResources.id.article_author_recommend_slogan);
                    if (textView3 != null) {
                        str = "articleAuthorRecommendSubscribe";
                        AdapterAuthorSubscribe adapterAuthorSubscribe = (AdapterAuthorSubscribe) rootView.findViewById(ArticleResources.id.article_author_recommend_subscribe);
                        if (adapterAuthorSubscribe != null) {
                            str = "authorBracketLeft";
                            ImageView imageView = (ImageView) rootView.findViewById(ArticleResources.id.author_bracket_left);
                            if (imageView != null) {
                                str = "authorBracketRight";
                                ImageView imageView2 = (ImageView) rootView.findViewById(ArticleResources.id.author_bracket_right);
                                if (imageView2 != null) {
                                    // The root cast runs last, so a root that is not a
                                    // RelativeLayout throws ClassCastException only after all
                                    // seven children were found.
                                    return new ArticleAuthorRecommendBinding((RelativeLayout) rootView, imageFilterView, textView, textView2, textView3, adapterAuthorSubscribe, imageView, imageView2);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed null check: a missing required child is reported as a
        // NullPointerException rather than returned as null.
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
