/*
 * Contract for turning analytics events and cached entities into JSON payloads or storable
 * EventEntity records, with separate methods for the session record, single events and batches.
 */
package com.vivo.a.a.h.converter;

import com.vivo.analytics.event.BaseEvent;
import com.vivo.event.cache.EventEntity;
import com.vivo.analytics.config.ConfigImpl;
import com.vivo.a.a.config.ConfigEnvironment;

import java.util.List;

import org.json.JSONObject;

public interface Converter {
    public EventEntity getSessionEntity2(ConfigEnvironment environment, ConfigImpl configValue);

    public JSONObject getEventJson(BaseEvent event, ConfigEnvironment environment, ConfigImpl configValue);

    public JSONObject getEventsJson(List<BaseEvent> events, List<EventEntity> entities, ConfigEnvironment environment, ConfigImpl configValue);

    public JSONObject getEntityJson(List<EventEntity> entities, EventEntity entity, ConfigEnvironment environment, ConfigImpl configValue);

    /**
     * parentId links the record to a parent entity; BaseConverter's session record uses -1 for
     * none.
     */
    public EventEntity getEventEntity(BaseEvent event, int parentId, ConfigEnvironment environment, ConfigImpl configValue);
}
