/*
 * Gives typed access to a LinearLayout holding a ViewPager2 and a CustomTabLayout. bind finds both
 * by ID and throws naming the first absent one; otherwise it wraps them with the root cast to
 * LinearLayout. CollectionEditBinding calls it on its included pager section.
 */
package com.vivo.newsreader.collection.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.vivo.newsreader.collection.CollectionTypes;
import com.vivo.newsreader.widget.common.CustomTabLayout;

public final class CollectionPagerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ViewPager2 collectionViewPager;

    @NonNull
    public final CustomTabLayout tabLayout;

    private CollectionPagerBinding(@NonNull LinearLayout rootView,
            @NonNull ViewPager2 collectionViewPager, @NonNull CustomTabLayout tabLayout) {
        this.rootView = rootView;
        this.collectionViewPager = collectionViewPager;
        this.tabLayout = tabLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CollectionPagerBinding bind(@NonNull View rootView) {
        // Breaks out with the name of the first missing view.
        String missingId;
        missingId: {
            missingId = "collectionViewPager";
            // Checked before tabLayout, so if both are absent the message names
            // collectionViewPager.
            ViewPager2 collectionViewPager = rootView.findViewById(CollectionTypes.id.collection_view_pager);
            if (collectionViewPager == null) {
                break missingId;
            }

            missingId = "tabLayout";
            CustomTabLayout tabLayout = rootView.findViewById(CollectionTypes.id.tab_layout);
            if (tabLayout == null) {
                break missingId;
            }

            // A root other than a LinearLayout throws ClassCastException here, which also aborts
            // an enclosing CollectionEditBinding.bind.
            return new CollectionPagerBinding((LinearLayout) rootView, collectionViewPager,
                    tabLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
