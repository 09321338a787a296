/*
 * Snaps a RecyclerView one page at a time by asking FlipLayoutManager for the view to snap to, the
 * remaining distance, and the target position for a given fling speed. Any other layout manager
 * makes these methods throw.
 */
package com.vivo.newsreader.article.flipview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.vivo.newsreader.log.NewsLog;

public class FlipSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        NewsLog.debug("FlipSnap", "calculateDistanceToFinalSnap:");
        if (!(layoutManager instanceof FlipLayoutManager)) {
            throw new RuntimeException();
        }
        FlipLayoutManager manager = (FlipLayoutManager) layoutManager;
        int distance = manager.getSnapDistance(targetView);
        // Snapping is vertical only, so the horizontal distance is always 0.
        return new int[] {0, distance};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        NewsLog.debug("FlipSnap", "findSnapView:");
        // This casts without a check, so a different layout manager fails here with a
        // ClassCastException.
        return ((FlipLayoutManager) layoutManager).getSnapView();
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        NewsLog.debug("FlipSnap", "findTargetSnapPosition:velocityY=" + velocityY);
        if (!(layoutManager instanceof FlipLayoutManager)) {
            throw new RuntimeException();
        }
        FlipLayoutManager manager = (FlipLayoutManager) layoutManager;
        // Only the vertical velocity decides the target page; velocityX is ignored.
        return manager.getTargetPosition(velocityY);
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        return super.onFling(velocityX, velocityY);
    }

    @Override
    protected RecyclerView.SmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
        return super.createScroller(layoutManager);
    }
}
