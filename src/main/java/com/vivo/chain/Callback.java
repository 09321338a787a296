/*
 * Reports an asynchronous outcome: either a result, or an error code and message.
 */
package com.vivo.chain;

public interface Callback<T> {

    void onSuccess(T result);

    void onFailure(int errCode, String errMsg);
}
