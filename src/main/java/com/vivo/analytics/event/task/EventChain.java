/*
 * A pooled, singly linked chain of tasks that carries one payload from the head task through each
 * linked task. obtain takes an instance from a shared pool and sets its four contexts. attach and
 * attachTask append tasks, linking each to the previous tail, and setPayload and setTag fill in
 * the remaining state. start hands the payload to the head task at most once. recycle returns the
 * chain to the pool, and reset clears every field for reuse.
 */
package com.vivo.analytics.event.task;

import com.vivo.device.util.ObjectPool;
import com.vivo.api.task.SdkContext;
import com.vivo.upload.cache.ProcessorContext;
import com.vivo.a.a.executor.TaskExecutor;
import com.vivo.analytics.core.log.Logger;
import com.vivo.warn.DataWarnFactory;
import com.vivo.visual.CallbackDispatcher;

public final class EventChain extends ObjectPool.PoolItem<EventChain> {

    private static final String TAG = "Chain";

    /**
     * Chains come only from this factory, because the constructor is private.
     */
    private static final ObjectPool<EventChain> POOL = new ObjectPool<>(1, 3, "Chain", new ObjectPool.PoolFactory() {

        @Override
        public EventChain create() {
            return new EventChain();
        }
    });

    private boolean started;
    private BaseTask headTask;
    private BaseTask tailTask;
    private Object payload;
    private CallbackDispatcher context;
    private SdkContext dispatcher;
    private ProcessorContext channel;
    private DataWarnFactory.DataWarnApi config;
    private String tag;
    private int state = 0;

    /**
     * The returned chain has its contexts set but no tasks, payload or tag, so these must be
     * attached before start.
     */
    public static EventChain obtain(SdkContext dispatcher, ProcessorContext channel, DataWarnFactory.DataWarnApi config, CallbackDispatcher context) {
        EventChain chain = POOL.acquire();
        chain.dispatcher = dispatcher;
        chain.channel = channel;
        chain.context = context;
        chain.config = config;
        return chain;
    }

    public static void initPool() {
        POOL.clear();
    }

    public static void preallocate(int count) {
        POOL.trim(count);
    }

    private String ownChannelLetter() {
        return channelLetter(channel);
    }

    public void recycle() {
        POOL.release(this);
    }

    public SdkContext getDispatcher() {
        return dispatcher;
    }

    public ProcessorContext getChannel() {
        return channel;
    }

    public DataWarnFactory.DataWarnApi getConfig() {
        return config;
    }

    public CallbackDispatcher getContext() {
        return context;
    }

    /**
     * Builds a log label such as <123_t>Chain_up for app id 123, event type 101 and tag up. The
     * channel must be set, because getConfig is called on it without a null check.
     */
    public String describe() {

        StringBuilder builder = new StringBuilder();
        builder.append("<");
        builder.append(channel.getConfig().getAppId());
        builder.append("_");
        builder.append(ownChannelLetter());
        builder.append(">");
        builder.append("Chain_");
        builder.append(tag);

        return builder.toString();
    }

    @Override
    protected void reset() {

        {
            headTask = null;
            tailTask = null;
            payload = null;
            tag = null;
            state = 0;
            started = false;
            dispatcher = null;
            channel = null;
            config = null;
            context = null;
        }
    }

    private EventChain() {
    }

    public EventChain attach(BaseTask task, TaskExecutor callback) {
        // Shorthand for attachTask with active set to false.
        return attachTask(task, callback, false);
    }

    /**
     * The first attached task becomes head, and each later one is linked from the previous tail,
     * so tasks run in attach order. Each task receives the callback executor, this chain as its
     * context, and the active flag.
     */
    public EventChain attachTask(BaseTask task, TaskExecutor callback, boolean active) {
        task.setCallback(callback).setContext(this).setActive(active);
        if (headTask == null) {
            headTask = task;
        } else {
            tailTask.setNext(task);
        }
        tailTask = task;
        return this;
    }

    public EventChain setPayload(Object payload) {
        this.payload = payload;
        return this;
    }

    public EventChain setTag(String tag) {
        this.tag = tag;
        return this;
    }


    void setStarted(boolean started) {
        this.started = started;
    }

    public void start() {
        // runs only once
        if (started) {
            if (Logger.DEBUG) {
                logEvent("already start", false);
            }
            return;
        }

        // Both a head task and a payload are required. If either is missing, started stays false,
        // so start can be called again once they are set.
        if (headTask != null && payload != null) {
            if (Logger.DEBUG) {
                logEvent("start", false);
            }
            // started is set before delivery, so a start reached again while the payload is being
            // delivered returns early.
            setStarted(true);
            headTask.deliverResult(payload);
        } else {
            if (Logger.DEBUG) {
                logEvent("start failed, illegal state!!! ", true);
            }
        }
    }

    /**
     * Maps the channel's event type to a one-letter code for logs: 101 gives t, 102 s, 103 m and
     * 104 w, while a null channel or any other type gives u.
     */
    public static String channelLetter(ProcessorContext channel) {
        if (channel == null) {
            return "u";
        }
        switch (channel.getEventType()) {
            case 101:
                return "t";
            case 102:
                return "s";
            case 103:
                return "m";
            case 104:
                return "w";
            default:
                return "u";
        }
    }

    /**
     * The error flag decides whether the line is logged at error or debug level, prefixed with the
     * chain description.
     */
    private void logEvent(String msg, boolean error) {
        String prefix = describe() + ": ";
        if (error) {
            Logger.error(TAG, prefix + msg);
        } else {
            Logger.debug(TAG, prefix + msg);
        }
    }
}
