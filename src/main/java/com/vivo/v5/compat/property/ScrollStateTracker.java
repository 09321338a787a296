/*
 * Tracks consecutive scroll updates on one axis and, after a run of six in one direction, blocks
 * further scrolling that way until the run is broken. update feeds in each scroll step, canScrollX
 * and canScrollY answer from the resulting allow flags, and reset clears everything.
 */
package com.vivo.v5.compat.property;

public final class ScrollStateTracker {
  /**
   * Sign of the current run on each axis: -1, 0 or 1.
   */
  int directionX;
  int directionY;
  boolean allowNegativeX = true;
  boolean allowPositiveX = true;
  boolean allowNegativeY = true;
  boolean allowPositiveY = true;
  /**
   * Marks which axis the current run is on; a step on the other axis sees its flag set and
   * restarts the run.
   */
  boolean scrollLockedX;
  boolean scrollLockedY;
  /**
   * Shared by both axes, so switching axis restarts the count.
   */
  int streakCount = 0;

  public final void reset() {
      allowNegativeX = true;
      allowPositiveX = true;
      allowNegativeY = true;
      allowPositiveY = true;
      scrollLockedX = false;
      scrollLockedY = false;
      directionX = 0;
      directionY = 0;
      streakCount = 0;
  }

  // Six consecutive updates in the same direction disable scrolling that way.
  public final void update(int deltaX, int deltaY, boolean horizontalScroll, boolean verticalScroll) {
      if (horizontalScroll) {
          if (allowNegativeX) {
              if (allowPositiveX) {
                  int direction = deltaX < 0 ? -1 : (deltaX > 0 ? 1 : 0);
                  if (scrollLockedY || directionX != direction) {
                      streakCount = 0;
                      scrollLockedY = false;
                      directionX = direction;
                      allowPositiveY = true;
                      allowNegativeY = true;
                      allowNegativeX = true;
                      allowPositiveX = true;
                  }
                  scrollLockedX = horizontalScroll;
                  streakCount++;
                  if (streakCount >= 6) {
                      if (deltaX < 0) {
                          allowNegativeX = false;
                      } else {
                          allowPositiveX = false;
                      }
                      streakCount = 0;
                      scrollLockedY = false;
                      scrollLockedX = false;
                      directionY = 0;
                      directionX = 0;
                  }
              }
          }
      } else if (verticalScroll) {
          if (allowNegativeY) {
              if (allowPositiveY) {
                  int direction = deltaY < 0 ? -1 : (deltaY > 0 ? 1 : 0);
                  if (scrollLockedX || directionY != direction) {
                      streakCount = 0;
                      scrollLockedX = false;
                      directionY = direction;
                      allowPositiveY = true;
                      allowNegativeY = true;
                      allowNegativeX = true;
                      allowPositiveX = true;
                  }
                  scrollLockedY = verticalScroll;
                  streakCount++;
                  if (streakCount >= 6) {
                      if (deltaY < 0) {
                          allowNegativeY = false;
                      } else {
                          allowPositiveY = false;
                      }
                      streakCount = 0;
                      scrollLockedY = false;
                      scrollLockedX = false;
                      directionY = 0;
                      directionX = 0;
                  }
              }
          }
      }
  }

  public final boolean canScrollY(int deltaY) {
      // Zero is treated as positive on both axes.
      return deltaY < 0 ? allowNegativeY : allowPositiveY;
  }

  public final boolean canScrollX(int deltaX) {
      return deltaX < 0 ? allowNegativeX : allowPositiveX;
  }
}
