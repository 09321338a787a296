package com.vivo.c.a.b.dns;

import org.json.JSONException;

/**
 * Turns raw content into a HostEntry. A null result means no usable entry, while malformed input
 * throws.
 */
public interface HostParser {
    /**
     * Parses the given content into a HostEntry.
     * @param content content to parse
     * @return the parsed entry, or null
     */
    HostEntry parse(String content) throws JSONException;
}
