/*
 * Buffers items in a queue of segments, each holding up to 20 items and, past its first item, no
 * more than maxMemory of summed memory values, while the store keeps running totals of count and
 * memory. add appends to the newest segment or opens a new one. popSegment hands back the oldest
 * segment's items, and drainAll empties everything at once in insertion order.
 */
package com.vivo.event.cache;

import com.vivo.analytics.core.log.Logger;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class EventCache<T> {
  private SegmentStore segments = null;
  /**
   * The cap applies to each segment, not to the whole cache.
   */
  private int maxMemory = 500000;
  private String tag = "EventCache-";
  private String appId = "";

  private EventCache() {
  }

  public EventCache(String appId, String tag) {
    this.appId = appId;
    this.tag = tag;
    segments = new SegmentStore();
  }

  public int getCount() {
    return segments.count;
  }

  public void add(T t, int memory) {
    segments.add(t, memory);
  }

  public List<T> drain() {
    return segments.drainAll();
  }

  public List<T> popSegment() {
    return segments.popSegment();
  }

  public int getMemory() {
    return segments.getMemory();
  }

  private class Segment {
    private final List<T> items;
    private final int capacity;
    private final boolean limitMemory;
    private int segmentMemory = 0;

    protected Segment(boolean limitMemory, int capacity) {
      this.limitMemory = limitMemory;
      this.capacity = capacity;
      int initialSize = capacity >= 32 ? 32 : capacity;
      this.items = new ArrayList<>(initialSize);
    }

    public boolean tryAdd(T t, int memory) {
      if (items.size() < capacity) {
        // The segmentMemory != 0 test lets an empty segment take any first item, however large;
        // with 300000 already held, another 300000 makes 600000 > 500000 and is rejected.
        if (limitMemory && segmentMemory != 0
                && (segmentMemory + memory) > maxMemory) {
          return false;
        }
        items.add(t);
        segmentMemory += memory;
        return true;
      }
      return false;
    }
  }

  private class SegmentStore {
    private ArrayDeque<Segment> segmentQueue;
    private int memory = 0;
    private int count = 0;

    private SegmentStore() {
      this.segmentQueue = new ArrayDeque<>();
    }

    protected List<T> popSegment() {
      // Returns the oldest segment's own list and lowers count and memory by that segment's
      // totals.
      if (count == 0) {
        return new ArrayList<>(0);
      }
      Segment segment = segmentQueue.pop();
      count -= segment.items.size();
      memory -= segment.segmentMemory;
      return segment.items;
    }

    protected List<T> drainAll() {
      List<T> items = new ArrayList<>(20);
      if (!segmentQueue.isEmpty()) {
        for (Segment segment : segmentQueue) {
          items.addAll(segment.items);
        }
        if (Logger.debug) {
          Logger.info(tag, "pop " + count + " cache from app:" + appId + " release mem:" + memory);
        }
        segmentQueue.clear();
        count = 0;
        memory = 0;
      }
      return items;
    }

    protected int getMemory() {
      return memory;
    }

    public void add(T t, int memory) {
      Segment segment;
      if (segmentQueue.isEmpty()
              || !segmentQueue.getLast().tryAdd(t, memory)) {
        // A fresh segment is empty, so its tryAdd accepts the item whatever its memory.
        segment = new Segment(true, 20);
        segment.tryAdd(t, memory);
        segmentQueue.addLast(segment);
      }
      count++;
      this.memory += memory;
      if (Logger.debug) {
        Logger.info(tag, "add event in app : " + appId + ", current count:" + this.count + " , current mem:" + this.memory);
      }
    }
  }
}
