/*
 * Holds a LinearLayout root and the view under it with ID article_author_split_line, which is
 * looked up once when bind runs.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;

public final class ArticleAuthorBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final View authorSplitLine;

    private ArticleAuthorBinding(LinearLayout rootView, View author) {
        this.rootView = rootView;
        this.authorSplitLine = author;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ArticleAuthorBinding bind(View view) {
        // No null check follows, so authorSplitLine stays null when the ID is absent.
        View author = view.findViewById(R.id.article_author_split_line);
        return new ArticleAuthorBinding((LinearLayout) view, author);
    }
}
