/*
 * Collects per-call network measurements into a CaptureDataInfo.CaptureDataBuilder set through
 * setCollector, acting as the DnsStats hooks that the HTTP stack calls while a request runs. Start
 * callbacks stamp System.currentTimeMillis() into fields, and the matching end callbacks write the
 * difference to the collector, so each start must come before its end on the same instance. Most
 * setters write only while enabled is true, but callStart, dnsEnd, secureConnectEnd, onFinish and
 * onFailure write whenever called and so need a collector. The HTTP/2 connection and stream held
 * here are read back by ReportManager2 to add stream statistics to a stored report.
 */
package com.vivo.net.report;

import android.content.Context;

import com.vivo.net.http.Call2;
import com.vivo.net.http.Connection;
import com.vivo.net.http.DnsStats;
import com.vivo.net.http.Handshake;
import com.vivo.net.http.Protocol;
import com.vivo.net.http.Request;
import com.vivo.net.http.Response;
import com.vivo.net.http.Route;
import com.vivo.net.http.internal.connection.HttpConnection;
import com.vivo.net.http.internal.http2.Http2Codec;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class ReportEventListener extends DnsStats {
  /**
   * Set by onRequestStart and subtracted in onResponseEnd; it stays 0 if onRequestStart never ran
   * while enabled.
   */
  private long requestStartTime;
  private long responseEndTime;
  /**
   * Stamped by secureConnectStart and secureConnectEnd; their difference becomes the secure
   * connect time.
   */
  private long connectStartTime;
  private long connectEndTime;
  /**
   * DNS stamps; dnsEnd reports dnsEndTime - dnsStartTime, so a start at 1000 and an end at 1045
   * give a 45 ms lookup.
   */
  private long dnsStartTime;
  private long dnsEndTime;
  /**
   * Receives every write and is dereferenced without null checks, so it must be set before any
   * ungated callback such as callStart arrives.
   */
  private CaptureDataInfo.CaptureDataBuilder collector;
  /**
   * False by default, so a new listener drops every gated setter until setEnabled(true) is called.
   */
  private boolean enabled;
  /**
   * NOOP starts disabled and has no collector. The enabled-gated setters are no-ops on it, and the
   * ungated callbacks do nothing while no collector is set.
   */
  public static final ReportEventListener NOOP = new ReportEventListener() {
    @Override
    public void callStart(Call2 call) {
      if (getCollector() != null) {
        super.callStart(call);
      }
    }

    @Override
    public void dnsEnd(Call2 call, String domainName, List<InetAddress> addresses) {
      if (getCollector() != null) {
        super.dnsEnd(call, domainName, addresses);
      }
    }

    @Override
    public void secureConnectEnd(Call2 call, @Nullable Handshake handshake) {
      if (getCollector() != null) {
        super.secureConnectEnd(call, handshake);
      }
    }

    @Override
    public void onFinish() {
      if (getCollector() != null) {
        super.onFinish();
      }
    }

    @Override
    public void onFailure() {
      if (getCollector() != null) {
        super.onFailure();
      }
    }
  };
  /**
   * Read back through getHttp2Connection and getHttp2Stream, as ReportManager2.fillHttp2Info does,
   * to add multiplexing and flow-control figures to a report.
   */
  private HttpConnection http2Connection = null;
  private Http2Codec http2Stream = null;
  // -2 until a response code has been reported
  private int responseCode = -2;
  /**
   * Starts empty; getProtocols hands out this same list.
   */
  private List<Protocol> protocols = new ArrayList<>();

  public ReportEventListener() {
  }

  /**
   * Returns a new Factory on each call; Factory declares no members, so the result carries no
   * behaviour.
   */
  public static Factory createFactory(final ReportEventListener listener) {
    return new Factory() {
    };
  }

  /**
   * Each gated method checks the flag on entry, so a start/end pair split across a change can
   * leave one side unrecorded.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setCollector(CaptureDataInfo.CaptureDataBuilder collector) {
    this.collector = collector;
  }

  @Override
  public void setHttp2Connection(HttpConnection http2Connection) {
    this.http2Connection = http2Connection;
  }

  public HttpConnection getHttp2Connection() {
    return http2Connection;
  }

  @Override
  public void setHttp2Stream(Http2Codec http2Stream) {
    this.http2Stream = http2Stream;
  }

  public Http2Codec getHttp2Stream() {
    return http2Stream;
  }

  @Override
  public CaptureDataInfo.CaptureDataBuilder getCollector() {
    return collector;
  }

  /**
   * Writes the start time straight into the collector rather than into requestStartTime, and runs
   * whether or not enabled is set.
   */
  @Override
  public void callStart(Call2 call) {
    collector.setRequestStartTime(System.currentTimeMillis());
  }

  /**
   * Ungated, so the stamp is taken even while disabled, and dnsEnd still reports a lookup time.
   */
  @Override
  public void dnsStart(Call2 call, String domainName) {
    dnsStartTime = System.currentTimeMillis();
  }

  /**
   * Uses whatever dnsStartTime holds; if dnsStart did not run first, the lookup is measured from
   * 0.
   */
  @Override
  public void dnsEnd(Call2 call, String domainName, List<InetAddress> addresses) {
    dnsEndTime = System.currentTimeMillis();
    collector.requestInfo().dnsInfo().setLookupTime(dnsEndTime - dnsStartTime);
  }

  @Override
  public void secureConnectStart(Call2 call) {
    connectStartTime = System.currentTimeMillis();
  }

  /**
   * Records end minus the secureConnectStart stamp; the handshake argument is not used.
   */
  @Override
  public void secureConnectEnd(Call2 call, @Nullable Handshake handshake) {
    connectEndTime = System.currentTimeMillis();
    collector.requestInfo().setSecureConnectTime(connectEndTime - connectStartTime);
  }

  /**
   * This and the setters below forward one value into the collector's request, DNS, TLS or
   * top-level record only while enabled; when disabled the value is dropped, not queued.
   */
  @Override
  public void setUrl(String url) {
    if (enabled) {
      collector.requestInfo().setUrl(url);
    }
  }

  @Override
  public void fillBaseInfo(Context context) {
    if (enabled) {
      collector.fillBaseInfo(context);
    }
  }

  @Override
  public void fillNetworkInfo(Context context) {
    if (enabled) {
      collector.fillNetworkInfo(context);
    }
  }

  @Override
  public void setHttpMethod(String method) {
    if (enabled) {
      collector.requestInfo().setHttpMethod(method);
    }
  }

  @Override
  public void setRetryCount(int retryCount) {
    if (enabled) {
      collector.requestInfo().setRetryCount(retryCount);
    }
  }

  @Override
  public void setRequestBodySize(long size) {
    if (enabled) {
      collector.requestInfo().setRequestBodySize(size);
    }
  }

  @Override
  public void setProtocolName(String protocolName) {
    if (enabled) {
      collector.requestInfo().setProtocolName(protocolName);
    }
  }

  @Override
  public void setServerIp(String serverIp) {
    if (enabled) {
      collector.requestInfo().setServerIp(serverIp);
    }
  }

  /**
   * Keeps the stamp locally; the collector sees only the difference that onResponseEnd computes.
   */
  @Override
  public void onRequestStart() {
    if (enabled) {
      requestStartTime = System.currentTimeMillis();
    }
  }

  /**
   * Response time is end minus requestStartTime, so a request started at 2000 and ended at 2350
   * records 350 ms.
   */
  @Override
  public void onResponseEnd() {
    if (enabled) {
      responseEndTime = System.currentTimeMillis();
      collector.requestInfo().setResponseTime(responseEndTime - requestStartTime);
    }
  }

  @Override
  public void setServerPort(int port) {
    if (enabled) {
      collector.requestInfo().setServerPort(port);
    }
  }

  @Override
  public void setConnectTime(long time) {
    if (enabled) {
      collector.requestInfo().setConnectTime(time);
    }
  }

  @Override
  public void setSendTime(long time) {
    if (enabled) {
      collector.requestInfo().setSendTime(time);
    }
  }

  @Override
  public void setWaitTime(long time) {
    if (enabled) {
      collector.requestInfo().setWaitTime(time);
    }
  }

  @Override
  public void setReceiveTime(long time) {
    if (enabled) {
      collector.requestInfo().setReceiveTime(time);
    }
  }

  @Override
  public void setErrorMessage(String message) {
    if (enabled) {
      collector.requestInfo().setErrorMessage(message);
    }
  }

  @Override
  public void setExceptionName(String exceptionName) {
    if (enabled) {
      collector.setExceptionName(exceptionName);
    }
  }

  @Override
  public void setRedirectUrl(String url) {
    if (enabled) {
      collector.requestInfo().setRedirectUrl(url);
    }
  }

  @Override
  public void onRetry() {
    if (enabled) {
      collector.markRetry();
    }
  }

  /**
   * Ungated, unlike onCancel, so the collector is finished even while reporting is disabled.
   */
  @Override
  public void onFinish() {
    collector.finish();
  }

  @Override
  public void onCancel() {
    if (enabled) {
      collector.cancel();
    }
  }

  @Override
  public void onRedirect() {
    if (enabled) {
      collector.requestInfo().markRedirect();
    }
  }

  @Override
  public void setDnsHost(String host) {
    if (enabled) {
      collector.requestInfo().dnsInfo().setHost(host);
    }
  }

  @Override
  public void setDnsSource(int source) {
    if (enabled) {
      collector.requestInfo().dnsInfo().setSource(source);
    }
  }

  @Override
  public void setDnsAddresses(String[] addresses) {
    if (enabled) {
      collector.requestInfo().dnsInfo().setAddresses(addresses);
    }
  }

  @Override
  public void setNetworkName(String networkName) {
    if (enabled) {
      collector.setNetworkName(networkName);
    }
  }

  @Override
  public void setProxyEnabled(boolean proxyEnabled) {
    if (enabled) {
      collector.setProxyEnabled(proxyEnabled);
    }
  }

  @Override
  public void setNetworkType(int networkType) {
    if (enabled) {
      collector.setNetworkType(networkType);
    }
  }

  @Override
  public void onBodyReadEnd(long time) {
    if (enabled) {
      collector.setBodyReadEndTime(time);
    }
  }

  /**
   * Stores the code before the enabled check, so getResponseCode returns the last code even when
   * disabled.
   */
  @Override
  public void setResponseCode(int code) {
    responseCode = code;
    if (enabled) {
      collector.requestInfo().setResponseCode(code);
    }
  }

  @Override
  public int getResponseCode() {
    return responseCode;
  }

  /**
   * Returns the field itself, so entries added by a caller are seen by later calls.
   */
  @Override
  public List<Protocol> getProtocols() {
    return protocols;
  }

  @Override
  public void setConnectionReused(boolean reused) {
    if (enabled) {
      collector.requestInfo().setConnectionReused(reused);
    }
  }

  @Override
  public void onCacheHit() {
    if (enabled) {
      collector.requestInfo().markCacheHit();
    }
  }

  /**
   * Ungated like onFinish: marks the request failed regardless of enabled.
   */
  @Override
  public void onFailure() {
    collector.requestInfo().markFailed();
  }

  @Override
  public void onTimeout() {
    if (enabled) {
      collector.requestInfo().markTimeout();
    }
  }

  @Override
  public void setTlsVersion(String version) {
    if (enabled) {
      collector.requestInfo().tlsInfo().setVersion(version);
    }
  }

  @Override
  public void setTlsResumed(boolean resumed) {
    if (enabled) {
      collector.requestInfo().tlsInfo().setResumed(resumed);
    }
  }

  @Override
  public void setTlsHandshakeTime(long time) {
    if (enabled) {
      collector.requestInfo().tlsInfo().setHandshakeTime(time);
    }
  }

  @Override
  public void setCipherSuite(String cipherSuite) {
    if (enabled) {
      collector.requestInfo().tlsInfo().setCipherSuite(cipherSuite);
    }
  }

  @Override
  public void setPeerPrincipal(String principal) {
    if (enabled) {
      collector.requestInfo().tlsInfo().setPeerPrincipal(principal);
    }
  }

  @Override
  public void setLocalPrincipal(String principal) {
    if (enabled) {
      collector.requestInfo().tlsInfo().setLocalPrincipal(principal);
    }
  }

  @Override
  public void setCertIssuer(String issuer) {
    if (enabled) {
      collector.requestInfo().tlsInfo().setCertIssuer(issuer);
    }
  }

  @Override
  public void setCertCount(int count) {
    if (enabled) {
      collector.requestInfo().tlsInfo().setCertCount(count);
    }
  }

  @Override
  public void setTlsAlertCode(int code) {
    if (enabled) {
      collector.requestInfo().tlsInfo().setAlertCode(code);
    }
  }

  @Override
  public void setServerName(String serverName) {
    if (enabled) {
      collector.requestInfo().tlsInfo().setServerName(serverName);
    }
  }

  @Override
  public void setCertVerified(boolean verified) {
    if (enabled) {
      collector.requestInfo().tlsInfo().setVerified(verified);
    }
  }

  @Override
  public void setExtraInfo(String extraInfo) {
    if (enabled) {
      collector.setExtraInfo(extraInfo);
    }
  }

  /**
   * These connection, header and body callbacks are no-ops here; connect timing comes only from
   * setConnectTime and the secureConnect pair.
   */
  @Override
  public void connectStart(Call2 call, InetSocketAddress inetSocketAddress, Proxy proxy) {
  }

  @Override
  public void connectEnd(Call2 call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Route route) {
  }

  @Override
  public void connectFailed(Call2 call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Route route,
                IOException ioException) {
  }

  @Override
  public void connectionAcquired(Call2 call, Connection connection) {
  }

  @Override
  public void connectionReleased(Call2 call, Connection connection) {
  }

  @Override
  public void requestHeadersStart(Call2 call) {
  }

  @Override
  public void requestBodyStart(Call2 call) {
  }

  @Override
  public void requestBodyEnd(Call2 call, long byteCount) {
  }

  @Override
  public void responseBodyEnd(Call2 call, long byteCount) {
  }

  @Override
  public void responseHeadersStart(Call2 call) {
  }

  @Override
  public void requestHeadersEnd(Call2 call, Request request) {
  }

  @Override
  public void responseBodyStart(Call2 call) {
  }

  @Override
  public void callFailed(Call2 call, IOException ioException) {
  }

  @Override
  public void callEnd(Call2 call) {
  }

  @Override
  public void responseHeadersEnd(Call2 call, Response response) {
  }

  public interface Factory {
  }
}
