/*
 * Presents android's render-process-gone detail as the V5 type, and answers false and 0 when built
 * with null.
 */
package com.vivo.v5.system;

import com.vivo.v5.webkit.RenderProcessGoneDetail;

/**
 * The system WebView's render-process-gone detail as the V5 type.
 */
class RenderProcessGoneDetailWrapper extends RenderProcessGoneDetail {
    private final android.webkit.RenderProcessGoneDetail detail;

    RenderProcessGoneDetailWrapper(android.webkit.RenderProcessGoneDetail detail) {
        this.detail = detail;
    }

    @Override
    public boolean didCrash() {
        return detail != null && detail.didCrash();
    }

    @Override
    public int rendererPriorityAtExit() {
        return detail != null ? detail.rendererPriorityAtExit() : 0;
    }
}
