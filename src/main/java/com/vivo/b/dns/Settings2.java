package com.vivo.b.dns;

/**
 * Settings built by a Builder. Nothing sets a device identifier here, so none goes with the
 * monitor's reports.
 */
public class Settings2 {

    public Settings2(Builder builder) {
    }

    public boolean isIdentifierEnabled() {
        return false;
    }

    public static class Builder {
    }
}
