/*
 * Turns scroll events of a RecyclerView laid out by FlipLayoutManager into refresh, load-more and
 * flip-state callbacks. While the finger moves, onScrolled records the direction and arms the
 * shouldRefresh and shouldPreLoad flags. When scrolling goes idle, onScrollStateChanged reads
 * those flags and asks for a refresh or a load. If nothing was asked for, it reports a flip-back,
 * then clears the flags. A drag start resets stateChanged, so each gesture begins from 0.
 */
package com.vivo.newsreader.article.flipview;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.newsreader.article.binding2.ReadRecordDates;
import com.vivo.newsreader.article.manage.ArticleDataHelper;
import com.vivo.newsreader.log.NewsLog;

public class FlipRefreshListener extends RecyclerView.OnScrollListener {
    /**
     * Set in onScrolled when the list is at the top and pulled past 0.55 of a page while moving
     * up; read and cleared only at an idle that is not part of a fling.
     */
    boolean shouldRefresh = false;
    /**
     * Set when the scroll percentage drops below -0.55 while moving down; it gates both the
     * pre-load and the load-more branch at idle.
     */
    boolean shouldPreLoad = false;
    // 0: none, 1: refresh, 2: load more, 3: pre load
    int stateChanged = 0;
    private FlipRefreshCallback callback;
    /**
     * Direction of the latest onScrolled delta; a dy of 0 counts as not down. Reported to the
     * callback at each idle that is handled.
     */
    private boolean scrollingDown = false;

    /**
     * Consulted only for isVisible; when null it counts as not visible, so it never blocks
     * loading.
     */
    private ArticleDataHelper loader = null;

    public FlipRefreshListener(FlipRefreshCallback callback, ArticleDataHelper loader) {
        this.callback = callback;
        this.loader = loader;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        scrollingDown = dy > 0;
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        // Unlike onScrollStateChanged, which silently ignores other layout managers, this throws,
        // so the listener may only be attached to a list using FlipLayoutManager.
        if (layoutManager == null || !(layoutManager instanceof FlipLayoutManager)) {
            throw new IllegalStateException();
        }
        FlipLayoutManager manager = (FlipLayoutManager) layoutManager;
        float percentage = manager.getScrollPercentage();
        if (manager.isAtTop()) {
            // Example: at the top, a percentage of 0.6 with dy -12 arms a refresh; a percentage of
            // 0.5, or a downward dy, leaves it unarmed.
            if (percentage > 0.55F && dy < 0) {
                shouldRefresh = true;
            }
        }
        if (percentage < -0.55F && dy > 0) {
            shouldPreLoad = true;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if (layoutManager == null || !(layoutManager instanceof FlipLayoutManager)) {
            return;
        }
        FlipLayoutManager manager = (FlipLayoutManager) layoutManager;
        // The manager is told every new state before any branch runs, so it sees the state even
        // when this method returns early.
        manager.setScrollState(newState);
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                NewsLog.debug("FlipRefreshListener", "onScrollStateChanged,SCROLL_STATE_IDLE");
                // An idle that comes while the manager still flags a fling returns before the
                // reset at the end, so armed flags survive into the next idle.
                if (manager.isFlinging()) {
                    return;
                }
                if (manager.isAtTop() && shouldRefresh) {
                    NewsLog.debug("FlipRefreshListener", "onScrollStateChanged:shouldRefresh");
                    stateChanged = 1;
                    if (callback != null) {
                        callback.onRefreshRequested();
                    }
                } else {
                    // When the last read record is outdated, only reaching the history end
                    // triggers loading; the pre-load flag is not consulted on this path.
                    if (ReadRecordDates.isLastRecordOutdated()) {
                        NewsLog.debug("FlipRefreshListener", "onScrollStateChanged:isHistoricalDate");
                        if (manager.isAtHistoryEnd()) {
                            stateChanged = 2;
                            if (callback != null) {
                                callback.onLoadMoreRequested();
                            }
                        }
                    } else {
                        // Requires at least one page beyond the current one; e.g. 10 pages at page
                        // 9 gives 1 and passes, while page 10 gives 0 and fails.
                        boolean arreayEnough = manager.getPageCount() - manager.getCurrentPage() >= 1;
                        boolean isVisible = loader != null ? loader.isVisible() : false;
                        if (shouldPreLoad && !isVisible && arreayEnough && manager.isNearEnd()) {
                            NewsLog.debug("FlipRefreshListener", "onScrollStateChanged:pre load");
                            stateChanged = 3;
                            if (callback != null) {
                                callback.onLoadMoreRequested();
                            }
                        }
                        // This check is independent of the pre-load check above; if both hold,
                        // onLoadMoreRequested runs twice and stateChanged ends as 2.
                        if (shouldPreLoad && !isVisible && manager.isAtLastPage()) {
                            NewsLog.debug("FlipRefreshListener", "onScrollStateChanged:load more");
                            stateChanged = 2;
                            if (callback != null) {
                                callback.onLoadMoreRequested();
                            }
                        }
                    }
                }
                NewsLog.debug("FlipRefreshListener", "onScrollStateChanged:flip back,stateChanged="
                        + stateChanged);
                // stateChanged is reset only on drag, so a value left non-zero by an earlier
                // gesture also suppresses this flip-back until the next drag.
                if (stateChanged == 0) {
                    if (callback != null) {
                        // 2: flip back
                        callback.onFlipStateChanged(2);
                    }
                }
                if (callback != null) {
                    callback.onScrollDirectionChanged(scrollingDown);
                }
                // Clearing both flags here makes each armed request last for one gesture only.
                shouldRefresh = false;
                shouldPreLoad = false;
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                NewsLog.debug("FlipRefreshListener", "onScrollStateChanged,SCROLL_STATE_DRAGGING");
                stateChanged = 0;
                if (manager.isFlinging()) {
                    manager.setFlinging(false);
                }
                // The pull state is reported only when a drag starts at the top, the same position
                // from which a refresh can be armed.
                if (manager.isAtTop()) {
                    if (callback != null) {
                        // 1: pull
                        callback.onFlipStateChanged(1);
                    }
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                NewsLog.debug("FlipRefreshListener", "onScrollStateChanged,SCROLL_STATE_SETTLING");
                break;
        }
    }

    /**
     * Implemented by the owner of the list; every call site checks for null, so a null callback
     * simply drops the events.
     */
    public interface FlipRefreshCallback {
        void onRefreshRequested();

        void onLoadMoreRequested();

        void onFlipStateChanged(int state);

        void onScrollDirectionChanged(boolean scrollingDown);
    }
}
