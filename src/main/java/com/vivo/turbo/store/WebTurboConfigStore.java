/*
 * Serves the turbo feature flags and index rules as a process-wide singleton. Each boolean flag is
 * cached as a TriState that stays UNKNOWN until the first read or write; after that, reads come
 * from memory. Setters write WebTurboConfigSp first and then the cache, and index rules are
 * delegated to IndexTaskCache. isTurboEnabled combines the turbo switch with the permanent close
 * flag that WebTurboFusing sets, and resetConfig turns the feature switches off and clears the
 * rules.
 */
package com.vivo.turbo.store;

import com.vivo.webturbo.util.Logger;
import com.vivo.e.lifecycle.WebTurboConfig;
import com.vivo.webturbo.model.ResourceConfig;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebTurboConfigStore {

    /**
     * Once a flag is TRUE or FALSE the stored value is not read again, so changes must go through
     * these setters for memory and storage to stay in step.
     */
    private TriState showAllLog = TriState.UNKNOWN;
    private TriState closeTurboForever = TriState.UNKNOWN;
    private TriState useStaticResPack = TriState.UNKNOWN;
    private TriState useTurbo = TriState.UNKNOWN;
    private TriState usePreLoad = TriState.UNKNOWN;
    private TriState useSyncLoad = TriState.UNKNOWN;
    private TriState webViewPrepare = TriState.UNKNOWN;

    /**
     * 索引规则缓存
     */
    private final IndexTaskCache indexTaskCache = new IndexTaskCache();

    private WebTurboConfigStore() {}

    private static class StoreHolder {
        private static final WebTurboConfigStore INSTANCE = new WebTurboConfigStore();
    }

    public static WebTurboConfigStore getInstance() {
        return StoreHolder.INSTANCE;
    }



    /**
     * After a restart the list is rebuilt from configRawResult alone, so the indexTasks passed
     * here only last for this process.
     */
    public void updateIndexTasks(ArrayList<ResourceConfig> indexTasks,String configRawResult) {
        indexTaskCache.save(indexTasks, configRawResult);
    }

    /**
     * The first call after start-up or a clear parses the stored JSON; later calls return the same
     * live list.
     */
    public CopyOnWriteArrayList<ResourceConfig> getIndexTasks() {
        return indexTaskCache.load();
    }


    public void setCloseTurboForever(boolean closeTurboForever) {
        WebTurboConfigSp.getInstance().setCloseTurboForever(closeTurboForever);
        // Storage is written before the cache, and the cache takes the new value at once, whenever
        // apply reaches disk.
        this.closeTurboForever = closeTurboForever ? TriState.TRUE : TriState.FALSE;
    }

    public boolean isCloseTurboForever() {
        // The first read loads from storage and sets the cache; a stored true then makes every
        // later call return true without touching SharedPreferences. The other flag getters follow
        // the same pattern.
        if (closeTurboForever == TriState.UNKNOWN) {
            boolean value = WebTurboConfigSp.getInstance().isCloseTurboForever();
            closeTurboForever = value ? TriState.TRUE : TriState.FALSE;
            return value;
        }
        return closeTurboForever == TriState.TRUE;
    }


    public void setUseStaticResPack(boolean useStaticResPack) {
        WebTurboConfigSp.getInstance().setUseStaticResPack(useStaticResPack);
        this.useStaticResPack = useStaticResPack ? TriState.TRUE : TriState.FALSE;
    }

    public boolean isUseStaticResPack() {
        if (useStaticResPack == TriState.UNKNOWN) {
            boolean value = WebTurboConfigSp.getInstance().isUseStaticResPack();
            useStaticResPack = value ? TriState.TRUE : TriState.FALSE;
            return value;
        }
        return useStaticResPack == TriState.TRUE;
    }

    public void setShowAllLog(boolean showAllLog) {
        WebTurboConfigSp.getInstance().setShowAllLog(showAllLog);
        this.showAllLog = showAllLog ? TriState.TRUE : TriState.FALSE;
    }
    public boolean isShowAllLog() {
        if (showAllLog == TriState.UNKNOWN) {
            boolean value = WebTurboConfigSp.getInstance().isShowAllLog();
            showAllLog = value ? TriState.TRUE : TriState.FALSE;
            return value;
        }
        return showAllLog == TriState.TRUE;
    }



    public void setUseTurbo(boolean useTurbo) {
        WebTurboConfigSp.getInstance().setUseTurbo(useTurbo);
        this.useTurbo = useTurbo ? TriState.TRUE : TriState.FALSE;
    }

    private boolean isUseTurbo() {
        if (useTurbo == TriState.UNKNOWN) {
            boolean value = WebTurboConfigSp.getInstance().isUseTurbo();
            useTurbo = value ? TriState.TRUE : TriState.FALSE;
            return value;
        }
        return useTurbo == TriState.TRUE;
    }

    /**
     * True only when the turbo switch is on and the permanent close flag is off, so after
     * WebTurboFusing's permanent trigger this stays false even if setUseTurbo(true) is called
     * later.
     */
    public boolean isTurboEnabled() {
        return isUseTurbo() && !isCloseTurboForever();
    }



    public void setWebViewPrepare(boolean webViewPrepare) {
        WebTurboConfigSp.getInstance().setWebViewPrepare(webViewPrepare);
        this.webViewPrepare = webViewPrepare ? TriState.TRUE : TriState.FALSE;
    }

    public boolean isWebViewPrepare() {
        if (webViewPrepare == TriState.UNKNOWN) {
            boolean value = WebTurboConfigSp.getInstance().isWebViewPrepare();
            webViewPrepare = value ? TriState.TRUE : TriState.FALSE;
            return value;
        }
        return webViewPrepare == TriState.TRUE;
    }



    public void setUsePreLoad(boolean usePreLoad) {
        WebTurboConfigSp.getInstance().setUsePreLoad(usePreLoad);
        this.usePreLoad = usePreLoad ? TriState.TRUE : TriState.FALSE;
    }
    public boolean isUsePreLoad() {
        if (usePreLoad == TriState.UNKNOWN) {
            boolean value = WebTurboConfigSp.getInstance().isUsePreLoad();
            usePreLoad = value ? TriState.TRUE : TriState.FALSE;
            return value;
        }
        return usePreLoad == TriState.TRUE;
    }



    public void setUseSyncLoad(boolean useSyncLoad) {
        WebTurboConfigSp.getInstance().setUseSyncLoad(useSyncLoad);
        this.useSyncLoad = useSyncLoad ? TriState.TRUE : TriState.FALSE;
    }
    public boolean isUseSyncLoad() {
        if (useSyncLoad == TriState.UNKNOWN) {
            boolean value = WebTurboConfigSp.getInstance().isUseSyncLoad();
            useSyncLoad = value ? TriState.TRUE : TriState.FALSE;
            return value;
        }
        return useSyncLoad == TriState.TRUE;
    }

    /**
     * Calling the getters here also fills any UNKNOWN cache from storage, but only in debug mode.
     */
    public void logConfig() {
        if (WebTurboConfig.getInstance().isDebugEnabled()) {
            Logger.info("WebTurboConfigStore","\u914d\u7f6e\u6570\u636e\u6253\u5370  isUpgradePack  = "
                    + isUseStaticResPack()  + " isH5TurboOpen  = "
                    + isUseTurbo() + " isWebViewPrepare  = "
                    + isWebViewPrepare() + " isUsePreLoad  = "
                    + isUsePreLoad() + " isUseSyncLoad  = "
                    + isUseSyncLoad() + " isCloseTurboForever  = "+ isCloseTurboForever());
        }
    }

    /**
     * Only the five feature switches are reset; showAllLog and closeTurboForever keep their
     * values, so the close flag set by a permanent trigger survives the reset that follows it.
     */
    public void resetConfig() {
        setUseStaticResPack(false);
        setUseTurbo(false);
        setUsePreLoad(false);
        setUseSyncLoad(false);
        setWebViewPrepare(false);

        // This also empties the persisted raw configuration, so the rules stay gone after a
        // restart.
        indexTaskCache.clear();
    }

    /**
     * Three states so that a cached false can be told apart from a value not yet loaded.
     */
    enum TriState {
        TRUE, FALSE, UNKNOWN
    }

}
