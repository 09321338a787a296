/*
 * Chooses a Converter by protocol number. Protocols 0 to 2 get a working delegate configured by
 * switcher, while any other protocol still gets a Converter object, one that fails on first use
 * instead of at creation.
 */
package com.vivo.a.a.h.converter;

import com.vivo.analytics.event.BaseEvent;
import com.vivo.analytics.exception.UnsupportedMethodException;
import com.vivo.event.cache.EventEntity;
import com.vivo.analytics.config.ConfigImpl;
import com.vivo.a.a.config.ConfigEnvironment;

import java.util.List;

import org.json.JSONObject;

public class ConverterFactory {
    public ConverterFactory() {
    }

    /**
     * Protocols 0, 1 and 2 all map to the same OriginConverterDelegate type; switcher is passed
     * through to it.
     */
    public static Converter createConverter(int protocol, int switcher) {
        switch(protocol) {
            case 0:
            case 1:
            case 2:
                return new OriginConverterDelegate(switcher);
            // Unknown protocols receive an anonymous Converter whose five methods all throw
            // UnsupportedMethodException, so callers never get null back from this factory.
            default:
                return new Converter() {
                    @Override
                    public EventEntity getSessionEntity2(ConfigEnvironment environment, ConfigImpl configValue) {
                        throw new UnsupportedMethodException("getSessionEntity()");
                    }

                    @Override
                    public JSONObject getEventJson(BaseEvent event, ConfigEnvironment environment, ConfigImpl configValue) {
                        throw new UnsupportedMethodException("getEventJson()");
                    }

                    @Override
                    public JSONObject getEventsJson(List<BaseEvent> eventEntity, List<EventEntity> serverEntity, ConfigEnvironment environment, ConfigImpl configValue) {
                        throw new UnsupportedMethodException("getEventsJson()");
                    }

                    @Override
                    public JSONObject getEntityJson(List<EventEntity> eventEntity, EventEntity serverEntity, ConfigEnvironment environment, ConfigImpl configValue) {
                        throw new UnsupportedMethodException("getEntityJson()");
                    }

                    @Override
                    public EventEntity getEventEntity(BaseEvent event, int parentId, ConfigEnvironment environment, ConfigImpl configValue) {
                        throw new UnsupportedMethodException("getEventEntity()");
                    }
                };
        }
    }
}
