/*
 * Response listener that CallbackDispatcher keeps in its single visual slot and feeds wrapped
 * results.
 */
package com.vivo.visual;

import com.vivo.api.ResponseListener;

interface VisualListener extends ResponseListener {
    /**
     * 接收分发过来的回调结果
     */
    void onEvent(VisualEventData eventData);

    boolean shouldReport(String appId, int identifiers);
}
