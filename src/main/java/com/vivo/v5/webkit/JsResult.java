package com.vivo.v5.webkit;

import com.vivo.v5.interfaces.IJsResult;

/**
 * The user's answer to a JavaScript dialog, handed back to the page.
 */
public class JsResult {
    private final IJsResult result;

    JsResult(IJsResult result) {
        this.result = result;
    }

    public final void cancel() {
        if (result != null) {
            result.cancel();
        }
    }

    public final void confirm() {
        if (result != null) {
            result.confirm();
        }
    }
}
