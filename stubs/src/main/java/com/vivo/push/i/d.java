package com.vivo.push.i;

/**
 * Stand-in for a part of vivo's push SDK, which is not on this machine (nor its push service).
 * A transmission (pass-through) message; b() is its content.
 */
public class d {
    private final String content;

    public d(String content) {
        this.content = content;
    }

    public String b() { return content; }
}
