package com.vivo.push.i;

/**
 * Stand-in for a part of vivo's push SDK, which is not on this machine (nor its push service).
 * A notification message; t() is its title.
 */
public class c {
    private final String title;

    public c(String title) {
        this.title = title;
    }

    public String t() { return title; }
}
