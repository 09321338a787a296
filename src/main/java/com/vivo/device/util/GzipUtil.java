/*
 * Gzip-compresses a byte array in memory, returning null for null or empty input.
 */
package com.vivo.device.util;

import com.vivo.analytics.task.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public final class GzipUtil {

    public static byte[] compress(byte[] source) throws IOException {
        if (null != source && source.length != 0) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            GZIPOutputStream gzip = null;

            try {
                gzip = new GZIPOutputStream(output);
                gzip.write(source);
            } catch (Exception e) {
                Logger.error("ZipUtil", "compress error: ", e);
            } finally {
                // The gzip stream must be closed before toByteArray, because GZIPOutputStream
                // writes its remaining deflated data and trailer only when finished or closed.
                CommonUtils.closeQuietly(gzip);
            }

            return output.toByteArray();
        } else {
            return null;
        }
    }
}
