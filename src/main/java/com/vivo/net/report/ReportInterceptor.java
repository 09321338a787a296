/*
 * Lets the request proceed, then may replace the response body with a ReportingResponseBody, so
 * download size and timing can be reported when the body is read and closed.
 */
package com.vivo.net.report;

import com.vivo.net.http.Call2;
import com.vivo.net.http.Interceptor2;
import com.vivo.net.http.OkHttpClient2;
import com.vivo.net.http.Request;
import com.vivo.net.http.Response;

import java.io.IOException;

import org.json.JSONObject;

public class ReportInterceptor implements Interceptor2 {
  private final OkHttpClient2 client;
  private final ReportEventListener listener;
  private final Call2 call;

  public ReportInterceptor(OkHttpClient2 client, ReportEventListener listener, Call2 call) {
    this.client = client;
    this.listener = listener;
    this.call = call;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    return wrapResponse(request,chain.proceed(request));
  }

  /**
   * Takes a JSON snapshot of the collector first. The body is wrapped only when reporting is
   * enabled, the body is not empty and the snapshot has a request_id, which ReportingResponseBody
   * uses to find the stored report. Any exception while building falls back to the unwrapped
   * response.
   */
  public Response wrapResponse(Request request, Response response) {
    JSONObject reportDataObject = listener.getCollector().build().toJson();
    if (!shouldWrap(request, response) || reportDataObject == null || !reportDataObject.has("request_id")) {
      return response;
    }
    try {
      String requestId = reportDataObject.getString("request_id");
      return response.newBuilder()
              .body(new ReportingResponseBody(client, call, requestId, request, response, listener))
              .build();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return response;
  }

  /**
   * A contentLength of -1 (unknown) still passes; only a body of known length 0 is skipped.
   */
  private boolean shouldWrap(Request request, Response response) {
    return request != null && listener.isEnabled() && response != null && response.body() != null
            && response.body().contentLength() != 0;
  }
}
