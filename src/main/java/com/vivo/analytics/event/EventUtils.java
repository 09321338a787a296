/*
 * Static facade over BaseEvent's package-private setters and extras map, letting code in other
 * packages tag events and read the tags back. Param JSON, param length and EventConfig are stored
 * as extras under fixed keys, and the config checks read that stored EventConfig, with a fixed
 * default when none was set. The class also decides whether network conditions allow reporting,
 * and computes a random upload delay for a batch from per-event config.
 */
package com.vivo.analytics.event;

import com.vivo.device.util.NetworkState;
import com.vivo.event.cache.EventEntity;
import com.vivo.analytics.config.ConfigImpl;
import com.vivo.analytics.config.EventConfig;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class EventUtils {

    //事件参数json
    private static final String PARAM_JSON = "com.vivo.analytics.param_json";
    //事件参数长度
    private static final String PARAM_LENGTH = "com.vivo.analytics.param_length";
    //事件配置
    private static final String EVENT_CONFIG = "com.vivo.analytics.event_config";

    public static JSONObject getParamJson(BaseEvent appEvent) {
        // Null when nothing was stored; the cast assumes only setParamJson writes this key.
        return (JSONObject) appEvent.getExtra(PARAM_JSON);
    }

    public static void setParamJson(String traceId, BaseEvent appEvent, JSONObject js) {
        // A null object is ignored by putExtra, which leaves any earlier value in place.
        appEvent.putExtra(PARAM_JSON, js);
    }

    public static int idOf(BaseEvent event) {
        // -1 marks a null event; an event built by a constructor and never copied returns 0.
        return event != null ? event.getId() : -1;
    }

    public static void setChannel2(BaseEvent appEvent, String value) {
        // Writes the extraInfo field, not the channel field that setChannel sets.
        appEvent.setExtraInfo(value);
    }

    public static int getParamLength(BaseEvent appEvent) {
        Object extra = appEvent.getExtra(PARAM_LENGTH);
        // 0 when no length was stored.
        return extra == null ? 0 : ((Integer) extra).intValue();
    }

    public static void setSourceTag(BaseEvent appEvent, String sourceTag) {
        appEvent.setSourceTag(sourceTag);
    }

    public static boolean isConfigEnabled(BaseEvent event) {
        EventConfig config = getEventConfig(event);
        // False when no EventConfig is attached; otherwise the config's flow-limit-white flag
        // decides.
        return config != null && config.isFlowLimitWhite();
    }

    public static void setLogId(BaseEvent appEvent, String sectionId) {
        appEvent.setLogId(sectionId);
    }

    public static Map<String, String> getParamMap(BaseEvent event) {
        return event.getParams();
    }

    public static Map<String, String> getExtParamMap(BaseEvent event) {
        return event.getExtParams();
    }

    public static boolean isReportable(BaseEvent e) {
        EventConfig config = getEventConfig(e);
        if (config == null) {
            // Without a config only events of origin type 11 are reportable; with one, the config
            // decides.
            return e.getOriginType() == 11;
        }
        return config.shouldReport(e);
    }

    public static void markSent(BaseEvent event) {
        event.markSent();
    }

    public static boolean isConfigFlagSet(BaseEvent event) {
        EventConfig config = getEventConfig(event);
        // False when no config is attached.
        return config != null && config.isForbid();
    }

    /**
     * @param event BaseEvent
     * @return 如果事件配置不存在，则返回false
     */
    public static boolean isConfigPersistent(BaseEvent event) {
        EventConfig config = getEventConfig(event);
        return config != null && config.isFlowLimitWhite();
    }

    public static void setParamLength(BaseEvent appEvent, int length) {
        appEvent.putExtra(PARAM_LENGTH, Integer.valueOf(length));
    }

    public static void setChannel(BaseEvent appEvent, String value) {
        appEvent.setChannel(value);
    }

    public static void setOriginType(BaseEvent appEvent, int originType) {
        appEvent.setOriginType(originType);
    }

    public static void setEventConfig(BaseEvent appEvent, EventConfig config) {
        appEvent.putExtra(EVENT_CONFIG, config);
    }

    public static EventConfig getEventConfig(BaseEvent appEvent) {
        return (EventConfig) appEvent.getExtra(EVENT_CONFIG);
    }

    /**
     * 设置是否实时上报事件
     *
     * @param realtime true：实时上报
     */
    public static void setRealtime(BaseEvent appEvent, boolean realtime) {
        appEvent.setRealtime(realtime);
    }

    public static boolean isReportAllowed(BaseEvent event, int netType, ConfigImpl config) {
        // Net type 1 blocks reporting before any config is consulted.
        if (netType == 1) {
            return false;
        }
        // When the global no-net-report value isn't a net type NetworkState supports, no limit
        // applies and reporting is allowed.
        if (!NetworkState.isSupportedNetType(config.getNoNetReport())) {
            return true;
        }
        // 事件单独配置了网络限制时以事件配置为准，否则使用全局配置
        EventConfig eConfig = getEventConfig(event);
        // -1 marks no per-event limit; otherwise the event's isNetLimited result is returned
        // directly as the answer.
        if (eConfig != null && eConfig.getNetLimitType() != -1) {
            return eConfig.isNetLimited();
        }
        // Without a per-event limit, reporting is allowed only when the global net type is 1.
        return config.getNetType() == 1;
    }

    public static String describeEvent(BaseEvent e) {
        StringBuilder b;
        final boolean isNull = e == null;
        if (isNull) {
            b = new StringBuilder("NULL Event!");
        } else {
            // Produces e.g. {eventId:login,eventTime:123}.
            b = new StringBuilder("{eventId:");
            b.append(e.getEventId());
            b.append(",eventTime:");
            b.append(e.getCreateTime());
            b.append("}");
        }
        return b.toString();
    }

    /**
     * 依据事件配置计算随机延迟的时间
     *
     * @param es     事件列表
     * @param config 配置
     * @return 返回延迟的时间值（毫秒值）
     */
    public static long maxRandomDelayMillis(List<EventEntity> es, ConfigImpl config) {
        // A null list or config means no delay; an empty list also gives 0, because the maximum
        // stays 0.
        if (config == null || es == null) {
            return 0;
        }
        int delay = 0;
        // Takes the largest per-event delay in the batch; e.g. delays of 5, 45 and 0 minutes
        // become 5, 30 (capped) and 0, so the batch uses 30.
        for (EventEntity event : es) {
            int eventDelay = delayMinutesOf(event.getEventId(), config);
            if (eventDelay > delay) {
                delay = eventDelay;
            }
        }
        return randomDelayMillis(delay);
    }

    /**
     * 从配置中获取事件的延迟时间，最大为30分钟，无事件配置时为0。
     *
     * @return 事件延迟上传的时长（单位：分钟）
     */
    private static int delayMinutesOf(String eventId, ConfigImpl config) {
        EventConfig eventConfig = config.getEventConfig(eventId);
        if (eventConfig != null) {
            // The delay in minutes comes from the config's retry-times value.
            int delay = eventConfig.getRetryTimes();
            // 超过30分钟时按30分钟计
            return delay > 30 ? 30 : delay;
        }
        return 0;
    }

    /**
     * 依据指定策略，返回一个随机延迟的时间
     *
     * @param delayMinutes 需要延迟的时长（单位：分钟）
     * @return 计算延迟
     */
    private static long randomDelayMillis(int delayMinutes) {
        if (delayMinutes <= 0) {
            return 0;
        }
        long millis = TimeUnit.MINUTES.toMillis(delayMinutes);
        // Uniform in [0, millis): 30 minutes gives 1,800,000 ms, so the result is between 0 and
        // 1,799,999. The int cast holds because the 30-minute cap keeps millis at most 1,800,000.
        return new Random().nextInt((int) millis);
    }

    public static String describeEvents(List<BaseEvent> es) {
        StringBuilder b;
        final boolean isEmpty = es == null || es.isEmpty();
        if (isEmpty) {
            b = new StringBuilder("Empty Event list!");
        } else {
            // Descriptions are joined with no separator, e.g. Events(size=2)[{...}{...}]; null
            // elements show as NULL Event!.
            b = new StringBuilder("Events(size=");
            b.append(es.size());
            b.append(")[");
            for (BaseEvent e : es) {
                b.append(EventUtils.describeEvent(e));
            }
            b.append("]");
        }
        return b.toString();
    }

}
