/*
 * Binds a three-image block whose root is a ConstraintLayout: three images, a title, a source
 * line, an image row and an underline. Page bindings and MultiImageThirdWrapperBinding find the
 * block's container and pass it to bind, so every lookup here is limited to that container's
 * subtree. All seven children are required, and the first missing one aborts with a
 * NullPointerException naming it. getRoot returns the container.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;

public final class MultiImageThirdBinding implements ViewBinding {
    /**
     * Image fields are declared and looked up in alphabetical order, one, three, two, not numeric
     * order; with article_image_two and article_image_three both absent, the exception names
     * "articleImageThree".
     */
    public final ImageView articleImageOne;
    public final ImageView articleImageThree;
    public final ImageView articleImageTwo;
    public final TextView articleTitle;
    public final LinearLayout linearImages;
    private final ConstraintLayout rootView;
    public final TextView sourceAuthor;
    public final View underline;

    /**
     * Constructor parameters follow the same alphabetical order as the fields, so a call that
     * passes images as one, two, three would silently swap the second and third images.
     */
    private MultiImageThirdBinding(ConstraintLayout rootView, ImageView articleImageOne, ImageView articleImageThree, ImageView articleImageTwo, TextView articleTitle, LinearLayout linearImages, TextView sourceAuthor, View underline) {
        this.rootView = rootView;
        this.articleImageOne = articleImageOne;
        this.articleImageThree = articleImageThree;
        this.articleImageTwo = articleImageTwo;
        this.articleTitle = articleTitle;
        this.linearImages = linearImages;
        this.sourceAuthor = sourceAuthor;
        this.underline = underline;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Because findViewById searches only the passed view and its descendants, ids such as
     * article_title and source_author here do not clash with the same ids in an operation block
     * elsewhere on a page.
     */
    public static MultiImageThirdBinding bind(View view) {
        String missingId;
        ImageView articleImageOne = (ImageView) view.findViewById(R.id.article_image_one);
        if (articleImageOne != null) {
            ImageView articleImageThree = (ImageView) view.findViewById(R.id.article_image_three);
            if (articleImageThree != null) {
                ImageView articleImageTwo = (ImageView) view.findViewById(R.id.article_image_two);
                if (articleImageTwo != null) {
                    TextView articleTitle = (TextView) view.findViewById(R.id.article_title);
                    if (articleTitle != null) {
                        // linearImages is checked after all three images, so if the row is
                        // missing, any missing image inside it is reported first.
                        LinearLayout linearImages = (LinearLayout) view.findViewById(R.id.linear_images);
                        if (linearImages != null) {
                            TextView sourceAuthor = (TextView) view.findViewById(R.id.source_author);
                            if (sourceAuthor != null) {
                                View underline = view.findViewById(R.id.underline);
                                if (underline != null) {
                                    // The root is cast to ConstraintLayout only after all seven
                                    // lookups succeed; a root of another type throws
                                    // ClassCastException here.
                                    return new MultiImageThirdBinding((ConstraintLayout) view, articleImageOne, articleImageThree, articleImageTwo, articleTitle, linearImages, sourceAuthor, underline);
                                }
                                missingId = "underline";
                            } else {
                                missingId = "sourceAuthor";
                            }
                        } else {
                            missingId = "linearImages";
                        }
                    } else {
                        missingId = "articleTitle";
                    }
                } else {
                    missingId = "articleImageTwo";
                }
            } else {
                missingId = "articleImageThree";
            }
        } else {
            missingId = "articleImageOne";
        }
        // Reached only when a lookup returned null, e.g. "Missing required view with ID:
        // underline" when R.id.underline is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
