/*
 * Immutable snapshot of a builder's flag bitmask, tag and collector. The builder creates a
 * DefaultCollector up front only when FeatureToggle is enabled; otherwise the collector stays
 * null. Flags are read bitwise, so isEnabled depends on a single bit.
 */
package com.vivo.monitor;

import com.vivo.monitor.event.DefaultCollector;
import com.vivo.util.FeatureToggle;

public class ReportOptions {

    protected int flags;


    private final String tag;

    /**
     * dns data collector
     */
    private final BaseCollector collector;

    public ReportOptions(Builder builder) {
        this.flags = builder.flags;
        this.tag = builder.tag;
        this.collector = builder.collector;
    }

    /**
     * Tests bit 1 (value 2): flags 3 gives true, while flags 1 or 0 gives false.
     */
    public boolean isEnabled() {
        return testBits(flags, FLAG_ENABLED);
    }

    public String getTag() {
        return tag;
    }

    public BaseCollector getCollector() {
        return collector;
    }

    private boolean testBits(int bitmask, int testBit) {
        return (bitmask & testBit) != 0x0;
    }

    public static final class Builder {

        private int flags;

        private String tag;

        private BaseCollector collector = null;

        /**
         * The collector is created here, before any setter runs, so it exists even if build is
         * called straight away.
         */
        public Builder() {
            if (FeatureToggle.isEnabled()) {
                collector = new DefaultCollector();
            }
        }

        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }


        public ReportOptions build() {
            return new ReportOptions(this);
        }
    }

    private static final int FLAG_ENABLED = 1 << 1;

}
