/*
 * Callback interface that receives a CallerInfo each time one is delivered.
 */
package com.vivo.a.identifier;

public interface SnapshotListener {
    void onSnapshot(CallerInfo info);
}
