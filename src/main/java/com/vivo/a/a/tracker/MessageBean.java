/*
 * Pooled carrier for one tracker request. A static ObjectPool supplies instances, obtain tags one
 * with a what code, and chained setters fill it. sendTo or sendDelayed then posts it as the obj of
 * an Android Message whose what is that code. reset restores defaults when the pool recycles an
 * instance, and send hands the bean back to the pool. Because the bean itself travels in the
 * message, it should be released only after the handler has read it.
 */
package com.vivo.a.a.tracker;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vivo.api.ResponseListener;
import com.vivo.api.ResultMapper;
import com.vivo.callback.MapListener;
import com.vivo.callback.StringListener;
import com.vivo.analytics.event.BaseEvent;
import com.vivo.a.identifier.CallerInfo;
import com.vivo.device.util.ObjectPool;
import com.vivo.report.config.ReportConfig;

import java.util.List;

/**
 * Description: 事件上报的数据Bean
 */
public class MessageBean extends ObjectPool.PoolItem<MessageBean> {
    private String source = "@none@";
    private int what;
    private Context context;
    private String appId = "";
    private List<BaseEvent> events;
    private ReportConfig config;
    private ResponseListener callback;
    private int priority = -1;
    private boolean sync = false;
    private MapListener netInfo;
    private StringListener netParams;
    private String pkgName;
    private String versionName;
    private ResultMapper extras;
    private String appKey;
    private int eventType;
    private int retryCount = 0;
    private int timeout = 0;
    private CallerInfo ext;
    private Object extraObject = null;

    /**
     * Instances come only from this pool, since the constructor is private; the factory's create
     * calls newInstance to build each one.
     */
    public static final ObjectPool<MessageBean> POOL = new ObjectPool<>(1, 4, "MessageBean", new ObjectPool.PoolFactory() {
        @Override
        public Object create() {
            return newInstance();
        }

        public MessageBean newInstance() {
            return new MessageBean();
        }
    });

    /**
     * Sets only what; the chained setters that follow supply everything else the message carries.
     */
    public static MessageBean obtain(int what) {
        MessageBean bean = POOL.acquire();
        bean.what = what;
        return bean;
    }

    public static void recycleAll() {
        POOL.clear();
    }

    public static void recycleByType(int id) {
        POOL.trim(id);
    }

    private MessageBean() {
    }

    public MessageBean setSource(String source) {
        this.source = source;
        return this;
    }

    public MessageBean setContext(Context context) {
        this.context = context;
        return this;
    }

    public MessageBean setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public MessageBean setEvents(List<BaseEvent> events) {
        this.events = events;
        return this;
    }

    public MessageBean setConfig(ReportConfig config) {
        this.config = config;
        return this;
    }

    public MessageBean setCallback(ResponseListener callback) {
        this.callback = callback;
        return this;
    }

    public MessageBean setSync(boolean sync) {
        this.sync = sync;
        return this;
    }

    public MessageBean setEventType(int eventType) {
        this.eventType = eventType;
        return this;
    }

    public MessageBean setRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    /**
     * Unlike the other setters it returns void, so callers must call it as a separate statement.
     */
    public void setExtraObject(Object object) {
        this.extraObject = object;
    }

    public MessageBean setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * Posts no message; it releases this bean back to POOL, after which the pool may hand it to
     * another caller.
     */
    public void send() {
        POOL.release(this);
    }

    public Context getContext() {
        return context;
    }

    public String getSource() {
        return source;
    }

    public String getAppId() {
        return appId;
    }

    public List<BaseEvent> getEvents() {
        return events;
    }

    public ReportConfig getConfig() {
        return config;
    }

    public ResponseListener getCallback() {
        return callback;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * The what set in obtain becomes the Message's what and the bean rides as obj, so the handler
     * sees both once the delay in milliseconds has passed.
     */
    public void sendDelayed(Handler handler, long delay) {
        Message msg = handler.obtainMessage(what);
        msg.obj = this;
        handler.sendMessageDelayed(msg, delay);
    }

    public void sendTo(Handler handler, boolean atFrontOfQueue) {
        Message msg = handler.obtainMessage(what);
        msg.obj = this;
        // Normal sends go to the end of the queue, while atFrontOfQueue posts ahead of pending
        // messages.
        if (!atFrontOfQueue) {
            msg.sendToTarget();
        } else {
            handler.sendMessageAtFrontOfQueue(msg);
        }
    }

    public void sendTo(Handler handler) {
        sendTo(handler, false);
    }

    public int getRetryCount() {
        return retryCount;
    }

    @Override
    protected void reset() {
        this.what = 0;
        this.context = null;
        this.source = "@none@";
        this.appId = "";
        this.events = null;
        this.config = null;
        this.callback = null;
        this.appKey = null;
        this.priority = -1;
        this.sync = false;
        this.netInfo = null;
        this.netParams = null;
        this.pkgName = null;
        this.versionName = null;
        this.extras = null;
        this.retryCount = 0;
        this.timeout = 0;
        this.extraObject = null;
    }

    public int getPriority() {
        return priority;
    }

    public int getEventType() {
        return eventType;
    }

    public boolean isSync() {
        return sync;
    }

    public MapListener getNetInfo() {
        return netInfo;
    }

    public StringListener getNetParams() {
        return netParams;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getVersionName() {
        return versionName;
    }

    public ResultMapper getExtras() {
        return extras;
    }

    public int getTimeout() {
        return timeout;
    }

    public CallerInfo getExt() {
        return ext;
    }

    public Object getExtraObject() {
        return extraObject;
    }
}
