/*
 * Runs c() on the control's current call, if it has one, while holding the control's lock, the
 * same lock execute() uses to set the call.
 */
package com.vivo.mediacache.okhttp;

public final class OkHttpControl$2 implements Runnable {
    final OkHttpControl control;

    public OkHttpControl$2(OkHttpControl control) {
        this.control = control;
    }

    @Override
    public final void run() {
        synchronized (this.control) {
            if (this.control.call != null) {
                this.control.call.c();
            }
        }
    }
}
