/*
 * Handles a Result's error: in strict logger mode the stored exception is rethrown, and otherwise
 * it is logged as a warning. When there is no error, a non-empty message is logged only while
 * debug logging is enabled.
 */
package com.vivo.a.a.f.callback;

import android.text.TextUtils;

import com.vivo.analytics.core.log.Logger;

/**
 * 异常回调处理器。
 * <p>
 * 根据模式（严格/宽松）决定直接抛出异常或记录日志。
 * </p>
 */
public class ExceptionHandler {

    /**
     * 处理异常回调结果。
     *
     * @param result 回调结果
     */
    public void handle(Result result) {
        Exception error = result.getError();
        if (error != null) {
            if (Logger.isStrict()) {
                throw (RuntimeException) error;
            }
            Logger.warn("ExceptionCallback", "exception: " + error);
        } else {
            String msg = result.getMsg();
            if (Logger.debugEnabled && !TextUtils.isEmpty(msg)) {
                Logger.debug("ExceptionCallback", msg);
            }
        }
    }
}
