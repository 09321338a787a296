/*
 * Declares a single predicate that accepts or rejects an item by its tag string.
 */
package com.vivo.monitor;

public interface EventFilter {

    boolean accept(String tag);

}
