/*
 * Stand-in for the vendor spring-kit NestedScrollLayout (not served by any registry): the
 * scroll container of the mark detail page, here plain androidx NestedScrollView scrolling
 * without the vendor's spring over-scroll.
 */
package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class NestedScrollLayout extends NestedScrollView {
    public NestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
