/*
 * Finishes network reports in one of two ways: it sends a report at once, or stores it by
 * request_id until the response body has been downloaded. reportOrStore decides which.
 * ReportingResponseBody later calls reportDownload or reportDownloadFailure, which reload the
 * stored JSON, add download figures and HTTP/2 statistics, and send it. sendReport stamps the end
 * time and network availability, merges the call's extra fields and hands the JSON to the call's
 * report callback.
 */
package com.vivo.net.report;

import android.text.TextUtils;

import com.vivo.net.http.Call2;
import com.vivo.net.http.DnsStats;
import com.vivo.net.http.MediaType2;
import com.vivo.net.http.OkHttpClient2;
import com.vivo.net.http.Response;
import com.vivo.net.http.ext.storage.DefaultReportStorage;
import com.vivo.net.http.ext.storage.ReportStorage;
import com.vivo.net.http.ext.util.AppContextHolder;
import com.vivo.sysinfo.DnsLog;
import com.vivo.net.http.ext.util.NetworkUtil;
import com.vivo.net.http.internal.connection.HttpConnection;
import com.vivo.net.http.internal.http2.Http2Codec;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportManager2 {

  protected static final MediaType2 OCTET_STREAM = MediaType2.parse("application/octet-stream");

  /**
   * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
   * ensures a single instance.
   */
  private static class Holder {
    private static final ReportManager2 INSTANCE = new ReportManager2();
  }

  /**
   * Keeps report JSON between reportOrStore and the download callbacks, keyed by request_id.
   */
  private ReportStorage storage = null;
  private String prefix = "";

  private ReportManager2() {
    storage = new DefaultReportStorage();
  }

  public static ReportManager2 getInstance() {
    return Holder.INSTANCE;
  }

  /**
   * A null body or a known length of 0 counts as empty and marks body read end now; an unknown
   * length of -1 counts as non-empty.
   */
  private boolean recordEmptyBody(Response response, DnsStats listener) {
    if (response == null ||
            response.body() == null ||
            response.body().contentLength() == 0) {
      listener.onBodyReadEnd(System.currentTimeMillis());
      return true;
    }
    return false;
  }


  /**
   * Empty bodies are reported at once because no body read will follow. Other reports are stored
   * only under a non-empty request_id; without one the data is dropped. Exceptions, including
   * those from sendReport, are logged and swallowed.
   */
  public void reportOrStore(OkHttpClient2 client,
                            Call2 call,
                            Response response,
                            JSONObject reportData,
                            ReportEventListener listener) {
    if (client == null || response == null || reportData == null) {
      return;
    }

    try {
      if (recordEmptyBody(response, listener)) {
        sendReport(client, call, response, reportData);
      } else {
        if (reportData.has("request_id")) {
          String requestId = reportData.getString("request_id");
          if (!TextUtils.isEmpty(requestId)) {
            storage.put(requestId, reportData);
          }
        }
      }
    } catch (Exception e) {
      DnsLog.d("ReportManager", e.toString());
    }
  }

  public void reportDownload(
          OkHttpClient2 client,
          Call2 call,
          Response response,
          String requestId,
          long downloadSize,
          long downloadReadTime,
          long downloadTime) {
    if (client == null || TextUtils.isEmpty(requestId)) {
      return;
    }
    // Nothing is sent unless reportOrStore stored data under this id.
    JSONObject reportData = storage.get(requestId);
    if (reportData == null) {
      return;
    }
    // Sizes are bytes and times are milliseconds as measured by ReportingResponseBody:
    // downloadReadTime sums the time spent inside reads, and downloadTime spans from source
    // creation to the report.
    try {
      fillHttp2Info(call, reportData);
      reportData.put("download_size", downloadSize);
      reportData.put("download_read_time", downloadReadTime);
      reportData.put("download_time", downloadTime);
      sendReport(client, call, response, reportData);
    } catch (Exception e) {
      DnsLog.d("ReportManager", e.toString());
    }
  }

  /**
   * 下载异常
   */
  public void reportDownloadFailure(
          OkHttpClient2 client,
          Call2 call,
          Response response,
          String requestId,
          long downloadSize,
          long downloadReadTime,
          long downloadTime,
          String exceptionClassName) {
    // Also requires an exception name, stored as download_exception: either an IOException's class
    // string or the content-length mismatch marker.
    if (client == null || TextUtils.isEmpty(requestId) || TextUtils.isEmpty(exceptionClassName)) {
      return;
    }
    JSONObject reportData = storage.get(requestId);
    if (reportData == null) {
      return;
    }
    try {
      fillHttp2Info(call, reportData);
      reportData.put("download_size", downloadSize);
      reportData.put("download_read_time", downloadReadTime);
      reportData.put("download_time", downloadTime);
      reportData.put("download_exception", exceptionClassName);
      sendReport(client, call, response, reportData);
    } catch (Exception e) {
      DnsLog.d("ReportManager", e.toString());
    }
  }

  /**
   * Acts only on a multiplexed connection. Each requests_info entry whose connection_id equals the
   * connection's hashCode gets connection flow-control figures, plus stream figures when a stream
   * was recorded. A missing requests_info array or connection_id throws, and the callers' catch
   * then skips sendReport.
   */
  private void  fillHttp2Info(Call2 call,JSONObject reportData)throws Exception{
    if (call.reportEventListener() != null
            && call.reportEventListener().getHttp2Connection() != null
            && call.reportEventListener().getHttp2Connection().isMultiplexed()){
      HttpConnection http2Connection = call.reportEventListener().getHttp2Connection();
      JSONArray httpInfoArgs = reportData.getJSONArray("requests_info");
      for(int i = 0;i < httpInfoArgs.length();i++){
        if(httpInfoArgs.getJSONObject(i).getInt("connection_id") == http2Connection.hashCode()){
            httpInfoArgs.getJSONObject(i).put("h2_connection_concurrent_stream_count",http2Connection.http2Stats().concurrentStreamCount());
            httpInfoArgs.getJSONObject(i).put("h2_connection_unacknowledged_bytes_read",http2Connection.http2Stats().unacknowledgedBytesRead());
            httpInfoArgs.getJSONObject(i).put("h2_connection_bytes_write_in_left_window",http2Connection.http2Stats().bytesLeftInWriteWindow());
            if(call.reportEventListener().getHttp2Stream() != null){
              Http2Codec http2Stream = call.reportEventListener().getHttp2Stream();
              httpInfoArgs.getJSONObject(i).put("h2_stream_id",http2Stream.stream().hashCode());
              httpInfoArgs.getJSONObject(i).put("h2_stream_unacknowledged_bytes_read",http2Stream.stream().unacknowledgedBytesRead());
              httpInfoArgs.getJSONObject(i).put("h2_stream_bytes_write_in_left_window",http2Stream.stream().bytesLeftInWriteWindow());
            }
        }
      }
    }
  }

  /**
   * Sends only if the data is non-empty and the call has a report callback; otherwise it returns
   * without sending. Extras are put last, so an extra keyed request_end_time or network_available
   * overwrites that value.
   */
  public void sendReport(OkHttpClient2 client,
                         Call2 call,
                         Response response,
                         JSONObject reportData)
          throws Exception {
    if (reportData != null
            && reportData.length() > 0
            && call != null
            && call.reportCallback()!= null) {
      reportData.put("request_end_time", System.currentTimeMillis());
      // Reads connectivity at send time, not at request time, and stores it as 1 or 0.
      if (NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
        reportData.put("network_available", 1);
      } else {
        reportData.put("network_available", 0);
      }
      if (call.reportExtras() != null) {
        for (Map.Entry<String, Object> entry : call.reportExtras().entrySet()) {
          reportData.put(entry.getKey(), entry.getValue());
        }
      }
      call.reportCallback().onReport(response,reportData);
    }
  }
}
