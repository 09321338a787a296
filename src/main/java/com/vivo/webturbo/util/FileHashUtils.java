/*
 * Hashes a byte array, or a file's whole contents, with SHA-256. A null array, an unreadable file
 * or any digest exception gives null.
 */
package com.vivo.webturbo.util;

import java.io.File;
import java.security.MessageDigest;

/**
 * SHA-256 hashes as lower-case hex; null when the input can't be read.
 */
public class FileHashUtils {

    public static String sha256(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two hex digits, giving 64 characters in all. A byte is
                // formatted unsigned, so 10 gives 0a and -1 gives ff.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String sha256(String path) {
        // Reads the whole file into memory first; a null from readBytes makes the overload above
        // return null.
        return sha256(IoUtils.readBytes(new File(path)));
    }
}
