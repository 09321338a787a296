/*
 * Passes response content through while measuring the download, then reports the result through
 * ReportManager2 under a request_id. Reads are timed and counted and checked against the declared
 * content length. A read error or an early end of stream is reported as a download failure, and
 * closing the source reports the download. A read error also evicts the request's host from
 * HostCache.
 */
package com.vivo.net.report;

import android.text.TextUtils;

import com.vivo.net.http.Call2;
import com.vivo.net.http.DnsStats;
import com.vivo.net.http.MediaType2;
import com.vivo.net.http.OkHttpClient2;
import com.vivo.net.http.Request;
import com.vivo.net.http.Response;
import com.vivo.net.http.ResponseBody;
import com.vivo.c.a.b.dns.HostCache;
import com.vivo.sysinfo.DnsConfig;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ReportingResponseBody extends ResponseBody {
  public final OkHttpClient2 client;
  /**
   * Key of the report that ReportManager2.reportOrStore stored.
   */
  private final String requestId;
  private Request request;
  private Response response;
  private DnsStats listener;
  private Call2 call;
  // wraps the body source to measure download time and check the read size against Content-Length

  private BufferedSource bufferedBody;

  public ReportingResponseBody(OkHttpClient2 client, Call2 call, String requestId, Request request, Response response, DnsStats listener) {
    this.client = client;
    this.requestId = requestId;
    this.request = request;
    this.response = response;
    this.listener = listener;
    this.call = call;
  }

  @Override
  public MediaType2 contentType() {
    return response.body().contentType();
  }

  @Override
  public long contentLength() {
    return response.body().contentLength();
  }

  /**
   * Wraps once and caches, so every caller shares one buffered source and one set of counters.
   */
  @Override
  public BufferedSource source() {
    if (bufferedBody == null) {
      bufferedBody = Okio.buffer(wrapSource(response.body().source()));
    }
    return bufferedBody;
  }

  private Source wrapSource(Source source) {
    return new ForwardingSource(source) {
      // totalBytes sums the bytes returned and readTimeMillis sums the time inside read calls;
      // startTimeMillis is when the wrapper was built and is the base of the total download time.
      private long totalBytes = 0;
      private long startTimeMillis = System.currentTimeMillis();
      private long readTimeMillis = 0;

      @Override
      public long read(Buffer sink, long byteCount) throws IOException {
        long beginTime=System.currentTimeMillis();
        long bytesRead = 0;
        try {
          bytesRead = super.read(sink, byteCount);
        } catch (IOException e) {
          // On a read error, the host's DNS cache entry is evicted and a failure is reported with
          // e.getClass().toString(), such as "class java.io.IOException", before the exception is
          // rethrown.
          if(call!=null){
            recordRequest(call.request());
          }
          ReportManager2.getInstance().reportDownloadFailure(client,
                  call,
                  response,
                  requestId,
                  totalBytes,
                  readTimeMillis,
                  System.currentTimeMillis() - startTimeMillis,
                  e.getClass().toString());
          e.printStackTrace();
          throw e;
        }
        long endTime=System.currentTimeMillis();
        readTimeMillis += (endTime - beginTime);
        //track bytes read
        totalBytes += bytesRead == -1 ? 0 : bytesRead;
        // Example with Content-Length 100: reads of 60 then 40 make totalBytes 100, and the second
        // read marks body end; the following -1 read sees 100 == 100 and does nothing. If -1
        // arrives at 80 instead, a "Content-length dismatch" failure is reported.
        long responseBodyLength = contentLength();
        // not known content-length
        if (responseBodyLength < 0) {
          if (bytesRead == -1) {
            listener.onBodyReadEnd(System.currentTimeMillis());
          }
        }else{
              //与Content-Length比较下载数据大小
              if(totalBytes == responseBodyLength){
                // For a zero-length body the -1 read is the only read, so body end is marked
                // there.
                if (bytesRead != -1 || responseBodyLength == 0) {
                  listener.onBodyReadEnd(System.currentTimeMillis());
                }
              } else if (bytesRead == -1) {
                ReportManager2.getInstance().reportDownloadFailure(client,
                        call,
                        response,
                        requestId,
                        totalBytes,
                        readTimeMillis,
                        System.currentTimeMillis() - startTimeMillis,
                        "Content-length dismatch");

            }
        }
          return bytesRead;
      }

      // The finally runs reportDownload even when closing the underlying source throws.
      @Override
      public void close() throws IOException {
        try {
          super.close();
        } finally {
          ReportManager2.getInstance().reportDownload(client,
                  call,
                  response,
                  requestId,
                  totalBytes,
                  readTimeMillis,
                  System.currentTimeMillis() - startTimeMillis);
        }
      }
    };
  }

  /**
   * Passes the host and DnsConfig's TTL to HostCache.evict; it is skipped when the request has no
   * host.
   */
  private void recordRequest(Request request) {
    if(request!=null&&request.url()!=null&&!TextUtils.isEmpty(request.url().host())){
      int ttl = DnsConfig.getInstance().getTtl();
      HostCache.getInstance().evict(request.url().host(),ttl);
    }
  }
}
