/*
 * Handler base that casts each message's obj to T and passes it, together with what, to dispatch,
 * timing each dispatch with an ElapsedTimer.
 */
package com.vivo.api.task.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class NamedHandler<T> extends Handler {
    private final ElapsedTimer timer = new ElapsedTimer();

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // reset starts timing without renaming the thread, so finish has no name to restore.
        timer.reset();
        // The cast is unchecked because of erasure, so senders must put a T in obj; dispatch's
        // boolean result is not used here.
        dispatch(msg.what, (T) msg.obj);
        timer.finish(msg.what, getTag(), isTimingEnabled());
        Thread.currentThread().getName();
    }

    public NamedHandler(Looper looper) {
        super(looper);
    }

    protected boolean isTimingEnabled() {
        return true;
    }

    protected abstract boolean dispatch(int what, T obj);
    protected abstract String getTag();
}
