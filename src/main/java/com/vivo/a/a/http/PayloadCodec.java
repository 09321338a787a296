/*
 * Contract for payload codecs that encode and decode bytes, report a type and an enabled flag, and
 * match a type and version.
 */
package com.vivo.a.a.http;

import com.vivo.analytics.exception.UnsupportedMethodException;

import java.io.IOException;

public interface PayloadCodec {
    byte[] decode(byte[] data) throws UnsupportedMethodException;

    byte[] encode(byte[] data) throws IOException;

    int getType();

    boolean isEnabled();

    boolean matches(int type, int version);
}
