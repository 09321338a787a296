package com.vivo.newsreader.article.flipview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The page-flip layout manager the flip list, its snap helper and its refresh listener work with:
 * the flip layout of {@link FlipLayoutManagerNexDual}, read out in the terms its callers use
 * (pages, the top, the end of the list, the fling in progress).
 */
public class FlipLayoutManager extends FlipLayoutManagerNexDual {
    /** Pages from the end within which the list counts as near its end. */
    private static final int NEAR_END_PAGES = 2;

    public FlipLayoutManager(Context context, Boolean reverse) {
        super(context, reverse);
    }

    /** Positive while the first page is pulled down, negative while the last one is pushed up. */
    public float getScrollPercentage() {
        return getScrollFraction();
    }

    public boolean isAtTop() {
        return currentPosition == 0;
    }

    public boolean isFlinging() {
        return pendingFling;
    }

    public void setFlinging(boolean flinging) {
        pendingFling = flinging;
    }

    /** Screens of two items, as the layout counts them (a lone last item is a screen too). */
    public int getPageCount() {
        return (getItemCount() + 1) / 2;
    }

    public int getCurrentPage() {
        return currentPosition;
    }

    /** The page the last drag started on. */
    public int getPreviousPosition() {
        return lastPosition;
    }

    public boolean isAtLastPage() {
        return currentPosition == getPageCount() - 1;
    }

    /** On the last page of what is loaded so far, where older articles are asked for. */
    public boolean isAtHistoryEnd() {
        return currentPosition >= getPageCount() - 1;
    }

    public boolean isNearEnd() {
        return getPageCount() - 1 - currentPosition <= NEAR_END_PAGES;
    }

    public int getSnapDistance(View targetView) {
        return calculateDistance(targetView);
    }

    /** New pages (a refresh, a settings change): the next layout nests each page's pair anew. */
    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        clearCachedViews(true);
    }

    public View getSnapView() {
        return findViewAtCurrentPosition();
    }

    public int getTargetPosition(int velocityY) {
        return findTargetPosition(velocityY);
    }
}
