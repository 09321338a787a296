/*
 * Serves one proxied video request from a local cache file that a background download fills in,
 * blocking until the needed bytes exist. sendResponse2 takes the start offset from a single byte
 * range, asks the cache manager to download from that offset, waits for the cache file to appear,
 * then writes the status line and headers before handing off to sendBody. sendBody streams file
 * bytes up to the manager's available position, wakes the download flow as it goes, and waits on
 * the shared download waiter when it catches up. totalLength is set in sendResponse2 before
 * sendBody reads it, and both loops stop once isStillRequesting fails.
 */
package com.vivo.mediacache.response;

import android.text.TextUtils;

import com.vivo.mediabase.LogEx;
import com.vivo.mediacache.DownloadFlowManager;
import com.vivo.mediacache.DownloadRegistry;
import com.vivo.mediacache.VideoCacheConfig;
import com.vivo.mediacache.VideoCacheException;
import com.vivo.mediacache.VideoProxyCacheManager;
import com.vivo.mediacache.utils.VideoProxyCacheUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Blocking http response send to client.
 */
public final class BlockingHttpResponse extends HttpResponseBase {

  private static final String TAG = "HttpBlockingResponse";
  /**
   * Upper bound for the byte count passed to each waiter wait, so the doubling wait size levels
   * off at this value.
   */
  private static final int BUFFER_CAP = 2000;

  private long totalLength; // video file actual size, -1 if unknown
  /**
   * Taken from this object's identity hash, it tells the flow manager which response is reading at
   * which offset.
   */
  private int requestId;
  private File cacheFile;
  private String uniqueKey;
  private String videoMd5; // md5 of the local uri
  /**
   * Extra parameters sent with server seek and download calls; it holds the trace id only when the
   * request carried one.
   */
  private Map<String, Object> requestParams = new HashMap<>();
  private ResponseStatus status;
  /**
   * Compared with the manager's recorded time for uniqueKey, so a newer request for the same key
   * makes this response stop streaming.
   */
  private long lastRequestTime;

  public BlockingHttpResponse(HttpRequest request, VideoCacheConfig cacheConfig,
                              long lastRequestTime) throws VideoCacheException {
    super(request, cacheConfig);
    // The request URL is used as a path under the cache root, and resolveCacheFile rejects names
    // that escape it.
    cacheFile = resolveCacheFile(cacheRoot, String.valueOf(request.url));
    videoMd5 = VideoProxyCacheUtils.getMd5ByLocalUri(String.valueOf(request.url));
    String hashKey = request.getHeader("hash");
    uniqueKey = VideoProxyCacheUtils.generateUniquekey(videoMd5, hashKey);
    String traceId = request.getHeader("private_trace_id");
    if (!TextUtils.isEmpty(traceId)) {
      requestParams.put("private_trace_id", traceId);
    }
    status = HttpStatus.OK;
    this.lastRequestTime = lastRequestTime;
    requestId = hashCode();
  }

  /**
   * Canonical paths are compared so that ".." segments cannot step out. For example, root
   * /data/cache with name ../x resolves to /data/x, which lacks the prefix /data/cache/ and
   * throws. A null root falls back to the working directory.
   */
  private static File resolveCacheFile(File root, String name) throws VideoCacheException {
    File file = new File(root, name);
    try {
      String basePath = (root != null ? root : new File("")).getCanonicalPath();
      // The trailing separator stops a sibling directory such as /data/cache2 from passing the
      // prefix test.
      String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
      if (!file.getCanonicalPath().startsWith(prefix)) {
        throw new VideoCacheException("cache file outside cache root: " + name);
      }
    } catch (IOException e) {
      throw new VideoCacheException("resolve cache file failed: ", e);
    }
    return file;
  }

  private static int capBufferSize(int size) {
    if (size > BUFFER_CAP) {
      return BUFFER_CAP;
    }
    return size;
  }

  private static long getAvailablePosition2(String videoMd5, long offset) throws IOException {
    return VideoProxyCacheManager.getInstance().getAvailablePosition(videoMd5, offset);
  }

  /**
   * Only one range with a non-negative start is served; anything else throws, and sendResponse2
   * wraps that as a VideoCacheException.
   */
  private RangeHeader.ByteRange getSingleRange() {
    if (request.rangeHeader.ranges.size() != 1) {
      throw new IllegalArgumentException("server not support multi range,this:" + this);
    } else {
      RangeHeader.ByteRange byteRange = request.rangeHeader.ranges.get(0);
      if (byteRange.start < 0) {
        throw new IllegalArgumentException("range start must >= 0,this:" + this);
      }
      return byteRange;
    }
  }

  /**
   * skipBytes is the first byte to send. available is treated as an inclusive last cached
   * position, so one read spans available - offset + 1 bytes, capped at the 4096-byte buffer.
   */
  private void sendBody(long skipBytes, Socket socket, OutputStream out) throws Exception {
    LogEx.d(TAG, "send Body Begin, this:" + this + ",hasRanges:" + request.rangeHeader);
    RandomAccessFile randomAccessFile = null;
    // read file byte[]
    byte[] buff = new byte[4096];
    long available = 0;
    // Starts at 200 and doubles after each wait, capped at BUFFER_CAP: 200, 400, 800, 1600, 2000,
    // 2000.
    int waitBytes = 200;
    long offset = 0;
    try {
      String md5 = VideoProxyCacheUtils.getMd5ByLocalUri(String.valueOf(request.url));
      LogEx.i(TAG, "Get video url md5, md5=" + md5 + ",this:" + this);
      DownloadRegistry.DownloadWaiter waiter =
          (DownloadRegistry.DownloadWaiter) DownloadRegistry.getInstance().getWaiter(md5);
      if (TextUtils.isEmpty(md5)) {
        throw new IllegalArgumentException("get md5 failed,this:" + this);
      }
      randomAccessFile = new RandomAccessFile(cacheFile, "r");
      offset = skipBytes;
      available = getAvailablePosition2(videoMd5, offset);
      LogEx.i(TAG, " avaiable = " + available + " needResPonse = " + isStillRequesting(socket, uniqueKey));
      long lastOffset = offset;
      DownloadFlowManager.getInstance().maybeContinueLoading(uniqueKey, videoMd5, requestId, offset);
      while (isStillRequesting(socket, uniqueKey)) {
        // Zero means nothing is cached at offset yet, so the loop waits and queries again instead
        // of reading.
        if (available == 0) { // nothing cached yet, wait for data
          synchronized (waiter) {
            waitBytes = capBufferSize(waitBytes);
            waiter.waitFor(waitBytes, offset);
            waitBytes = waitBytes * 2;
          }
          available = getAvailablePosition2(md5, offset);
          continue;
        }
        LogEx.d(TAG, "now available:" + available + ",this:" + this);
        randomAccessFile.seek(offset);
        // For example, offset 0 with available 9999 gives 10000, cut to 4096.
        long length = available - offset + 1;
        if (length > buff.length) {
          length = buff.length;
        }
        while (length > 0) {
          int readBytes = randomAccessFile.read(buff, 0, (int) length);
          if (readBytes == -1) { // end read
            break;
          }
          offset += readBytes;
          // Reported before writing, so the flow manager tracks how far this reader has advanced.
          DownloadFlowManager.getInstance().updateCurrentPosition(uniqueKey, videoMd5, requestId, offset);
          out.write(buff, 0, readBytes);
          randomAccessFile.seek(offset);
          // avoid read beyond file end
          length = available - offset + 1;
          if (length > buff.length) {
            length = buff.length;
          }
          // Nudges the downloader about every 1 MiB sent within one burst, not only after the
          // burst ends.
          if (offset - lastOffset > 1048576) {
            DownloadFlowManager.getInstance().maybeContinueLoading(uniqueKey, videoMd5, requestId, offset);
            lastOffset = offset;
          }
        }
        DownloadFlowManager.getInstance().maybeContinueLoading(uniqueKey, videoMd5, requestId, offset);
        LogEx.d(TAG, "offset:" + offset + ",mTotalLength:" + totalLength + ",this:" + this);
        // Only a known length can end streaming here; with -1 the loop runs until the request
        // stops or the socket closes.
        if (totalLength != -1 && offset >= totalLength) { // read complete
          LogEx.d(TAG, "read body end ,this:" + this);
          break;
        } else if (offset < available) { // reading stopped before the available position
          // A file longer than available means the read ended early for another reason, so the
          // outer loop tries again from offset.
          if (randomAccessFile.length() > available) {
            continue;
          }

          // exception scene, delete file, recreate after download
          LogEx.i(TAG, " file may be delete !! , this:" + this);
          VideoProxyCacheUtils.close(randomAccessFile);
          // The read reached end of file before available, which is taken to mean the file was
          // removed. The download restarts at offset, and the file is reopened once it exists
          // again.
          VideoProxyCacheManager.getInstance().seekToByServer(videoMd5, offset, requestParams);
          while (isStillRequesting(socket, uniqueKey) && !cacheFile.exists()) {
            synchronized (waiter) {
              waiter.waitFor(200, 0);
            }
          }
          LogEx.i(TAG, " recreate randomAccessFile !!, this: " + this);
          randomAccessFile = new RandomAccessFile(cacheFile, "r");
        } else {
          // offset has reached available, so this waits until at least one buffer's worth more is
          // cached or the end of the video is near.
          long nextCacheAvailable = getAvailablePosition2(md5, offset);
          waitBytes = 200;
          while (nextCacheAvailable - available < buff.length && isStillRequesting(socket, uniqueKey)) {
            if (totalLength != -1 && nextCacheAvailable >= totalLength - 1) { // read complete
              LogEx.d(TAG, "continue when available ==  mTotalLength ,this:" + this);
              break;
            } else if (nextCacheAvailable == -1) {
              // when is big jump , need download info
              VideoProxyCacheManager.getInstance().downloadByServer(uniqueKey, offset, requestParams);
            }
            long position = nextCacheAvailable > offset ? nextCacheAvailable : offset;
            DownloadFlowManager.getInstance().maybeContinueLoading(uniqueKey, videoMd5, requestId, position);
            synchronized (waiter) {
              waitBytes = capBufferSize(waitBytes);
              // Waits for data beyond whichever is further: the last cached byte plus one, or
              // offset.
              waiter.waitFor(waitBytes, nextCacheAvailable + 1 > offset ? (nextCacheAvailable + 1) : offset);
              waitBytes = waitBytes * 2;
            }
            nextCacheAvailable = getAvailablePosition2(md5, offset);
          }
          available = nextCacheAvailable;
        }
      }

      LogEx.i(TAG, "send Body End,total size:" + totalLength + ",this:" + this);
    } catch (Exception e) {
      LogEx.w(TAG, "Blocking Response send body error", e);
      throw e;
    } finally {
      VideoProxyCacheUtils.close(randomAccessFile);
    }
  }

  private void printHeader(PrintWriter pw, String key, String value) {
    LogEx.d(TAG, "HttpResponse--[printHeader] key=" + key + " value=" + value + ",this:" + this);
    pw.append(key).append(": ").append(value).append("\r\n");
  }

  /**
   * All three must hold: the socket is open, the key is still marked as requesting, and no newer
   * request has been recorded for the key.
   */
  private boolean isStillRequesting(Socket socket, String key) {
    return !socket.isClosed()
        && VideoProxyCacheManager.getInstance().isRequestingMd5(key)
        && VideoProxyCacheManager.getInstance().getLastRequestTime(key) == lastRequestTime;
  }

  @Override
  public final void sendResponse2(Socket socket, OutputStream out) throws VideoCacheException {
    SimpleDateFormat gmtFrmt = new SimpleDateFormat(DATE_FORMAT, Locale.US);
    gmtFrmt.setTimeZone(TimeZone.getTimeZone("GMT"));
    try {
      if (status == null) {
        throw new VideoCacheException("sendResponse(): Status can't be null.");
      }
      long offset = 0;
      // Without a Range header, streaming starts at byte 0.
      if (request.rangeHeader != null) {
        RangeHeader.ByteRange byteRange = getSingleRange();
        LogEx.i(TAG, " range = " + byteRange.toString());
        offset = byteRange.start;
      }
      // Starts or redirects the download to offset before any header is written, so the file and
      // the total length can exist when they are queried below.
      VideoProxyCacheManager.getInstance().seekToByServer(videoMd5, offset, requestParams);
      DownloadFlowManager.getInstance().updateResponseIdentity(uniqueKey, videoMd5, requestId, offset);
      DownloadRegistry.DownloadWaiter waiter =
          (DownloadRegistry.DownloadWaiter) DownloadRegistry.getInstance().getWaiter(videoMd5);
      // Repeats 200-byte waits until the cache file appears or the request is abandoned.
      while (isStillRequesting(socket, uniqueKey) && !cacheFile.exists()) {
        synchronized (waiter) {
          waiter.waitFor(200, 0);
        }
      }
      VideoProxyCacheManager.getInstance().ensureCacheInfoIfPossible(videoMd5);
      totalLength = VideoProxyCacheManager.getInstance().getTotalLengthByMd5(videoMd5);
      LogEx.i(TAG, "Video File existed :" + cacheFile.exists() + ", file path="
          + (cacheFile != null ? cacheFile.getAbsolutePath() : null) + ", mTotalLength = " + totalLength + ",this:" + this);

      // 206 is sent only when both a range and a known length exist; otherwise the status stays
      // 200.
      if (totalLength != -1 && request.rangeHeader != null) {
        status = HttpStatus.PARTIAL_CONTENT;
      }

      PrintWriter pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(out,
          new CharsetResolver(mimeType).getCharset())), false);

      // Falls back to HTTP/1.1 when the request carried no protocol string.
      pw.append(TextUtils.isEmpty(this.protocol) ? "HTTP/1.1 " : this.protocol + " ");
      pw.append(status.getText()).append(" \r\n");
      if (!TextUtils.isEmpty(mimeType)) {
        printHeader(pw, CONTENT_TYPE, mimeType);
      }
      printHeader(pw, DATE, gmtFrmt.format(new Date()));
      printHeader(pw, CONNECTION, "close");

      // An unknown length means chunked transfer, and a HEAD response then carries neither a
      // length nor an encoding header.
      if (totalLength == -1) {
        if (request.method != HttpMethod.HEAD)
          printHeader(pw, TRANSFER_ENCODING, "chunked");
      } else {
        long length = totalLength;

        if (request.rangeHeader != null) {
          RangeHeader.ByteRange byteRange = getSingleRange();
          // For example, range 100-199 gives 100, and an open range 100- with total 1000 gives
          // 900.
          if (byteRange.end > byteRange.start) {
            length = byteRange.end - byteRange.start + 1;
          } else if (byteRange.end == -1 && length > byteRange.start) {
            length = length - byteRange.start;
          }
        }

        if (length != -1) {
          printHeader(pw, CONTENT_LENGTH, String.valueOf(length));
        }

        if (request.rangeHeader != null) {
          String cRange;
          long endOffset;

          cRange = CONTENT_RANGE;
          long totalLengthByMd5 =
              VideoProxyCacheManager.getInstance().getTotalLengthByMd5(videoMd5);
          RangeHeader.ByteRange range = getSingleRange();
          endOffset = range.end;
          // An open range ends at the last byte, so with total 1000 the header reads bytes
          // 100-999/1000.
          if (endOffset <= range.start) {
            endOffset = totalLengthByMd5 - 1;
          }
          printHeader(pw, cRange, String.format("bytes %s-%s/%s",
              String.valueOf(range.start), String.valueOf(endOffset), totalLengthByMd5));
        }
      }

      // The blank line ends the headers. The flush is needed because the body is written straight
      // to out, bypassing this buffered writer.
      pw.append("\r\n");
      pw.flush();

      if (request.method == HttpMethod.HEAD) {
        LogEx.d(TAG, "HEAD request, headers only,this:" + this);
      } else if (totalLength == -1) {
        // Chunked framing is used because no Content-Length was sent, and the body here starts
        // from byte 0.
        ChunkedOutputStream chunkedOut = new ChunkedOutputStream(out);
        sendBody(0, socket, chunkedOut);
        chunkedOut.finish();
      } else {
        sendBody(offset, socket, out);
      }
      out.flush();
      // Connection: close was sent, so the socket is closed once the body is flushed.
      if (socket != null) {
        socket.close();
      }
    } catch (Exception e) {
      // Any failure, including range errors and socket write errors, surfaces as a
      // VideoCacheException.
      throw new VideoCacheException("send response failed: ", e);
    }
  }
}
