package com.vivo.b.dns;

/**
 * Settings built by a Builder. Nothing sets a device identifier here, so none goes with the
 * monitor's reports.
 */
public class Settings {

    public Settings(Builder builder) {
    }

    public boolean isIdentifierEnabled() {
        return false;
    }

    public static class Builder {
    }
}
