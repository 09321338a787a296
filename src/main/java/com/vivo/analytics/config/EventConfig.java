/*
 * Holds one event's reporting rules: report type, forbid and flow-limit whitelist flags, network
 * limit type and retry settings. Instances come only from the nested Builder, whose values the
 * private constructor copies; the class exposes only getters and predicates. The int settings act
 * as flags where only 1 means on, and -1 marks an unset report or network type.
 */
package com.vivo.analytics.config;

import com.vivo.analytics.event.BaseEvent;

public class EventConfig {
    private String eventId;
    private boolean flowLimitWhite = false;
    private boolean forbid = false;
    private int netLimitType;
    private int reportType;
    private int retrySwitch;
    private int retryTimes;

    /**
     * Package-private, so only code in this package can build an EventConfig; network and report
     * types start at -1 and the retry fields at 0.
     */
    static final class Builder {
        private String eventId;
        private boolean flowLimitWhite = false;
        private boolean forbid = false;
        private int netLimitType = -1;
        private int reportType = -1;
        private int retrySwitch;
        private int retryTimes;

        public Builder setNetLimitType(int netLimitType) {
            this.netLimitType = netLimitType;
            return this;
        }

        public Builder setEventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder setReportType(int reportType) {
            this.reportType = reportType;
            return this;
        }

        public Builder setRetrySwitch(int retrySwitch) {
            this.retrySwitch = retrySwitch;
            return this;
        }

        public Builder addForbid(boolean forbid) {
            this.forbid = forbid;
            return this;
        }

        public Builder addFlowLimitWhite(boolean flowLimitWhite) {
            this.flowLimitWhite = flowLimitWhite;
            return this;
        }

        public Builder setRetryTimes(int retryTimes) {
            this.retryTimes = retryTimes;
            return this;
        }

        /**
         * Each call snapshots the builder's current values into a new EventConfig.
         */
        public EventConfig build() {
            return new EventConfig(this);
        }
    }

    public String getEventId() {
        return this.eventId;
    }

    /**
     * With no report type set (-1), only events of origin type 11 are reported;
     * otherwise a report type of 1 enables reporting.
     */
    public boolean shouldReport(BaseEvent baseEvent) {
        // For example, reportType 1 reports any event; 0 or 2 reports none, whatever the origin;
        // and -1 reports an event only when its origin type is 11.
        int reportType = this.reportType;
        boolean report = false;
        if (reportType != -1) {
            if (reportType == 1) {
                report = true;
            }
            return report;
        } else if (baseEvent.getOriginType() == 11) {
            report = true;
        }
        return report;
    }

    public boolean isForbid() {
        return this.forbid;
    }

    public boolean isFlowLimitWhite() {
        return this.flowLimitWhite;
    }

    public int getNetLimitType() {
        return this.netLimitType;
    }

    /**
     * Only 1 means limited; the builder default of -1 and a value of 0 both return false.
     */
    public boolean isNetLimited() {
        return this.netLimitType == 1;
    }

    public boolean isRetrySwitchOn() {
        return this.retrySwitch == 1;
    }

    /**
     * retryTimes is left out of this text.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("EventConfig:[eventId:");
        stringBuilder.append(this.eventId);
        stringBuilder.append("][reportType:");
        stringBuilder.append(this.reportType);
        stringBuilder.append("][forbid:");
        stringBuilder.append(this.forbid);
        stringBuilder.append("][flowLimitWhite:");
        stringBuilder.append(this.flowLimitWhite);
        stringBuilder.append("][netLimitType:");
        stringBuilder.append(this.netLimitType);
        stringBuilder.append("][retrySwitch:");
        stringBuilder.append(this.retrySwitch);
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Copies every builder field, so later changes to the builder do not affect this instance.
     */
    private EventConfig(Builder builder) {
        this.eventId = builder.eventId;
        this.forbid = builder.forbid;
        this.flowLimitWhite = builder.flowLimitWhite;
        this.netLimitType = builder.netLimitType;
        this.reportType = builder.reportType;
        this.retrySwitch = builder.retrySwitch;
        this.retryTimes = builder.retryTimes;
    }

    public int getRetryTimes() {
        return this.retryTimes;
    }
}
