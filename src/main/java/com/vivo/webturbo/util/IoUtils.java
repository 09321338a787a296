/*
 * Small I/O helpers that close streams without throwing and read whole files into memory.
 */
package com.vivo.webturbo.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class IoUtils {

    /**
     * Closes the stream, ignoring null and any IOException.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * The whole file, or null when it can't be read.
     */
    public static byte[] readBytes(File file) {
        // Starts as null so the finally block can run even when opening the file fails.
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in chunks of up to 8192 bytes; for example, a 20000-byte file usually takes
            // reads of 8192, 8192 and 3616.
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 only at end of file, and n bytes are copied each pass.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // A missing file throws FileNotFoundException, which is an IOException, so it also
            // gives null.
            return null;
        } finally {
            // Runs on every path, and closeQuietly ignores the null left when opening failed.
            closeQuietly(in);
        }
    }
}
