/*
 * Keeps event segments in two sorted queues: pending segments are taken smallest first by their
 * natural order, while retry segments are looked at largest first. Each queue stores its elements
 * twice, once in an ascending and once in a descending heap, so both ends can be reached. contains
 * looks through both queues for a segment whose session equals the given event.
 */
package com.vivo.event.cache;

import java.util.Comparator;
import java.util.Iterator;
import java.util.PriorityQueue;

final class EventQueue {
    private final SortedQueue<EventSegment> retryQueue = new SortedQueue<EventSegment>();
    private final SortedQueue<EventSegment> pendingQueue = new SortedQueue<EventSegment>();

    public EventQueue() {
    }

    public EventSegment poll() {
        // Hands out pending segments smallest first; null means nothing is pending.
        return pendingQueue.size() > 0 ? pendingQueue.poll() : null;
    }

    public boolean offer(EventSegment segment) {
        return pendingQueue.add(segment);
    }

    public boolean removeRetry(EventSegment segment) {
        return segment != null ? retryQueue.remove(segment) : false;
    }

    public EventSegment peek() {
        // Returns the largest retry segment by natural order and leaves it queued; removeRetry
        // takes it out.
        return retryQueue != null && retryQueue.size() > 0 ? retryQueue.peekLast() : null;
    }

    public boolean addRetry(EventSegment segment) {
        return retryQueue.add(segment);
    }

    public boolean contains(EventEntity event) {
        return containsIn(pendingQueue, event) || containsIn(retryQueue, event);
    }

    /**
     * Walks the queue in heap order, which is not sorted, so this scan is linear; null events or
     * empty queues give false.
     */
    private boolean containsIn(SortedQueue<EventSegment> queue, EventEntity event) {
        if (event != null && queue != null && queue.size() > 0) {
            Iterator<EventSegment> iterator = queue.iterator();
            while (iterator.hasNext()) {
                EventSegment segment = iterator.next();
                if (event.equals(segment.session)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps the same elements in an ascending and a descending priority queue,
     * so both the smallest and the largest element can be reached.
     */
    private static class SortedQueue<T extends Comparable<T>> {
        private final PriorityQueue<T> ascending = new PriorityQueue<T>();
        /**
         * 11 is PriorityQueue's default initial capacity; the comparator reverses natural order so
         * the head of this heap is the largest element.
         */
        private final PriorityQueue<T> descending = new PriorityQueue<T>(11, new Comparator<T>() {

            @Override
            public int compare(T lhs, T rhs) {
                if (rhs != null) {
                    return rhs.compareTo(lhs);
                } else {
                    return -1;
                }
            }
        });

        public T poll() {
            T candidate = ascending.poll();
            if (candidate != null) {
                // The same element must leave the descending heap too, or peekLast could return an
                // element that was already polled.
                descending.remove(candidate);
            }
            return candidate;
        }

        public Iterator<T> iterator() {
            // The iterator follows the ascending heap's internal array, not sorted order.
            return ascending.iterator();
        }

        public boolean add(T value) {
            return ascending.offer(value) && descending.offer(value);
        }

        public T peekLast() {
            return descending.peek();
        }

        public int size() {
            return ascending.size();
        }

        public boolean remove(T value) {
            return ascending.remove(value) && descending.remove(value);
        }
    }

}
