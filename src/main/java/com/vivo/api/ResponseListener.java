/*
 * Callback that receives a result code, a result string, the list of events involved and a message
 * in a single call.
 */
package com.vivo.api;

import com.vivo.analytics.event.BaseEvent;

import java.util.List;

public interface ResponseListener {

    void onResponse(int code, String result, List<BaseEvent> event, String message);
}
