/*
 * Runs one pooled step of an event chain: a task turns an input of type T into an R in execute and
 * passes that R to the next linked task. run first rejects a null input, or an input of the wrong
 * type when checking is enabled. It then times execute and returns itself to its pool. The R goes
 * to the next task inline when both share a TaskExecutor, or through deliverResult otherwise. The
 * last task logs completion and recycles the shared EventChain; setContext, setCallback and
 * setNext wire a task before it runs, and reset clears that wiring.
 */
package com.vivo.analytics.event.task;

import com.vivo.device.util.ObjectPool;
import com.vivo.api.task.SdkContext;
import com.vivo.analytics.core.log.Logger;
import com.vivo.upload.cache.ProcessorContext;
import com.vivo.a.a.executor.TaskExecutor;
import com.vivo.api.task.thread.ElapsedTimer;
import com.vivo.warn.DataWarnFactory;
import com.vivo.visual.CallbackDispatcher;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseTask<T, R> extends ObjectPool.PoolItem<BaseTask<T, R>> implements Runnable {
    protected final String logTag;
    private final ElapsedTimer timer;
    protected final ObjectPool<BaseTask<T, R>> pool;
    private String taskName;
    String traceId;
    protected String sessionId;
    /**
     * Input for execute, set by deliverResult or by the previous task when it runs this one
     * inline; if it is null, run only logs.
     */
    private T result;
    private TaskExecutor callback;
    /**
     * Following task in the chain; volatile, so a link set by setNext or cleared by interrupt is
     * seen by the thread that runs this task.
     */
    private volatile BaseTask next2;
    ProcessorContext session;
    SdkContext dispatcher;
    DataWarnFactory.DataWarnApi reportInfo;
    EventChain context;
    CallbackDispatcher monitor;
    TaskManager manager;
    private boolean active;

    BaseTask(ObjectPool<BaseTask<T, R>> pool, String taskName, String logTag) {
        this.pool = pool;
        this.taskName = taskName;
        this.logTag = logTag;
        this.timer = new ElapsedTimer();
    }

    private Class getParamClass() {
        return this.resolveParamClass(0);
    }

    public BaseTask setCallback(TaskExecutor executor) {
        this.callback = executor;
        return this;
    }

    protected String buildLogPrefix() {
        return !Logger.debug ? "" : this.context.describe() + "_" + this.logTag + ": ";
    }

    @Override
    public void run() {
        String logPrefix = this.buildLogPrefix();
        if (this.result == null) {
            if (Logger.debug) {
                this.log("illegal state: null params!!!", logPrefix, true);
            }

        } else if (!this.checkParamType(this.result)) {
            if (Logger.debug) {
                this.log("illegal state, params type: " + this.result.getClass().getName() + ",require type: " + this.getParamClass().getName(), logPrefix, true);
            }

        } else {
            // The timer covers only execute, not the hand-off to the next task.
            this.timer.start(this.taskName);
            // Reread at run time from the current session; with no session the id is empty here,
            // while setContext stores the text null instead.
            this.sessionId = this.session != null ? this.session.getConfig().getValue() : "";
            R result = this.execute(this.result);
            this.timer.stop();
            // Chain state is copied into locals before release, because reset clears these fields
            // for the next user of this pooled instance.
            BaseTask next = this.next2;
            TaskExecutor taskExecutor = this.callback;
            EventChain context = this.context;
            this.pool.release(this);
            if (next != null) {
                // the next task runs inline when it shares this task's executor
                if (next.callback == taskExecutor) {
                    next.result = result;
                    next.run();
                } else {
                    next.deliverResult(result);
                }
            } else {
                if (Logger.debug) {
                    this.log(" complete", context.describe(), false);
                }

                if (context != null) {
                    context.recycle();
                }
            }

        }
    }

    protected abstract R execute(T input);

    @Override
    protected void reset() {
        this.context = null;
        this.manager = null;
        this.timer.clear();
        this.next2 = null;
        this.callback = null;
        this.result = null;
        this.dispatcher = null;
        this.session = null;
        this.reportInfo = null;
        this.active = false;
        this.traceId = null;
        this.monitor = null;
        this.sessionId = null;
    }

    private boolean checkParamType(T result) {
        // With checking off every non-null input passes. With it on, BaseTask<List<BaseEvent>,
        // ...> expects List, so any List passes, and BaseTask<EventSegment, Object> expects
        // Object, so any input passes.
        return !Logger.isCheckEnabled() || this.getParamClass().isInstance(result);
    }

    /**
     * Cuts the chain after this task: every following task goes back to its own pool and the link
     * is cleared, so a running run treats this task as the last one; the current task itself keeps
     * running.
     */
    void interrupt(String reason) {
        if (Logger.debug) {
            this.log("interrupt: " + reason, this.buildLogPrefix(), false);
        }

        BaseTask next = this.next2;

        while (next != null) {
            BaseTask next1 = next.next2;
            next.pool.release(next);
            next = next1;
        }

        this.next2 = null;
    }

    /**
     * Queues this task on the executor given to setCallback; calling it before setCallback throws
     * a NullPointerException.
     */
    public void deliverResult(T input) {
        this.result = input;
        this.callback.submit(this);
    }

    // raw class of a parameterized type argument of the superclass, otherwise Object
    private Class resolveParamClass(int index) {
        Type superClass = this.getClass().getGenericSuperclass();
        if (superClass instanceof ParameterizedType) {
            Type actualTypeArgument = ((ParameterizedType) superClass).getActualTypeArguments()[index];
            // Only a parameterized argument yields a class here, as List for List<BaseEvent>; a
            // plain class argument such as EventSegment falls through to Object.
            if (actualTypeArgument instanceof ParameterizedType) {
                Type rawType;
                if ((rawType = ((ParameterizedType) actualTypeArgument).getRawType()) instanceof Class) {
                    return (Class) rawType;
                }
            }
        }

        return Object.class;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Copies the chain's dispatcher, channel, config and context into fields so execute can use
     * them without going through the chain.
     */
    public BaseTask setContext(EventChain chain) {
        this.context = chain;
        this.dispatcher = chain.getDispatcher();
        this.session = chain.getChannel();
        this.reportInfo = chain.getConfig();
        this.monitor = chain.getContext();
        this.sessionId = this.session != null ? this.session.getConfig().getValue() : "null";
        return this;
    }

    void setNext(BaseTask next) {
        this.next2 = next;
    }

    private void log(String message, String prefix, boolean warn) {
        message = prefix + message;
        if (warn) {
            Logger.warn(this.logTag, message);
        } else {
            Logger.info(this.logTag, message);
        }

    }
}
