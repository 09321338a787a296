/*
 * Marker interface with no methods, plus an empty nested abstract base that implementing types can
 * extend.
 */
package com.vivo.api.task;

public interface Task {

    abstract class AbstractTask implements Task {

    }
}
