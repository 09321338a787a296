/*
 * Base type for analytics events: it holds the caller's parameters, an extension map, and typed
 * extras that EventUtils reads and writes through package-private accessors. Events are built by
 * subclass constructors and duplicated with copy, which gives each duplicate a fresh id and
 * timestamp and its own maps. The sent flag is volatile, so a mark made on one thread is seen by
 * readers on other threads.
 */
package com.vivo.analytics.event;

import com.vivo.analytics.core.log.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseEvent implements Cloneable {

    //事件生成时携带的参数，在后续流程中不会改变
    private Map<String, String> params;
    //事件的参数Map经过处理之后生成的扩展参数，这个参数在调用的地方可以继续向其中添加参数
    private Map<String, String> extParams;

    private final String eventId;
    private final int sourceType;
    private int encrypt;
    private int identifiers = 0;
    private int overseaIdentifiers = 0;
    /**
     * Concurrent map, which rejects null keys and values; putExtra and getExtra guard against
     * that.
     */
    private ConcurrentHashMap<String, Object> extraObjects = new ConcurrentHashMap<>(4);
    /**
     * Shared by all events; only copy draws from it, so ids start at 1 and grow by one per copy.
     */
    private static final AtomicInteger idSequence = new AtomicInteger(1);
    /**
     * Stays 0 for an event built by a constructor; only copies get a sequence number.
     */
    private int id;
    private int originType;
    private String sourceTag;
    private long createTime;
    private String channel;
    private String extraInfo;
    private boolean realtime;
    private String logId;
    private volatile boolean sent = false;
    private boolean cached = false;
    private boolean enabled = false;

    protected BaseEvent(String eventId, Map<String, String> params, int eventSource) {
        // Leading and trailing spaces are removed, so " login " and "login" get the same id; a
        // null eventId throws here.
        this.eventId = eventId.trim();
        this.sourceType = eventSource;
        this.identifiers = 0;
        this.overseaIdentifiers = 0;
        this.encrypt = 0;
        // Default "0" until setLogId changes it.
        this.logId = "0";
        copyParams(params);
        extParams = new HashMap<>();
        createTime = System.currentTimeMillis();
    }

    private void copyParams(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            // Null and empty input share one immutable empty map, so writing into getParams on
            // such an event throws. A non-empty map is copied, so later changes to the caller's
            // map don't reach the event.
            this.params = Collections.emptyMap();
        } else {
            this.params = new HashMap<>(params);
        }
    }

    void setOriginType(int originType) {
        this.originType = originType;
    }

    void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    void putExtra(String key, Object value) {
        // Null values are dropped without notice, since the concurrent map would throw on them; a
        // null key still throws.
        if (value != null) {
            extraObjects.put(key, value);
        }
    }

    void setRealtime(boolean val) {
        this.realtime = val;
    }

    void setChannel(String channel) {
        this.channel = channel;
    }

    public int getId() {
        return id;
    }

    void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns a copy with a new id and creation time rather than a field-for-field clone, and
        // may return null when cloning fails.
        return copy();
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public boolean isCached() {
        return cached;
    }

    public int getSourceType() {
        return sourceType;
    }

    Object getExtra(String key) {
        // Guards against a null key, for which ConcurrentHashMap.get throws.
        return key == null ? null : extraObjects.get(key);
    }

    public String getEventId() {
        return eventId;
    }

    public String getLogId() {
        return logId;
    }

    public int getOriginType() {
        return originType;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getChannel() {
        return channel;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public boolean isRealtime() {
        return realtime;
    }

    /**
     * 返回用户提交的参数
     *
     * @return 返回用户提交的参数
     */
    protected Map<String, String> getParams() {
        return params;
    }

    /**
     * 获取扩展参数
     *
     * @return 返回扩展参数
     */
    protected Map<String, String> getExtParams() {
        return extParams;
    }

    public int getEncrypt() {
        return this.encrypt;
    }

    public int getIdentifiers() {
        return identifiers;
    }

    public int getOverseaIdentifiers() {
        return overseaIdentifiers;
    }

    void markSent() {
        sent = true;
    }

    public boolean isSent() {
        return sent;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("[").append("id:").append(id).append("]");
        buf.append("[").append("eventId:").append(eventId).append("]");
        buf.append("[").append("logId:").append(logId).append("]");
        buf.append("[").append("originType:").append(originType).append("]");
        // Flags are printed in hex, e.g. a value of 10 shows as 0xa.
        buf.append("[").append("identifiers:").append("0x").append(Integer.toHexString(identifiers)).append("]");
        buf.append("[").append("overseaIdentifiers:").append("0x").append(Integer.toHexString(overseaIdentifiers)).append("]");
        buf.append("[").append("createTime:").append(createTime).append("]");
        buf.append("[").append("encrypt:").append(encrypt).append("]");
        // Parameter maps are printed only with verbose logging on; otherwise a "-" is printed.
        buf.append("[").append("params:").append(Logger.isVerbose ? (Object) params : "-").append("]");
        buf.append("[").append("extParams:").append(Logger.isVerbose ? (Object) extParams : "-").append("]");
        return buf.toString();
    }

    public BaseEvent copy() {
        try {
            // Shallow clone first, which keeps the runtime subclass and shares every field; the
            // lines below replace the id, the time and the three maps.
            BaseEvent copy = (BaseEvent) super.clone();
            copy.id = idSequence.getAndIncrement();
            copy.createTime = System.currentTimeMillis();
            copy.extraObjects = new ConcurrentHashMap<>(this.extraObjects);
            // Always a fresh HashMap, so the copy of an event holding the shared empty map gets a
            // writable one. Map values and extra objects remain the same references as in the
            // original.
            copy.params = new HashMap<>(this.params);
            copy.extParams = new HashMap<>(this.extParams);
            return copy;
        } catch (Exception e) {
            // Any failure is logged and null is returned, so callers of copy and clone must check
            // for null.
            Logger.error("Event_Clone", "error e:" + e);
            return null;
        }
    }
}
