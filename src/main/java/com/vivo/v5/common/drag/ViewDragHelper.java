/*
 * Tracks touches per pointer id and moves one captured child view. saveInitialMotion records a
 * pointer and sets its bit in mPointersDown. saveLastMotion later updates only pointers whose bit
 * is set. tryCaptureViewForDrag sets mCapturedView and the dragging state. After release,
 * settleCapturedViewAt starts the scroller, and continueSettling must then be called once per
 * frame until it returns false. The motion arrays, the bitmask and the captured view are shared
 * state across these calls.
 */
package com.vivo.v5.common.drag;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.Arrays;

/**
 * Drags a child of a parent view up and down. The parent's touch handling (the web view's brands
 * panel) reads and drives its state directly: mDragState is 0 idle, 1 dragging, 2 settling.
 */
public class ViewDragHelper {
    /**
     * Marks that no pointer is active; cancel resets mActivePointerId to it.
     */
    public static final int INVALID_POINTER = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    /**
     * Decides which child may be dragged, how far, and hears where it goes.
     */
    public abstract static class DragCallback {
        public abstract boolean tryCaptureView(View child);

        /**
         * The default range of 0 makes checkTouchSlop always false, so a drag can start through it
         * only if a subclass overrides this.
         */
        public int getViewDragRange() {
            return 0;
        }

        public int clampViewPositionVertical(int top, int dy) {
            return 0;
        }

        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }
    }

    public int mDragState;
    public int mActivePointerId = INVALID_POINTER;
    /**
     * These arrays are indexed by pointer id, not by the pointer's index within an event.
     * ensureMotionHistorySizeForId grows them.
     */
    public float[] mInitialMotionX;
    public float[] mInitialMotionY;
    public float[] mLastMotionX;
    public float[] mLastMotionY;
    public int[] mInitialEdgesTouched;
    public int mTrackingEdges;
    public VelocityTracker mVelocityTracker;
    public View mCapturedView;
    public final DragCallback mCallback;

    private final ViewGroup mParentView;
    private final int mTouchSlop;
    private final OverScroller mScroller;
    /**
     * Bit n is set while pointer id n is down. For example, 0b101 means ids 0 and 2 are down.
     */
    private int mPointersDown;

    private ViewDragHelper(ViewGroup parent, DragCallback callback) {
        mParentView = parent;
        mCallback = callback;
        // The touch slop is in pixels, already scaled for screen density.
        mTouchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        mScroller = new OverScroller(parent.getContext());
    }

    public static ViewDragHelper create(ViewGroup parent, DragCallback callback) {
        return new ViewDragHelper(parent, callback);
    }

    /**
     * Does not touch mDragState or mCapturedView, so a settle that is running goes on.
     */
    public void cancel() {
        mActivePointerId = INVALID_POINTER;
        clearMotionHistory();
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Zeroes the arrays but keeps them allocated, and clears every down bit.
     */
    private void clearMotionHistory() {
        if (mInitialMotionX != null) {
            Arrays.fill(mInitialMotionX, 0);
            Arrays.fill(mInitialMotionY, 0);
            Arrays.fill(mLastMotionX, 0);
            Arrays.fill(mLastMotionY, 0);
            Arrays.fill(mInitialEdgesTouched, 0);
        }
        mPointersDown = 0;
    }

    public void clearMotionHistory(int pointerId) {
        // An id that is not down, including a negative one, leaves everything unchanged.
        if (mInitialMotionX == null || !isPointerDown(pointerId)) {
            return;
        }
        mInitialMotionX[pointerId] = 0;
        mInitialMotionY[pointerId] = 0;
        mLastMotionX[pointerId] = 0;
        mLastMotionY[pointerId] = 0;
        mInitialEdgesTouched[pointerId] = 0;
        // Clears only this id's bit. For example, 0b101 with id 2 becomes 0b001.
        mPointersDown &= ~(1 << pointerId);
    }

    private void ensureMotionHistorySizeForId(int pointerId) {
        // Grows to exactly pointerId + 1 entries. copyOf keeps existing values: length 2 with id 4
        // gives length 5 and keeps entries 0 and 1.
        if (mInitialMotionX == null || mInitialMotionX.length <= pointerId) {
            int size = pointerId + 1;
            mInitialMotionX = mInitialMotionX == null ? new float[size] : Arrays.copyOf(mInitialMotionX, size);
            mInitialMotionY = mInitialMotionY == null ? new float[size] : Arrays.copyOf(mInitialMotionY, size);
            mLastMotionX = mLastMotionX == null ? new float[size] : Arrays.copyOf(mLastMotionX, size);
            mLastMotionY = mLastMotionY == null ? new float[size] : Arrays.copyOf(mLastMotionY, size);
            mInitialEdgesTouched = mInitialEdgesTouched == null ? new int[size] : Arrays.copyOf(mInitialEdgesTouched, size);
        }
    }

    public void saveInitialMotion(float x, float y, int pointerId) {
        ensureMotionHistorySizeForId(pointerId);
        // Initial and last positions start equal, so movement from either one starts at zero.
        mInitialMotionX[pointerId] = mLastMotionX[pointerId] = x;
        mInitialMotionY[pointerId] = mLastMotionY[pointerId] = y;
        mInitialEdgesTouched[pointerId] = 0;
        mPointersDown |= 1 << pointerId;
    }

    public void saveLastMotion(MotionEvent ev) {
        // Loops over the pointer indices of the event and maps each to its id, because the arrays
        // are keyed by id.
        for (int i = 0; i < ev.getPointerCount(); i++) {
            int pointerId = ev.getPointerId(i);
            if (isPointerDown(pointerId)) {
                mLastMotionX[pointerId] = ev.getX(i);
                mLastMotionY[pointerId] = ev.getY(i);
            }
        }
    }

    public boolean isPointerDown(int pointerId) {
        // A negative id, such as INVALID_POINTER, counts as not down.
        return pointerId >= 0 && (mPointersDown & (1 << pointerId)) != 0;
    }

    /**
     * Edge drags are not tracked (mTrackingEdges stays 0), so nothing is reported.
     */
    public void reportNewEdgeDrags(float dx, float dy, int pointerId) {
    }

    public boolean checkTouchSlop(View child, float dy) {
        // Only vertical movement counts, and it must be strictly beyond the slop. With a slop of
        // 16, dy -17 passes and dy 16 fails.
        return child != null && mCallback.getViewDragRange() > 0 && Math.abs(dy) > mTouchSlop;
    }

    public View findTopChildUnder(int x, int y) {
        // Walks from the last child down, because later children draw on top. Left and top edges
        // are inclusive, right and bottom exclusive, all in the parent's coordinates.
        for (int i = mParentView.getChildCount() - 1; i >= 0; i--) {
            View child = mParentView.getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    public boolean tryCaptureViewForDrag(View toCapture, int pointerId) {
        // The same view with the same pointer succeeds again without asking the callback.
        if (toCapture == mCapturedView && mActivePointerId == pointerId) {
            return true;
        }
        // On refusal the state and the captured view stay as they were.
        if (toCapture != null && mCallback.tryCaptureView(toCapture)) {
            mActivePointerId = pointerId;
            mCapturedView = toCapture;
            mDragState = STATE_DRAGGING;
            return true;
        }
        return false;
    }

    public void releaseViewForPointerUp() {
        float yvel = 0;
        if (mVelocityTracker != null) {
            // Units of 1000 give pixels per second. Only Y velocity is read, and x velocity is
            // always passed as 0; without a tracker both are 0.
            mVelocityTracker.computeCurrentVelocity(1000);
            yvel = mVelocityTracker.getYVelocity(mActivePointerId);
        }
        dispatchViewReleased(0, yvel);
    }

    public void dispatchViewReleased(float xvel, float yvel) {
        // The callback runs before the state check. If it calls settleCapturedViewAt, the state is
        // already settling, so the view stays captured for continueSettling.
        mCallback.onViewReleased(mCapturedView, xvel, yvel);
        if (mDragState == STATE_DRAGGING) {
            mDragState = STATE_IDLE;
            mCapturedView = null;
        }
    }

    /**
     * Animates the captured view to the given position; continueSettling moves it frame by frame.
     */
    public boolean settleCapturedViewAt(int finalLeft, int finalTop) {
        if (mCapturedView == null) {
            return false;
        }
        int startLeft = mCapturedView.getLeft();
        int startTop = mCapturedView.getTop();
        int dx = finalLeft - startLeft;
        int dy = finalTop - startTop;
        // The view is already at the target, so the scroller is stopped and the state goes idle.
        // mCapturedView stays set, and the method returns false.
        if (dx == 0 && dy == 0) {
            mScroller.abortAnimation();
            mDragState = STATE_IDLE;
            return false;
        }
        // The animation runs 256 ms from the view's current left and top to the absolute target.
        mScroller.startScroll(startLeft, startTop, dx, dy, 256);
        mDragState = STATE_SETTLING;
        return true;
    }

    public boolean continueSettling() {
        if (mDragState != STATE_SETTLING || mCapturedView == null) {
            return false;
        }
        // Advances the scroller to the current time; it returns false once the animation has
        // finished.
        boolean keepGoing = mScroller.computeScrollOffset();
        int x = mScroller.getCurrX();
        int y = mScroller.getCurrY();
        // The offsets are measured against the view's current position, so the view lands on the
        // scroller's position even if something else moved it. For example, left 0 with currX 30
        // gives dx 30.
        int dx = x - mCapturedView.getLeft();
        int dy = y - mCapturedView.getTop();
        ViewOffsetHelper.offsetLeftAndRight(mCapturedView, dx);
        ViewOffsetHelper.offsetTopAndBottom(mCapturedView, dy);
        if (dx != 0 || dy != 0) {
            mCallback.onViewPositionChanged(mCapturedView, x, y, dx, dy);
        }
        // Stops early once the target is reached, even if animation time remains.
        if (keepGoing && x == mScroller.getFinalX() && y == mScroller.getFinalY()) {
            mScroller.abortAnimation();
            keepGoing = false;
        }
        if (!keepGoing) {
            mDragState = STATE_IDLE;
            mCapturedView = null;
        }
        // True while more frames are needed; false once the state is idle and the view has been
        // released.
        return mDragState == STATE_SETTLING;
    }
}
