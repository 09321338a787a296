/*
 * Bundles a primary and a retry list of EventEntity, a list of BaseEvent attachments, an
 * HttpResponse held in the storage field, and an app id. Fields are package-visible with plain
 * getters and setters and no checks.
 */
package com.vivo.event.cache;

import com.vivo.a.a.http.HttpResponse;
import com.vivo.analytics.event.BaseEvent;

import java.util.List;

public class UploadParams {
    List<EventEntity> primary;
    List<EventEntity> retry;
    List<BaseEvent> attachments;
    HttpResponse storage;
    String appId;

    public String getAppId() {
        return appId;
    }

    public List<EventEntity> getPrimary() {
        return primary;
    }

    public List<EventEntity> getRetry() {
        return retry;
    }

    public List<BaseEvent> getAttachments() {
        return attachments;
    }

    public HttpResponse getStorage() {
        return storage;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setRetry(List<EventEntity> retry) {
        this.retry = retry;
    }

    public void setAttachments(List<BaseEvent> attachments) {
        this.attachments = attachments;
    }

    public void setPrimary(List<EventEntity> primary) {
        this.primary = primary;
    }

    public void setStorage(HttpResponse storage) {
        this.storage = storage;
    }
}
