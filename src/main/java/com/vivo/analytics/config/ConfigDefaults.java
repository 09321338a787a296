/*
 * Holds time constants for the config code, each computed through TimeUnit; the default refresh
 * interval and the week constant both come to 10080 minutes.
 */
package com.vivo.analytics.config;

import java.util.concurrent.TimeUnit;

public interface ConfigDefaults {

    /** Default config refresh interval, in minutes. */
    public static final long defaultRefreshInterval = TimeUnit.DAYS.toMinutes(7L);

    public static final long hourInMinutes = TimeUnit.HOURS.toMinutes(1L);

    public static final long weekInMinutes = TimeUnit.DAYS.toMinutes(7L);

    public static final long hourInMillis = TimeUnit.HOURS.toMillis(1L);

    public static final long fifteenDaysInMillis = TimeUnit.DAYS.toMillis(15L);
}
