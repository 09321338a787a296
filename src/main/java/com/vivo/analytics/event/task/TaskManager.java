/*
 * Owns one ObjectPool for each kind of event-pipeline task and hands out tasks ready to be linked
 * into a chain. Each pool's factory builds a task bound to that same pool, so the task returns
 * itself there when BaseTask.run or interrupt releases it. Each obtain method takes a task from
 * its pool, casts it to its concrete type, points its manager back here and fills in any per-use
 * field such as a trace id or a flag; the caller then sets context, callback and the next link.
 * clearAll and resizeAll apply one call across the pools they list.
 */
package com.vivo.analytics.event.task;

import com.vivo.analytics.event.BaseEvent;
import com.vivo.device.util.ObjectPool;
import com.vivo.event.cache.EventSegment;
import com.vivo.event.cache.UploadParams;
import com.vivo.upload.cache.ProcessorContext;

import java.util.List;

public final class TaskManager {
    /**
     * Every pool gets the same arguments 1 and 3 plus a name; the factory reads the pool field
     * through TaskManager.this, so each new task is handed the very pool that created it.
     */
    private final ObjectPool<BaseTask<List<BaseEvent>, List<BaseEvent>>> checkForbidPool = new ObjectPool<>(1, 3, "CheckForbidTask", new ObjectPool.PoolFactory() {
        @Override
        public BaseTask<List<BaseEvent>, List<BaseEvent>> create() {
            return new CheckForbidTask(TaskManager.this.checkForbidPool);
        }
    });
    private final ObjectPool<BaseTask<Object, Object>> dbInitPool = new ObjectPool<>(1, 3, "DBInitTask", new ObjectPool.PoolFactory() {
        @Override
        public BaseTask<Object, Object> create() {
            return new DbInitTask(TaskManager.this.dbInitPool);
        }
    });
    /**
     * The generic types give each task's input and output: here an Integer goes in and a list of
     * events comes out. When linking tasks, one task's output type must match the next one's
     * input, or run rejects it when the type check is on.
     */
    private final ObjectPool<BaseTask<Integer, List<BaseEvent>>> delayEventPopPool = new ObjectPool<>(1, 3, "DelayEventPopTask", new ObjectPool.PoolFactory() {
        @Override
        public BaseTask<Integer, List<BaseEvent>> create() {
            return new DelayEventPopTask(TaskManager.this.delayEventPopPool);
        }
    });
    private final ObjectPool<BaseTask<EventSegment, EventSegment>> delayUploadPool = new ObjectPool<>(1, 3, "DelayUploadTask", new ObjectPool.PoolFactory() {
        @Override
        public BaseTask<EventSegment, EventSegment> create() {
            return new DelayUploadTask(TaskManager.this.delayUploadPool);
        }
    });
    private final ObjectPool<BaseTask<List<BaseEvent>, List<BaseEvent>>> eventInitPool = new ObjectPool<>(1, 3, "EventInitTask", new ObjectPool.PoolFactory() {
        @Override
        public BaseTask<List<BaseEvent>, List<BaseEvent>> create() {
            return new EventInitTask(TaskManager.this.eventInitPool);
        }
    });
    /**
     * A filter task takes a list of events and yields a bare Object, so only a task accepting
     * Object fits after it.
     */
    private final ObjectPool<BaseTask<List<BaseEvent>, Object>> filterPool = new ObjectPool<>(1, 3, "FilterTask", new ObjectPool.PoolFactory() {
        @Override
        public BaseTask<List<BaseEvent>, Object> create() {
            return new FilterTask(TaskManager.this.filterPool);
        }
    });
    private final ObjectPool<BaseTask<String, List<BaseEvent>>> immEventPopPool = new ObjectPool<>(1, 3, "ImmEventPopTask", new ObjectPool.PoolFactory() {
        @Override
        public BaseTask<String, List<BaseEvent>> create() {
            return new ImmEventPopTask(TaskManager.this.immEventPopPool);
        }
    });
    /**
     * Turns a list of events into UploadParams, the type the upload, retry-upload and
     * result-handling pools below take as input.
     */
    private final ObjectPool<BaseTask<List<BaseEvent>, UploadParams>> immMergePool = new ObjectPool<>(1, 3, "ImmMergeTask", new ObjectPool.PoolFactory() {
        @Override
        public BaseTask<List<BaseEvent>, UploadParams> create() {
            return new ImmMergeTask(TaskManager.this.immMergePool);
        }
    });
    private final ObjectPool<BaseTask<String, UploadParams>> immRetryPool = new ObjectPool<>(1, 3, "ImmRetryTask", new ObjectPool.PoolFactory() {
        @Override
        public BaseTask<String, UploadParams> create() {
            return new ImmRetryTask(TaskManager.this.immRetryPool);
        }
    });
    private final ObjectPool<BaseTask<UploadParams, UploadParams>> immRetryUploadPool = new ObjectPool<>(1, 3, "ImmRetryUploadTask", new ObjectPool.PoolFactory() {
        @Override
        public BaseTask<UploadParams, UploadParams> create() {
            return new ImmRetryUploadTask(TaskManager.this.immRetryUploadPool);
        }
    });
    /**
     * Holds ImmRetryResultHandleTask instances, taken out only by obtainImmRetryUploadSecondTask.
     */
    private final ObjectPool<BaseTask<UploadParams, UploadParams>> immRetryUploadSecondPool = new ObjectPool<>(1, 3, "ImmRetryUploadTask", new ObjectPool.PoolFactory() {
        @Override
        public BaseTask<UploadParams, UploadParams> create() {
            return new ImmRetryResultHandleTask(TaskManager.this.immRetryUploadSecondPool);
        }
    });
    private final ObjectPool<BaseTask<UploadParams, List<BaseEvent>>> immResultHandlePool = new ObjectPool<>(1, 3, "ImmResultHandleTask", new ObjectPool.PoolFactory() {
        @Override
        public BaseTask<UploadParams, List<BaseEvent>> create() {
            return new ImmResultHandleTask(TaskManager.this.immResultHandlePool);
        }
    });
    private final ObjectPool<BaseTask<UploadParams, UploadParams>> immUploadPool = new ObjectPool<>(1, 3, "ImmUploadTask", new ObjectPool.PoolFactory() {
        @Override
        public BaseTask<UploadParams, UploadParams> create() {
            return new ImmUploadTask(TaskManager.this.immUploadPool);
        }
    });
    private final ObjectPool<BaseTask<String, List<BaseEvent>>> popAllCachePool = new ObjectPool<>(1, 3, "PopAllCacheTask", new ObjectPool.PoolFactory() {
        @Override
        public BaseTask<String, List<BaseEvent>> create() {
            return new PopAllCacheTask(TaskManager.this.popAllCachePool);
        }
    });
    /**
     * Takes an Integer and yields an EventSegment, the input type of both the delay-upload and
     * update-storage pools.
     */
    private final ObjectPool<BaseTask<Integer, EventSegment>> queryPool = new ObjectPool<>(1, 3, "QueryTask", new ObjectPool.PoolFactory() {
        @Override
        public BaseTask<Integer, EventSegment> create() {
            return new QueryTask(TaskManager.this.queryPool);
        }
    });
    /**
     * Stores a list of events and yields an Integer count.
     */
    private final ObjectPool<BaseTask<List<BaseEvent>, Integer>> storagePool = new ObjectPool<>(1, 3, "StorageTask", new ObjectPool.PoolFactory() {
        @Override
        public BaseTask<List<BaseEvent>, Integer> create() {
            return new StorageTask(TaskManager.this.storagePool);
        }
    });
    private final ObjectPool<BaseTask<EventSegment, Object>> updateStoragePool = new ObjectPool<>(1, 3, "UpdateStorageTask", new ObjectPool.PoolFactory() {
        @Override
        public BaseTask<EventSegment, Object> create() {
            return new UpdateStorageTask(TaskManager.this.updateStoragePool);
        }
    });

    /**
     * Calls clear on each pool listed below, one after another.
     */
    public void clearAll() {
        this.checkForbidPool.clear();
        this.dbInitPool.clear();
        this.delayEventPopPool.clear();
        this.delayUploadPool.clear();
        this.eventInitPool.clear();
        this.filterPool.clear();
        this.immEventPopPool.clear();
        this.immMergePool.clear();
        this.immResultHandlePool.clear();
        this.immUploadPool.clear();
        this.popAllCachePool.clear();
        this.queryPool.clear();
        this.storagePool.clear();
        this.updateStoragePool.clear();
    }

    /**
     * Passes one size to trim on each pool listed below; resizeAll(2) calls trim(2) fourteen
     * times, once per pool.
     */
    public void resizeAll(int size) {
        this.checkForbidPool.trim(size);
        this.dbInitPool.trim(size);
        this.delayEventPopPool.trim(size);
        this.delayUploadPool.trim(size);
        this.eventInitPool.trim(size);
        this.filterPool.trim(size);
        this.immEventPopPool.trim(size);
        this.immMergePool.trim(size);
        this.immResultHandlePool.trim(size);
        this.immUploadPool.trim(size);
        this.popAllCachePool.trim(size);
        this.queryPool.trim(size);
        this.storagePool.trim(size);
        this.updateStoragePool.trim(size);
    }

    /**
     * The cast holds because this pool's factory only creates DelayEventPopTask; manager is set on
     * every acquire because BaseTask.reset sets it back to null.
     */
    public DelayEventPopTask obtainDelayEventPopTask() {
        DelayEventPopTask task = (DelayEventPopTask)this.delayEventPopPool.acquire();
        task.manager = this;
        return task;
    }

    public EventInitTask obtainEventInitTask() {
        EventInitTask task = (EventInitTask)this.eventInitPool.acquire();
        task.manager = this;
        return task;
    }

    public FilterTask obtainFilterTask() {
        FilterTask task = (FilterTask)this.filterPool.acquire();
        task.manager = this;
        return task;
    }

    public ImmMergeTask obtainImmMergeTask() {
        ImmMergeTask task = (ImmMergeTask)this.immMergePool.acquire();
        task.manager = this;
        return task;
    }

    public ImmRetryTask obtainImmRetryTask() {
        ImmRetryTask task = (ImmRetryTask)this.immRetryPool.acquire();
        task.manager = this;
        return task;
    }

    public ImmRetryUploadTask obtainImmRetryUploadTask() {
        ImmRetryUploadTask task = (ImmRetryUploadTask)this.immRetryUploadPool.acquire();
        task.manager = this;
        return task;
    }

    public ImmRetryResultHandleTask obtainImmRetryUploadSecondTask() {
        ImmRetryResultHandleTask task = (ImmRetryResultHandleTask)this.immRetryUploadSecondPool.acquire();
        task.manager = this;
        return task;
    }

    public ImmResultHandleTask obtainImmResultHandleTask() {
        ImmResultHandleTask task = (ImmResultHandleTask)this.immResultHandlePool.acquire();
        task.manager = this;
        return task;
    }

    public ImmUploadTask obtainImmUploadTask() {
        ImmUploadTask task = (ImmUploadTask)this.immUploadPool.acquire();
        task.manager = this;
        return task;
    }

    /**
     * forceUpload belongs to the subclass and BaseTask.reset leaves it alone, so it is set on
     * every acquire to avoid carrying a value over from an earlier use; obtainStorageTask does the
     * same.
     */
    public PopAllCacheTask obtainPopAllCacheTask(boolean forceUpload) {
        PopAllCacheTask task = (PopAllCacheTask)this.popAllCachePool.acquire();
        task.manager = this;
        task.forceUpload = forceUpload;
        return task;
    }

    public StorageTask obtainStorageTask(boolean forceUpload) {
        StorageTask task = (StorageTask)this.storagePool.acquire();
        task.manager = this;
        task.forceUpload = forceUpload;
        return task;
    }

    /**
     * BaseTask.reset nulls traceId, so each obtain that needs one takes it as an argument rather
     * than relying on the pooled instance.
     */
    public QueryTask obtainQueryTask(String traceId) {
        QueryTask task = (QueryTask)this.queryPool.acquire();
        task.manager = this;
        task.traceId = traceId;
        return task;
    }

    public UpdateStorageTask obtainUpdateStorageTask(String traceId) {
        UpdateStorageTask task = (UpdateStorageTask)this.updateStoragePool.acquire();
        task.manager = this;
        task.traceId = traceId;
        return task;
    }

    public CheckForbidTask obtainCheckForbidTask() {
        CheckForbidTask task = (CheckForbidTask)this.checkForbidPool.acquire();
        task.manager = this;
        return task;
    }

    /**
     * Unlike the other obtain methods, this one also attaches the chain, so the caller does not
     * call setContext itself.
     */
    public DbInitTask obtainDbInitTask(ProcessorContext session, EventChain chain, String traceId) {
        DbInitTask task = (DbInitTask)this.dbInitPool.acquire();
        // setContext runs first because it fills session and sessionId from the chain's channel;
        // the lines below then replace both with the given session, so the explicit session wins.
        task.setContext(chain);
        task.manager = this;
        task.session = session;
        task.traceId = traceId;
        // session must not be null here, since its config is read directly.
        task.sessionId = session.getConfig().getValue();
        return task;
    }

    public DelayUploadTask obtainDelayUploadTask(String traceId) {
        DelayUploadTask task = (DelayUploadTask)this.delayUploadPool.acquire();
        task.manager = this;
        task.traceId = traceId;
        return task;
    }

    /**
     * hasConnection is stored on the pooled task for this use and replaced on every acquire.
     */
    public ImmEventPopTask obtainImmEventPopTask(boolean hasConnection) {
        ImmEventPopTask task = (ImmEventPopTask)this.immEventPopPool.acquire();
        task.manager = this;
        task.hasConnection = hasConnection;
        return task;
    }
}
