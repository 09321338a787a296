/*
 * Wraps one private SharedPreferences file that holds the turbo flags, delays, fusing limits,
 * fusing timestamps and raw remote configuration. Public accessors cover the numeric settings and
 * fusing records, while the boolean flags and raw text are protected and are reached through
 * WebTurboConfigStore and IndexTaskCache in the same package. Writes go through apply. The numeric
 * getters clamp stored values to fixed minimums, or to a maximum in the case of initDelay.
 */
package com.vivo.turbo.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.webturbo.util.Logger;
import com.vivo.e.lifecycle.WebTurboConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * sp文件存储
 */

public class WebTurboConfigSp {

    private SharedPreferences preferences;

    /**
     * WebTurboConfig's application must be set before the first getInstance. A null application fails
     * class initialisation of SpHolder, and later calls then fail too.
     */
    private void initPreferences() {
        preferences = WebTurboConfig.getInstance().application
                .getSharedPreferences("com.vivo.turbo.configsp", Context.MODE_PRIVATE);
    }

    private WebTurboConfigSp() {
        initPreferences();
    }

    /**
     * The holder class delays construction until the first getInstance, and class initialisation
     * runs it exactly once even with concurrent callers.
     */
    private static class SpHolder {
        private static final WebTurboConfigSp INSTANCE = new WebTurboConfigSp();
    }

    public static WebTurboConfigSp getInstance() {
        return SpHolder.INSTANCE;
    }

    private void putStringSet(String key, Set<String> value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(key, value);
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // following getter sees the new value even before it is on disk.
        editor.apply();
    }

    private void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private void putLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    private void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private Set<String> getStringSet(String key, Set<String> defValue) {
        // Each getter fails with an exception instead of returning its default when no preferences
        // object is present.
        if(preferences == null) {
            throw new RuntimeException("SharedPreferences is not init",new Throwable());
        }
        return preferences.getStringSet(key, defValue);
    }

    private String getString(String key, String defValue) {
        if(preferences == null) {
            throw new RuntimeException("SharedPreferences is not init",new Throwable());
        }
        return preferences.getString(key, defValue);
    }

    private boolean getBoolean(String key, boolean defValue) {
        if(preferences == null) {
            throw new RuntimeException("SharedPreferences is not init",new Throwable());
        }
        return preferences.getBoolean(key, defValue);
    }

    private int getInt(String key, int defValue) {
        if(preferences == null) {
            throw new RuntimeException("SharedPreferences is not init",new Throwable());
        }
        return preferences.getInt(key, defValue);
    }

    private long getLong(String key, long defValue) {
        if(preferences == null) {
            throw new RuntimeException("SharedPreferences is not init",new Throwable());
        }
        return preferences.getLong(key, defValue);
    }

    public void setTimingDelay(long value) {
        putLong("TIMING_DELAY",value);
    }
    public void setFusingTemporaryRecords(Set<String> value) {
        putStringSet("FUSING_TEMPORARY_RECOND",value);
    }
    public void setErrorLimitCountForFusing(int value) {
        putInt("ERROR_LIMIT_COUNT_FOR_FUSING",value);
    }
    public void setErrorLimitCountForForeverFusing(int value) {
        putInt("ERROR_LIMIT_COUNT_FOR_FOREVER_FUSING",value);
    }
    public void setTimeLimitCountForForeverFusingRepeat(long value) {
        putLong("TIME_LIMIT_COUNT_FOR_FOREVER_FUSING_REPEAT",value);
    }

    public long getTimingDelay() {
        // Defaults to 5 minutes (300000 ms) and never returns less; a stored 60000 reads back as
        // 300000.
        long result = getLong("TIMING_DELAY",5*60*1000);
        return Math.max(result,5*60*1000);
    }
    public Set<String> getFusingTemporaryRecords() {
        return getStringSet("FUSING_TEMPORARY_RECOND",new HashSet<String>());
    }
    public int getErrorLimitCountForFusing() {
        int result = getInt("ERROR_LIMIT_COUNT_FOR_FUSING",3);
        // Stored values below 3, including 0 or negatives, read back as 3; the same floor applies
        // to the permanent limit below.
        return result < 3 ? 3 : result;
    }
    public int getErrorLimitCountForForeverFusing() {
        int result = getInt("ERROR_LIMIT_COUNT_FOR_FOREVER_FUSING",3);
        return result < 3 ? 3 : result;
    }
    public long getTimeLimitCountForForeverFusingRepeat() {
        // The window is at least 2 days, 172800000 ms, which still fits in int arithmetic before
        // widening to long; a stored 1 day reads back as 2 days.
        long result = getLong("TIME_LIMIT_COUNT_FOR_FOREVER_FUSING_REPEAT",2*24*60*60*1000);
        return result < 2*24*60*60*1000 ? 2*24*60*60*1000 : result;
    }

    protected void setCloseTurboForever(boolean value) {
        putBoolean("CLOSE_TURBO_FOREVER", value);
    }
    protected boolean isCloseTurboForever() {
        return getBoolean("CLOSE_TURBO_FOREVER", false);
    }


    protected void setUseStaticResPack(boolean value) {
        putBoolean("IS_USE_STATIC_RES_PACK", value);
    }
    protected boolean isUseStaticResPack() {
        return getBoolean("IS_USE_STATIC_RES_PACK", false);
    }

    protected void setShowAllLog(boolean value) {
        putBoolean("IS_SHOW_ALL_LOG", value);
    }
    protected boolean isShowAllLog() {
        return getBoolean("IS_SHOW_ALL_LOG", false);
    }


    protected void setUseTurbo(boolean value) {
        putBoolean("IS_USE_TURBO", value);
    }
    protected boolean isUseTurbo() {
        return getBoolean("IS_USE_TURBO", false);
    }

    protected void setUsePreLoad(boolean value) {
        putBoolean("IS_USE_PRE_LOAD", value);
    }
    protected boolean isUsePreLoad() {
        return getBoolean("IS_USE_PRE_LOAD", false);
    }

    protected void setUseSyncLoad(boolean value) {
        putBoolean("IS_USE_SYNC_LOAD", value);
    }
    protected boolean isUseSyncLoad() {
        return getBoolean("IS_USE_SYNC_LOAD", false);
    }

    protected void setWebViewPrepare(boolean value) {
        putBoolean("IS_WEBVIEW_PREPARE",value);
    }
    protected boolean isWebViewPrepare() {
        return getBoolean("IS_WEBVIEW_PREPARE",false);
    }


    protected void setRawConfigResult(String value) {
        putString("TURBO_CONFIG_RAW_RESULT",value);
    }
    protected String getRawConfigResult() {
        // Empty by default, which RemoteConfigParser turns into a null result and IndexTaskCache
        // into an empty rule list.
        return getString("TURBO_CONFIG_RAW_RESULT","");
    }

    public void setInitDelay(long value) {
        putLong("INIT_DELAY",value);
    }
    public long getInitDelay() {
        // Defaults to 0 and is capped at 5000 ms; only the upper bound is applied, so a stored
        // 8000 reads back as 5000.
        long value =  getLong("INIT_DELAY",0);
        return value > 5000 ? 5000 : value;
    }

    /**
     * Values come through the clamping getters, so the log shows effective values rather than the
     * raw stored ones.
     */
    public void logConfig() {
        if (WebTurboConfig.getInstance().isDebugEnabled()) {
            Logger.info("WebTurboConfigSp","\u914d\u7f6e\u6570\u636e\u6253\u5370  initDelay  = "
                    + getInitDelay()+ " timingDelay  = "
                    + getTimingDelay() + " isCloseTurboForever  = "
                    + isCloseTurboForever() + " getErrorLimitCountForFusing  = "
                    + getErrorLimitCountForFusing() + " getErrorLimitCountForForeverFusing  = "
                    + getErrorLimitCountForForeverFusing() + " getTimeLimitCountForForeverFusingRepeat  = "
                    + getTimeLimitCountForForeverFusingRepeat());
        }
    }

}
