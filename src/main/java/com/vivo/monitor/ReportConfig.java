package com.vivo.monitor;

import com.vivo.b.dns.Settings2;

/**
 * Adds nothing to Settings2; Builder only narrows the builder type.
 */
public class ReportConfig extends Settings2 {

    public ReportConfig(Builder builder) {
        super(builder);
    }

    public static final class Builder extends Settings2.Builder {


    }
}
