/*
 * Binds the report form layout, held in a ScrollView, to a content count text, a debunk text, an
 * editable detail field, an info container, a submit button and a RecyclerView. bind resolves the
 * six children in order, and the private constructor stores them. Callers get either a fully
 * populated binding or a NullPointerException naming the first missing child.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.ArticleResources;

public final class ArticleReportBinding implements ViewBinding {
    public final TextView contentCount;
    public final TextView debunk;
    public final EditText detail;
    public final LinearLayout info;
    public final RecyclerView recyclerView;
    private final ScrollView rootView;
    /**
     * Declared last among the fields but passed before recyclerView in the constructor, because
     * arguments are matched by position and not by name.
     */
    public final AppCompatButton articleReportSubmit;

    /**
     * contentCount and debunk are both TextView, so their order must match bind's call or the two
     * would be silently swapped.
     */
    private ArticleReportBinding(ScrollView rootView, TextView contentCount, TextView debunk, EditText detail, LinearLayout info, AppCompatButton articleReportSubmit, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.contentCount = contentCount;
        this.debunk = debunk;
        this.detail = detail;
        this.info = info;
        this.articleReportSubmit = articleReportSubmit;
        this.recyclerView = recyclerView;
    }

    public ScrollView getRoot() {
        return this.rootView;
    }

    public static ArticleReportBinding bind(View rootView) {
        String str = "articleReportContentCount";
        TextView textView = (TextView) rootView.findViewById(ArticleResources.id.article_report_content_count);
        if (textView != null) {
            str = "articleReportDebunk";
            TextView textView2 = (TextView) rootView.findViewById(ArticleResources.id.article_report_debunk);
            if (textView2 != null) {
                str = "articleReportDetail";
                EditText editText = (EditText) rootView.findViewById(ArticleResources.id.article_report_detail);
                if (editText != null) {
                    str = "articleReportInfo";
                    LinearLayout linearLayout = (LinearLayout) rootView.findViewById(ArticleResources.id.article_report_info);
                    if (linearLayout != null) {
                        str = "articleReportSubmit";
                        AppCompatButton appCompatButton = (AppCompatButton) rootView.findViewById(ArticleResources.id.article_report_submit);
                        if (appCompatButton != null) {
                            // Labels are the camelCase forms of the IDs, so this one has no
                            // articleReport prefix.
                            str = "recyclerView";
                            RecyclerView recyclerView2 = (RecyclerView) rootView.findViewById(ArticleResources.id.recycler_view);
                            if (recyclerView2 != null) {
                                // The root cast to ScrollView happens only after all children
                                // resolve, and getRoot then returns it with that narrowed type.
                                return new ArticleReportBinding((ScrollView) rootView, textView, textView2, editText, linearLayout, appCompatButton, recyclerView2);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
