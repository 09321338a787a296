/*
 * Lays out a vertically scrolled list as two-item pages (page p holds items 2p and 2p+1) and turns
 * them with a fold effect instead of sliding them. Scroll input runs through scrollVerticallyBy,
 * which moves positionOffset; checkPosition then folds the absolute offset back into a page index
 * plus a remainder, and fillFlipItems rebuilds the visible views. For each page the second item's
 * FlipView is nested beside the first item's inside it. The page being turned to is drawn under
 * the current page, and both get a flip fraction that FlipView uses when drawing. setScrollState
 * must be fed the RecyclerView scroll states, because it resets the per-gesture fields that the
 * scroll damping and fillFlipItems read.
 */
package com.vivo.newsreader.article.flipview;

import android.content.Context;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.newsreader.article.layoutmanager.ChannelLayoutManager;
import com.vivo.newsreader.log.NewsLog;

public class FlipLayoutManagerNexDual extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider,ChannelLayoutManager{
    private static final String TAG = "FlipLayoutManagerNexDual";

    protected int currentPosition;         // 当前的页码
    protected int lastPosition;         // 上次的页码
    /**
     * Kept by checkPosition as the absolute offset minus page times item height, so it stays
     * within half an item height of zero.
     */
    protected int positionOffset;   // 当前页面偏移量
    protected int pendingPosition;     // 暂保存的页码
    protected boolean flipEnabled;
    protected int scrollState;
    protected int pendingState;
    private boolean targetFound;
    protected int lastDy;

    protected int lastDistance;     // last distance from calculateDistance
    protected int sameDistanceCount;// count of same distance
    protected boolean scrollingDown;
    protected boolean scrollingUp;

    protected boolean topRefreshing;// top refreshing
    protected boolean pendingScrollTo;
    protected boolean attached;
    /**
     * Passed to FlipView.setFlipState as its third argument, which selects the camera distance
     * there.
     */
    protected boolean reverseDirection = true;

    // Views whose stale second half was last removed
    private View cachedFirstView = null;
    private View cachedSecondView = null;
    protected boolean dragEnded = false;
    protected boolean pendingFling = false;
    protected boolean pendingReset;
    protected int attachIndexA;
    protected int attachIndexB;
    protected boolean settling;
    protected RecyclerView recyclerView;

    private RecyclerView.OnFlingListener flingListener = new RecyclerView.OnFlingListener() {

        @Override
        public boolean onFling(int velocityX, int velocityY) {
            NewsLog.error(TAG, "onFling:velocityY=" + velocityY);
            return false;
        }
    };

    /**
     * Minimum absolute fling speed for findTargetPosition to move by a page; 200 density-scaled
     * units, e.g. 600 at density 3.0.
     */
    protected int flingThreshold;


    public FlipLayoutManagerNexDual(Context context, Boolean reverse) {
        reverseDirection = reverse;
        flingThreshold = (int)(context.getResources().getDisplayMetrics().density * 200);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState below; any other Parcelable throws
        // ClassCastException.
        SavedState savedState = (SavedState) state;
        currentPosition = savedState.savedPosition;
        positionOffset = savedState.savedOffset;
        pendingPosition = savedState.savedPendingPosition;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // SavedState writes and reads its three ints in the same order, so the constructor
        // arguments and parcel order must stay in step.
        SavedState savedState = new SavedState(currentPosition, positionOffset, pendingPosition);
        return savedState;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        // checkPosition consumes this flag once, zeroing positionOffset on the first position
        // check after attaching.
        attached = true;
        pendingReset = false;
        attachIndexA = 0;
        attachIndexB = 0;
        pendingFling = false;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        attached = false;
        pendingReset = false;
        if (recyclerView != null) {
            recyclerView = null;
        }

        if (cachedFirstView != null) {
            cachedFirstView = null;
        }

        if (cachedSecondView != null) {
            cachedSecondView = null;
        }
    }

    public void clearCachedViews(Boolean reset) {
        cachedFirstView = null;
        cachedSecondView = null;
    }

    public float getScrollFraction() {
        // Fraction of the overscroll limit used, with the sign flipped; integer division runs
        // first, so height 1500 gives item height 1000, limit 400, and an offset of -200 gives
        // 0.5.
        int seekHeightMax = getItemHeight() / 5 * 2 ;
        return -positionOffset * 1.00f / seekHeightMax;
    }

    public float getOffsetFraction() {
        // Turn progress as a fraction of one item height; fillFlipItems uses it to tell whether a
        // page is mid-turn.
        return positionOffset * 1.00f / getItemHeight();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Each page view fills the whole RecyclerView; the fold is drawn inside it rather than by
        // moving views.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT);
    }

    public LinearLayout.LayoutParams createChildLayoutParams() {
        // Zero width with weight 1 makes the two nested halves share the row width equally.
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
    }

    public View getFlipChildAt(View parent, int index) {
        // Returns null for a null or non-FlipView parent, so callers must check the result before
        // using it.
        if (parent != null && parent instanceof FlipView) {
            return ((FlipView) parent).getChildAt(index);
        }
        return null;
    }

    public void resetFlipOrientation(View parent) {
        if (parent != null && parent instanceof FlipView) {
            ((FlipView) parent).setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    public void removeFlipChildAt(View parent, int index) {
        if (parent != null && parent instanceof FlipView) {
            ((FlipView) parent).removeViewAt(index);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, every view is dropped and layout stops before any page arithmetic runs.
        if (state.getItemCount() <= 0) {
            try {
                removeAndRecycleAllViews(recycler);
            } catch (Exception e) {
                NewsLog.error(TAG, "onLayoutChildren:removeAndRecycleAllViews:e=" + e);
            }
            return;
        }

        // Only the real layout pass places pages; pre-layout leaves the views as they are.
        if (state.isPreLayout()) {
            return;
        }

        NewsLog.error(TAG, "onLayoutChildren:mPendingPosition=" + pendingPosition);
        // -1 means no pending page. The field starts at the int default 0, so the first layout
        // moves to page 0 and then clears it.
        if (pendingPosition != -1) {
            positionOffset = 0;
            currentPosition = pendingPosition;
            pendingPosition = -1;
        }

        // A scrollToPosition request lands on the page edge; calculateDistance clears the flag.
        if (pendingScrollTo) {
            positionOffset = 0;
        }

        try {
            fillFlipItems(recycler, state);
        } catch (Exception e) {
            NewsLog.error(TAG, "onLayoutChildren:fillNexDual:e=" + e);
        }
    }

    private void fillFlipItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Normalises currentPosition and positionOffset before any index below is derived from
        // them.
        checkPosition(state);
        // While dragging down with a negative last step on a page whose second item is the final
        // item, a mid-turn layout pass is skipped and the existing views stay.
        if (currentPosition != 0 && scrollingDown && lastDy < 0 &&
                (getCurrentOddIndex() == state.getItemCount() - 1) && getOffsetFraction() != 0) {
            return;
        }
        // A page is laid out if its first item exists. With 5 items, page 2 shows item 4 alone.
        if (currentPosition < 0 || currentPosition >= state.getItemCount() || getCurrentIndex() >= state.getItemCount()) {
            return;
        }

        // Every view is detached to scrap so the pages can be re-added in draw order below.
        detachAndScrapAttachedViews(recycler);

        // Obtain current views
        final View firstView = recycler.getViewForPosition(getCurrentIndex());
        // Null when the page's first item is the last item, e.g. item 4 of 5, so that page shows
        // one item.
        final View secondView = getCurrentOddIndex() < state.getItemCount() ? recycler.getViewForPosition(getCurrentOddIndex()) : null;

        // Obtain the adjacent views
        final View nextFirstView = (getNextIndex() > 0 && getNextIndex() < state.getItemCount()) ? recycler.getViewForPosition(getNextIndex()) : null;
        // Index 0 fails the > 0 test, so when the previous page is page 0 its first view is not
        // fetched here; the fallback below fetches it.
        final View nextSecondView = (getNextOddIndex() > 0 && getNextOddIndex() < state.getItemCount()) ? recycler.getViewForPosition(getNextOddIndex()) : null;
        final View prevFirstView = (getPrevIndex() > 0 && getPrevIndex() < state.getItemCount()) ? recycler.getViewForPosition(getPrevIndex()) : null;
        final View prevSecondView = (getPrevOddIndex() > 0 && getPrevOddIndex() < state.getItemCount()) ? recycler.getViewForPosition(getPrevOddIndex()) : null;

        int flipTopIndex;
        int flipBottomIndex;
        View flipTopView = null;
        View flipBottomView = null;

        // A positive offset turns toward the next page and a negative or zero offset toward the
        // previous one; only the chosen neighbour is kept, and the other fetched views are
        // recycled further down.
        if (positionOffset > 0) {
            flipTopIndex = getNextIndex();
            flipBottomIndex = getNextOddIndex();
        } else {
            flipTopIndex = getPrevIndex();
            flipBottomIndex = getPrevOddIndex();
        }

        // With no offset, or when the neighbouring page is out of range, no page is drawn
        // underneath.
        if (positionOffset != 0 && flipTopIndex >= 0 && flipTopIndex < state.getItemCount()) {
            flipTopView = (positionOffset > 0) ? nextFirstView : prevFirstView;
            if (flipTopView == null) {
                flipTopView = recycler.getViewForPosition(flipTopIndex);
            }
        }

        if (positionOffset != 0 && flipBottomIndex >= 0 && flipBottomIndex < state.getItemCount()) {
            flipBottomView = (positionOffset > 0) ? nextSecondView : prevSecondView;
            if (flipBottomView == null) {
                flipBottomView = recycler.getViewForPosition(flipBottomIndex);
            }
        }

        if (flipTopView != null) {
            // A recycled page view may still hold another page's second half at index 1; it is
            // removed unless it is the half needed now, and the view is remembered so the check is
            // skipped next time.
            if (cachedSecondView != flipTopView) {
                View pendingView = getFlipChildAt(flipTopView, 1);
                if (pendingView != null && pendingView != flipBottomView) {
                    removeFlipChildAt(flipTopView, 1);
                    cachedSecondView = flipTopView;
                }
            }
            // Nests the second half only when slot 1 is empty, so a page that already holds the
            // right half is not rebuilt.
            if (flipBottomView != null && getFlipChildAt(flipTopView, 1) == null) {
                // Put both halves of the page side by side in one row
                resetFlipOrientation(flipTopView);
                // Both halves get equal-weight params before nesting, so the row splits the width
                // evenly.
                getFlipChildAt(flipTopView, 0).setLayoutParams(createChildLayoutParams());
                ((FlipView) flipBottomView).setLayoutParams(createChildLayoutParams());
                ((FlipView) flipTopView).addView(flipBottomView);
            }
            // Added before the current page, so the current page comes later in child order and is
            // drawn over it.
            addView(flipTopView);
            measureChildWithMargins(flipTopView, 0, 0);
            layoutDecorated(flipTopView, 0, 0, getWidth(), getHeight());
        }

        // Recycle adjacent views that are not shown
        if (flipTopView != prevFirstView && prevFirstView != null) {
            recycler.recycleView(prevFirstView);
        }
        if (flipTopView != nextFirstView && nextFirstView != null) {
            recycler.recycleView(nextFirstView);
        }

        if (flipBottomView != prevSecondView && prevSecondView != null) {
            recycler.recycleView(prevSecondView);
        }
        if (flipBottomView != nextSecondView && nextSecondView != null) {
            recycler.recycleView(nextSecondView);
        }

        // Same stale-half cleanup as for the neighbouring page, applied to the current page's
        // first view.
        if (cachedFirstView != firstView) {
            View pendingView = getFlipChildAt(firstView, 1);
            if (pendingView != null && pendingView != secondView) {
                removeFlipChildAt(firstView, 1);
                cachedFirstView = firstView;
            }
        }

        if (secondView != null && getFlipChildAt(firstView, 1) == null) {
            FlipView view = (FlipView) secondView;
            // A view that is about to become a second half may itself still hold a nested half
            // from another page; that one is dropped first.
            if (view.getChildCount() == 2) {
                removeFlipChildAt(secondView, 1);
            }
            resetFlipOrientation(firstView);
            view.setLayoutParams(createChildLayoutParams());
            getFlipChildAt(firstView, 0).setLayoutParams(createChildLayoutParams());
            ((FlipView) firstView).addView(secondView, 1);
        }
        // Measured and laid out to the full RecyclerView bounds, matching
        // generateDefaultLayoutParams.
        addView(firstView);
        measureChildWithMargins(firstView, 0, 0);
        layoutDecorated(firstView, 0, 0, getWidth(), getHeight());

        // This check runs after the casts above, so the casts there rely on every item view being
        // a FlipView.
        if (!(firstView instanceof FlipView) || (flipTopView != null && !(flipTopView instanceof FlipView))) {
            throw new IllegalStateException("itemView should be instance of FlipCard");
        }

        // Same value as getOffsetFraction: an offset of 300 with item height 1000 gives 0.3.
        float flipFraction = 1.0f * positionOffset / getItemHeight();
        // The current page always draws with rotation; the page underneath gets the same fraction
        // but is drawn flat with shading.
        if (flipTopView == null) {
            ((FlipView) firstView).setFlipState(true, flipFraction, reverseDirection);
        } else {
            ((FlipView) flipTopView).setFlipState(false, flipFraction, reverseDirection);
            ((FlipView) firstView).setFlipState(true, flipFraction, reverseDirection);
        }
    }

    /**
     * Page-to-item mapping: page 3 covers items 6 and 7, its previous page 4 and 5, and its next
     * page 8 and 9.
     */
    private int getCurrentIndex() {
        return currentPosition * 2;
    }

    private int getCurrentOddIndex() {
        return currentPosition * 2 + 1;
    }

    private int getPrevIndex() {
        return (currentPosition - 1) * 2;
    }

    private int getPrevOddIndex() {
        return (currentPosition - 1) * 2 + 1;
    }

    private int getNextIndex() {
        return (currentPosition + 1) * 2;
    }

    private int getNextOddIndex() {
        return (currentPosition + 1) * 2 + 1;
    }

    /**
     * Converts page plus offset into one absolute offset, clamps it, rounds to the nearest page
     * and writes back the page and remainder; returns false when it only zeroed the offset.
     */
    private boolean checkPosition(RecyclerView.State n) {
        // position 是滑动的x / 整个的高度
        final int itemHeight = getItemHeight();
        // Absolute scroll in pixels: page 2 with offset -150 and item height 1000 gives 1850.
        int total = currentPosition * itemHeight + positionOffset;
        final int seekHeightMax = itemHeight / 5 * 2;
        // An odd last item makes a page of its own.
        final int range = n.getItemCount() % 2 == 0 ? n.getItemCount() / 2 : (n.getItemCount() + 1) / 2;

        // During a drag these three cases nudge the absolute offset by 50 pixels toward the drag
        // direction before rounding.
        if(currentPosition == 1 && lastPosition != 0 && scrollState == RecyclerView.SCROLL_STATE_DRAGGING && scrollingDown) {
            total += 50;
        }
        if(currentPosition == 2 && lastPosition != 1 && scrollState == RecyclerView.SCROLL_STATE_DRAGGING  && scrollingDown) {
            total += 50;
        }
        if(currentPosition == 1 && lastPosition != 2 && scrollState == RecyclerView.SCROLL_STATE_DRAGGING && scrollingUp) {
            total -= 50;
        }
        // Overscroll reaches seekHeightMax past either end: height 1500 gives item height 1000 and
        // limit 400, so 5 items (3 pages) allow -400 to 2400.
        int max = (range - 1) * itemHeight + seekHeightMax;

        NewsLog.error(TAG, "checkPosition:mPositionOffset= " + positionOffset);
        // With those numbers an absolute 2600 clamps to 2400, rounds to page 2 and leaves an
        // offset of 400.
        int pos = Math.max(-seekHeightMax, Math.min(total, max));
        NewsLog.error(TAG, "checkPosition:total=" + total + ",max" + max + ",pos"+ pos + ",itemHeight" + itemHeight);

        // Rounds to the nearest page: 1600 over 1000 gives page 2 and then an offset of -400.
        int mPosition = Math.round(pos * 1.0f / itemHeight);

        // When not dragging, after both directions were seen this gesture and the page would
        // change away from lastPosition, only the offset is cleared and the page stays.
        if(!topRefreshing && scrollingDown && scrollingUp && mPosition != lastPosition && lastPosition != 0
                && scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
            positionOffset = 0;
            return false;
        }

        currentPosition = mPosition;

        if(currentPosition < 0) {
            currentPosition = 0;
        }

        // The remainder after rounding, so it lies within half an item height, or up to
        // seekHeightMax past the first or last page.
        positionOffset = pos - currentPosition * itemHeight;

        // The first check after attaching discards any offset left over.
        if (attached) {
            attached = false;
            positionOffset = 0;
        }

        NewsLog.debug(TAG, "checkPosition:mPosition=" + currentPosition + ",getItemCount"
                + n.getItemCount() + ",mPositionOffset" + positionOffset + ",count" + (range - 1));
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State n) {
        NewsLog.error(TAG, "scrollVerticallyBy:dy= " + dy + ",mPositionOffset" + positionOffset);
        // Recorded before damping, then overwritten below with the damped value that fillFlipItems
        // reads.
        lastDy = dy;

        // Direction flags accumulate during a drag and are cleared only when a new drag starts in
        // setScrollState.
        if(scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
            if(dy > 0) {
                scrollingDown = true;
            }
            if(dy < 0) {
                scrollingUp = true;
            }
        }

        // Upward scroll on page 0 during a top refresh moves at half speed.
        if(topRefreshing && dy < 0 && currentPosition == 0) {
            dy /= 2;
        }

        // While settling without a drag, one page away from the page where the drag started, each
        // step is halved.
        if(!topRefreshing && lastPosition != 0 && settling
                && Math.abs(currentPosition - lastPosition) == 1 && scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
            dy = dy / 2;
        }

        // Absolute position before the step, used to report how far the view actually moved.
        final int child = currentPosition * getItemHeight() + positionOffset;


        lastDy = dy;
        positionOffset += dy;

        // When settling from page 0 onto page 1 after findTargetPosition chose a page, the whole
        // offset, not just this step, is cut to a third.
        if(!topRefreshing && currentPosition == 1 && lastPosition == 0 && scrollState != RecyclerView.SCROLL_STATE_DRAGGING
                && targetFound) {
            positionOffset = positionOffset / 3;
        }

        checkPosition(n);

        // Clamping in checkPosition can absorb part of dy; RecyclerView treats a result smaller
        // than dy as reaching an edge.
        final int diff = (currentPosition * getItemHeight() + positionOffset) - child;

        try {
            fillFlipItems(recycler, n);
        } catch (Exception e) {
            NewsLog.error(TAG, "scrollVerticallyBy:fillNexDual:e= " + e);
        }

        // The damped, clamped movement, e.g. 40 when dy was 80 and halved.
        return diff;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void scrollToPosition(int position) {
        NewsLog.debug(TAG, "scrollToPosition:position=" + position);
        // Treats the argument as a page index; onLayoutChildren keeps the zero offset while the
        // flag is set.
        pendingScrollTo = true;
        currentPosition = position;
        positionOffset = 0;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State n, int i) {
        NewsLog.debug(TAG, "smoothScrollToPosition:position=" + i);
        // The scroller uses calculateDyToMakeVisible below once the target view is attached, and
        // computeScrollVectorForPosition until then.
        FlipSmoothScroller scroller = new FlipSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(i);
        startSmoothScroll(scroller);
    }

    /**
     * 计算朝向目标页的滑动方向
     */
    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {

        // Compares the absolute offset with targetPosition times the item height; only the sign
        // reaches the scroller, so the speed comes from LinearSmoothScroller.
        int now = (currentPosition) * getItemHeight() + positionOffset;
        int to = getItemHeight() * targetPosition;
        int dir = 0;
        if(now > to) {
            dir = -1;
        } else if(now < to) {
            dir = 1;
        }
        NewsLog.error(TAG, "computeScrollVectorForPosition:now=" + now + " to " + to + " dir " +
                dir + " targetPosition " + targetPosition);
        return new PointF(0, dir);
    }

    public int calculateDistance(View targetView) {

        // An even adapter position is halved into its page index; the result is then not allowed
        // below the current page.
        int position = getPosition(targetView);
        if (position % 2 == 0) {
            position /= 2;
        }
        // Never returns a backward distance: a target behind the current page is measured as the
        // current page.
        if (position < currentPosition) {
            position = currentPosition;
        }

        NewsLog.error(TAG, "calculateDistance:mPosition=" + currentPosition + ",mPositionOffset" +positionOffset);
        int now = (currentPosition) * getItemHeight() + positionOffset;
        int to = getItemHeight() * position;
        int distance = to - now;
        NewsLog.error(TAG, "calculateDistance:now=" + now + ",to" + to + ",distance" + distance);

        // Stall guard: with a recorded 300, three more calls that also give 300 raise the count to
        // 3, and the third returns 0. setScrollState clears the count when a drag starts.
        if(this.lastDistance == 0) {
            this.lastDistance = distance;
            sameDistanceCount = 0;
        } else {
            if(this.lastDistance == distance) {
                sameDistanceCount ++;
                if(sameDistanceCount >= 3) {
                    distance = 0;
                }
            } else {
                this.lastDistance = distance;
            }
        }
        pendingScrollTo = false;
        return distance;
    }

    private class FlipSmoothScroller extends LinearSmoothScroller {
        public FlipSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDyToMakeVisible(View view, int snapPreference) {
            // Integer division maps both items of a page to it, e.g. items 4 and 5 to page 2.
            int position = getPosition(view) / 2;
            int now = positionOffset + currentPosition * getItemHeight();
            int to = getItemHeight() * position;
            NewsLog.debug("FlipScrollerNex", "calculateDyToMakeVisible: position " + position + " ans " + (to - now));
            // LinearSmoothScroller scrolls by the negated value, so returning now - to moves by to
            // - now: now 1300 with target page 2 and item height 1000 returns -700 and scrolls 700
            // down.
            return now - to;
        }

        @Override
        public int calculateDxToMakeVisible(View view, int snapPreference) {
            // Pages turn only vertically, so no horizontal correction is ever requested.
            return 0;
        }
    }

    public int findTargetPosition(int speed) {
        int ans = currentPosition;
        // A fast enough fling moves one page only if it points the same way as the current offset;
        // otherwise, and for slow flings, the current page stays.
        if(Math.abs(speed) > flingThreshold) {
            if(positionOffset * speed > 0) {
                ans = currentPosition + (speed > 0 ? 1 : (-1));
            } else {
                ans = currentPosition;
            }
        }

        final int itemCount = getItemCount();
        // With no items it returns before targetFound is set, so the page 0 to 1 damping stays
        // off.
        if (itemCount == 0) {
            return 0;
        }

        NewsLog.error(TAG, "findTargetPosition:ans=" + ans);
        // Clamped to the valid pages. For example, 7 items allows 0–3. The flag enables the page 0
        // to 1 damping in scrollVerticallyBy.
        ans = Math.min((itemCount + 1) / 2 - 1, Math.max(0, ans));
        NewsLog.error(TAG, "findTargetPosition1:ans=" + ans);
        targetFound = true;
        return ans;
    }

    /**
     * Returns the attached view at the first index of the current page
     */
    public View findViewAtCurrentPosition() {

        // Matches children by adapter position, so it finds the page's first item only while that
        // view is a direct child of the RecyclerView.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if(getPosition(child) == (currentPosition * 2)) {
                return child;
            }
        }
        return null;
    }


    private int getItemHeight() {
        // Item height is two thirds of the RecyclerView height, e.g. 1800 gives 1200; every page
        // and offset calculation uses this value.
        return getHeight() * 2 / 3;
    }

    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state,
                                                 LayoutPrefetchRegistry layoutPrefetchRegistry) {
        super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
    }

    private static class SavedState implements Parcelable {

        private int savedPosition;
        private int savedOffset;
        private int savedPendingPosition;

        SavedState(int savedPosition, int savedOffset, int pendingPosition) {
            this.savedPosition = savedPosition;
            this.savedOffset = savedOffset;
            this.savedPendingPosition = pendingPosition;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(savedPosition);
            dest.writeInt(savedOffset);
            dest.writeInt(savedPendingPosition);
        }

        /**
         * Rebuilds the state from the three ints in the order writeToParcel wrote them.
         */
        public static final Creator<SavedState> CREATOR
                = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                int savedPosition = in.readInt();
                int savedOffset = in.readInt();
                int savedPendingPosition = in.readInt();
                return new SavedState(savedPosition, savedOffset, savedPendingPosition);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public boolean isAtLastPage() {

        int itemCount = getItemCount();
        // True when at most two items start at or after the next page: 6 items gives false on page
        // 0 and true on page 1 (6 - 4 = 2).
        return itemCount - getNextIndex() <= 2;
    }

    public boolean isNearLastItems() {
        // Subtracts the page index, not an item index, from the item count.
        return getItemCount() - currentPosition < 32;
    }

    public boolean isNearLastPage() {
        // Page count rounded up: 5 items give 3 pages, so pages 2 and beyond count as near the
        // end.
        int range = getItemCount() % 2 == 0 ? getItemCount() / 2 : (getItemCount() + 1) / 2;
        int offset = range - currentPosition;

        return offset <= 1;
    }

    public boolean isAtFirstPage() {
        // True only on page 0, including after checkPosition clamps a negative page to 0.
        return currentPosition < 1;
    }

    /**
     *
     * @return the offset of the top position.
     */
    public int getPositionOffset() {
        return positionOffset;
    }

    public boolean isFlipEnabled() {
        return flipEnabled;
    }

    public void setFlipEnabled(boolean flipEnabled) {
        this.flipEnabled = flipEnabled;
    }

    public void topRefresh() {
        NewsLog.debug(TAG, "topRefresh: ");
        topRefreshing = false;
        pendingScrollTo = false;
        clearCachedViews(true);

    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setScrollState(int state) {
        // scrollState is assigned only at the end, so the checks below still see the previous
        // state.
        pendingState = state;
        // A new drag resets all per-gesture fields; during a top refresh it also snaps back to
        // page 0.
        if(state == RecyclerView.SCROLL_STATE_DRAGGING) {
            if(topRefreshing) {
                currentPosition = 0;
                positionOffset = 0;
            }
            topRefreshing = false;
            pendingScrollTo = false;
            settling = true;
            // Snapshot of the page where the drag began; the damping and rounding rules compare
            // against it.
            lastPosition = currentPosition;
            lastDistance = 0;
            sameDistanceCount = 0;
            scrollingDown = false;
            scrollingUp = false;
            targetFound = false;
            attachIndexB = 0;
            dragEnded = false;
            pendingFling = false;
        }

        // dragEnded marks settling that follows a drag directly, as opposed to settling from a
        // programmatic scroll.
        if(state == RecyclerView.SCROLL_STATE_SETTLING) {
            settling = true;
            if(scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                dragEnded = true;
            }
        }

        scrollState = state;
    }

    @Override
    public int getFirstVisiblePosition() {
        // Both reported positions are the item indices of the current page, e.g. 4 and 5 on page
        // 2.
        return getCurrentIndex();
    }

    @Override
    public int getLastVisiblePosition() {
        return getCurrentOddIndex();
    }

    @Override
    public int getNextScrollPosition(float velocity) {
        // Ignores the velocity and returns the current page's item indices.
        return getCurrentIndex();
    }

    @Override
    public int getPrevScrollPosition(float velocity) {
        return getCurrentOddIndex();
    }
}
