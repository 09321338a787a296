/*
 * Shared base for proxy responses. It holds the request, the cache config and its root directory,
 * the protocol taken from the request, and header-name constants, while subclasses implement
 * sendResponse2 to write the reply onto the socket.
 */
package com.vivo.mediacache.response;

import com.vivo.mediacache.VideoCacheConfig;
import com.vivo.mediacache.VideoCacheException;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;

public abstract class HttpResponseBase {

  public static String CONTENT_TYPE        = "Content-Type";
  public static String CONTENT_LENGTH      = "Content-Length";
  public static String CONTENT_RANGE       = "Content-Range";
  public static String DATE                = "Date";
  public static String CONNECTION          = "Connection";
  public static String TRANSFER_ENCODING   = "Transfer-Encoding";
  /**
   * SimpleDateFormat pattern for the Date header; the caller must set the GMT time zone, because
   * the pattern only prints GMT as literal text.
   */
  public static String DATE_FORMAT         = "E, d MMM yyyy HH:mm:ss 'GMT'";

  /**
   * request
   */
  final protected HttpRequest request;
  protected final String mimeType;
  protected final String protocol;
  protected final File cacheRoot;
  protected final VideoCacheConfig cacheConfig;

  public HttpResponseBase(HttpRequest request, VideoCacheConfig cacheConfig) {
    this.request = request;
    this.cacheConfig = cacheConfig;
    cacheRoot = cacheConfig.getCacheRoot();
    // Fixed for every response; BlockingHttpResponse also uses it to choose the header writer's
    // charset.
    mimeType = "video/mpeg";
    protocol = request.protocol;
  }

  public abstract void sendResponse2(Socket socket, OutputStream outputStream) throws VideoCacheException;
}
