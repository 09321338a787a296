/*
 * Holds the index rules in memory, backed by the raw configuration JSON kept in WebTurboConfigSp.
 * save replaces both the list and the raw text. load parses the raw text through
 * RemoteConfigParser only on the first call after construction or clear, then keeps serving the
 * same list. clear empties both, and the returned list is the live field, which
 * CopyOnWriteArrayList lets readers iterate while save or clear replace its contents.
 */
package com.vivo.turbo.store;

import com.vivo.config.parser.RemoteConfigParser;
import com.vivo.webturbo.util.Logger;
import com.vivo.e.lifecycle.WebTurboConfig;
import com.vivo.webturbo.model.RemoteConfig;
import com.vivo.webturbo.model.ResourceConfig;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class IndexTaskCache {

    public boolean loaded = false;
    public final CopyOnWriteArrayList<ResourceConfig> indexTasks = new CopyOnWriteArrayList<>();

    /**
     * 更新内存中的indexTasks值，并保存原始配置
     */
    public void save(ArrayList<ResourceConfig> data,String configRawResult) {
        loaded = true;
        indexTasks.clear();
        indexTasks.addAll(data);
        WebTurboConfigSp.getInstance().setRawConfigResult(configRawResult);
    }

    /**
     * 读取所有索引规则，内存中未加载时从sp保存的原始配置解析
     * @return List<ResourceConfig>
     */
    public CopyOnWriteArrayList<ResourceConfig> load() {
        if (!loaded) {
            long startTime = System.currentTimeMillis();
            indexTasks.clear();
            RemoteConfig config = RemoteConfigParser.parseRemoteConfig(
                    WebTurboConfigSp.getInstance().getRawConfigResult());
            if(config != null && config.preLoadData.size() > 0) {
                indexTasks.addAll(config.preLoadData);
            }
            long endTime = System.currentTimeMillis();
            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.info("IndexTaskFastStoreBean","get from sp "+(endTime - startTime));
            }
        } else {
            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.info("IndexTaskFastStoreBean","get from memory");
            }
        }
        // loaded is set even when parsing failed or found no rules, so an empty result is cached
        // and the stored text is not parsed again until clear.
        loaded = true;
        return indexTasks;
    }

    public void clear() {
        loaded = false;
        indexTasks.clear();
        // Storing an empty string makes the next load parse nothing and yield an empty list, even
        // after a restart.
        WebTurboConfigSp.getInstance().setRawConfigResult("");
    }
}
