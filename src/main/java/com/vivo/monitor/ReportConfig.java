package com.vivo.monitor;

import com.vivo.b.dns.Settings;

/**
 * Adds nothing to Settings; Builder only narrows the builder type.
 */
public class ReportConfig extends Settings {

    public ReportConfig(Builder builder) {
        super(builder);
    }

    public static final class Builder extends Settings.Builder {


    }
}
