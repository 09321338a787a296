/*
 * Callback that receives a numeric status code together with a textual reason.
 */
package com.vivo.monitor;

public interface StatusListener {

    void onStatus(int statusCode, String reason);
}
