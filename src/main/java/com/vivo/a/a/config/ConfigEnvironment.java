/*
 * Declares the contract for a configuration environment that is also a ConfigInitializer and a
 * SnapshotListener, giving callers its Android Context, an SdkContext, a ParamsBuilder and many
 * key and value entries, maps and flags. Only signatures appear here, so behavior and call order
 * come from the implementing class, which ConfigFactory builds as ConfigEnvironmentImpl.
 */
package com.vivo.a.a.config;

import android.content.Context;

import com.vivo.a.identifier.SnapshotListener;
import com.vivo.api.task.SdkContext;
import com.vivo.analytics.config.ConfigInitializer;

import java.util.Map;

public interface ConfigEnvironment extends ConfigInitializer, SnapshotListener {
    Context getContext();

    Map.Entry<String, String> getEntry(String key);

    Map<String, String> getParams(int i, boolean z, boolean z2);

    boolean isEnabled(int i, boolean z);

    boolean isEnabled(String key, String value);

    /**
     * Returns the builder used to write strings, entries and JSON values into parameter maps.
     */
    ParamsBuilder getParamsBuilder();

    String getString(String type);

    Map.Entry<String, String> getEntryByType(int i, boolean z);

    boolean setValue(String key, String value);

    boolean isInitialized();

    SdkContext getConfig();

    Map<String, String> getHeaders();

    Map<String, String> getExtras();

    Map<String, Integer> getCounters();

    Map.Entry<String, String> getKeyParams();

    Map.Entry<String, String> getMetadata();

    Map.Entry<String, String> getNetInfo();

    long getUptime();

    Map.Entry<String, String> getOaid();

    Map.Entry<String, String> getPublicParams();

    Map.Entry<String, String> getSilentDisplayParams();

    Map.Entry<String, String> getStaticParams();

    Map.Entry<String, String> getUploadParams();
}
