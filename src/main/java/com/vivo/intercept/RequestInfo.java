/*
 * Holds the requested URL and its start time for elapsed-time logging.
 */
package com.vivo.intercept;

public class RequestInfo {
    public String url = "";
    public long timestamp = 0;

    public RequestInfo(String sUrl,long startTime){
        this.url = sUrl;
        this.timestamp = startTime;
    }

}
