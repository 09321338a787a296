package com.vivo.v5.webkit;

import com.vivo.v5.interfaces.IJsPromptResult;
import com.vivo.v5.interfaces.IJsResult;

/**
 * The answer to a JavaScript prompt: the text the user typed.
 */
public class JsPromptResult extends JsResult {
    private final IJsPromptResult result;

    JsPromptResult(IJsPromptResult result) {
        super(result instanceof IJsResult ? (IJsResult) result : null);
        this.result = result;
    }

    public void confirm(String text) {
        if (result != null) {
            result.confirm(text);
        }
    }
}
