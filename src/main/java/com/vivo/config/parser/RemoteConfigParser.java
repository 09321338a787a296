/*
 * Turns the JSON text returned by the remote configuration service into a RemoteConfig, or null
 * when the text is empty, the code is not 0, the data object is missing, or any step throws.
 * Top-level switches and timing limits are read straight from the data object. Each preLoadData
 * entry then becomes a ResourceConfig holding its syncTasks rule groups, and each group holds its
 * prams rule items; only entries that pass ResourceConfig.isValid are kept. The method only builds
 * the object and does not persist it, and IndexTaskCache runs it again on the persisted raw text.
 */
package com.vivo.config.parser;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.turbo.utils.JsonUtil;
import com.vivo.webturbo.util.Logger;
import com.vivo.e.lifecycle.WebTurboConfig;
import com.vivo.webturbo.model.RemoteConfig;
import com.vivo.webturbo.model.ResourceConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 远程配置解析器
 */
public class RemoteConfigParser {

    /**
     * 将服务返回的远程配置JSON解析为RemoteConfig，解析失败时返回null
     */
    public static RemoteConfig parseRemoteConfig(String jsonStr) {
        // The outer try turns any parse or cast failure at any depth into a logged error and a
        // null result, so one malformed array element discards the whole configuration rather than
        // just that entry.
        try {
            //远程配置信息的JSON为空
            if (TextUtils.isEmpty(jsonStr)) {
                // Empty or null input returns null without logging, unlike malformed JSON, which
                // reaches the catch below.
                return null;
            }

            //解析成json对象
            JSONObject remoteJsonObj = new JSONObject(jsonStr);

            //接口返回结果码为0
            if (JsonUtil.getInt("code", remoteJsonObj,
                -1) == 0) {
                // Only a code equal to 0 gets here; any other value falls through to the final
                // null return.
                JSONObject dataJsonObject =
                    JsonUtil.getJSONObject("data", remoteJsonObj);

                //远程配置信息解析成功
                if (dataJsonObject != null) {
                    //创建远程配置信息
                    RemoteConfig remoteConfig = new RemoteConfig();

                    // Scalar settings are copied without range checks; the matching getters in
                    // WebTurboConfigSp clamp the persisted fusing limits and delays when they are
                    // read.
                    remoteConfig.allLog =
                        JsonUtil.getBoolean("allLog", dataJsonObject);
                    remoteConfig.webViewPrepare =
                        JsonUtil.getBoolean("webViewPrepare", dataJsonObject);

                    remoteConfig.packPrepare =
                        JsonUtil.getBoolean("packPrepare", dataJsonObject);
                    remoteConfig.useSyncLoad =
                        JsonUtil.getBoolean("useSyncLoad", dataJsonObject);
                    remoteConfig.h5TurboOpen =
                        JsonUtil.getBoolean("h5TurboOpen", dataJsonObject);

                    remoteConfig.usePreLoad =
                        JsonUtil.getBoolean("usePreLoad", dataJsonObject);
                    remoteConfig.timingDelay =
                        JsonUtil.getLong("timingDelay", dataJsonObject);
                    remoteConfig.initDelay =
                        JsonUtil.getLong("initDelay", dataJsonObject);

                    remoteConfig.errorLimitCountForFusing =
                        JsonUtil.getInt("errorLimitCountForFusing", dataJsonObject);
                    remoteConfig.errorLimitCountForForeverFusing =
                        JsonUtil.getInt("errorLimitCountForForeverFusing",
                            dataJsonObject);
                    remoteConfig.timeLimitCountForForeverFusingRepeat =
                        JsonUtil.getLong("timeLimitCountForForeverFusingRepeat",
                            dataJsonObject);

                    //获取数组配置的preLoadData节点
                    JSONArray preLodJsonArray =
                        JsonUtil.getJSONArray("preLoadData", dataJsonObject);
                    //存在网页索引预加载配置
                    if (preLodJsonArray != null) {
                        // For rules restored through IndexTaskCache.load, this array order becomes
                        // the scan order of RedirectRiskControl.findMatchingRule, where the first
                        // match wins. An element that is not a JSON object fails the cast and
                        // aborts the whole parse through the outer catch.
                        for (int i = 0; i < preLodJsonArray.length(); i++) {
                            //取出索引数据对象
                            JSONObject indexJsonObject = (JSONObject) preLodJsonArray.get(i);
                            //有效的索引数据对象
                            if (indexJsonObject != null) {
                                //创建网页索引预请求配置
                                ResourceConfig resourceConfig = new ResourceConfig();

                                //获取preLoadIndexUrl域的值
                                resourceConfig.name =
                                    JsonUtil.getString("preLoadIndexUrl",
                                        indexJsonObject);
                                //获取preLoadIndexSha256域的值
                                resourceConfig.domain =
                                    JsonUtil.getString("preLoadIndexSha256",
                                        indexJsonObject);
                                //获取indexRetryCount域的值
                                resourceConfig.setCacheVersion(
                                    JsonUtil.getInt("indexRetryCount",
                                        indexJsonObject));

                                // Decoding has its own try so that a missing or undecodable
                                // indexUrlReg loses only urlPath, leaving it at whatever
                                // ResourceConfig starts with, while the rest of the entry is still
                                // parsed; isValid below then decides whether the entry is kept.
                                try {
                                    //indexUrlReg为Base64编码
                                    String indexbase64 =
                                        JsonUtil.getString("indexUrlReg",
                                            indexJsonObject);

                                    // Flag 0 is Base64.DEFAULT. The decoded text becomes urlPath,
                                    // which findMatchingRule treats as an exact URL when
                                    // minVersion is 1 and as a regular expression when it is 3.
                                    resourceConfig.urlPath =
                                        new String(Base64.decode(indexbase64.getBytes(), 0));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                //获取indexUrlRegType域的值
                                resourceConfig.minVersion =
                                    JsonUtil.getInt("indexUrlRegType",
                                        indexJsonObject);
                                //获取indexTaskType域的值
                                resourceConfig.matchMode =
                                    JsonUtil.getInt("indexTaskType",
                                        indexJsonObject);
                                //获取indexDataMode域的值
                                resourceConfig.maxVersion =
                                    JsonUtil.getInt("indexDataMode",
                                        indexJsonObject);

                                // The message is only built and logged in debug mode, so the
                                // decoded rule text is not printed otherwise.
                                if (WebTurboConfig.getInstance().isDebugEnabled()) {
                                    Logger.info("RemoteConfigParser",
                                        "IndexTaskType = " + resourceConfig.matchMode
                                            + "  DataMode = " + resourceConfig.maxVersion
                                            + "  RegType = " + resourceConfig.minVersion
                                            + "  Reg = " + resourceConfig.urlPath);
                                }

                                //获取syncTasks节点的值
                                JSONArray syncTasksArray =
                                    JsonUtil.getJSONArray("syncTasks",
                                        indexJsonObject);

                                //syncTasks有配置内容
                                if (syncTasksArray != null) {
                                    // Each syncTasks element becomes one RuleGroup, added even
                                    // when it has no prams array, so a group can hold zero items.
                                    for (int j = 0; j < syncTasksArray.length(); j++) {
                                        JSONObject tasksObj = (JSONObject) syncTasksArray.get(j);
                                        ResourceConfig.RuleGroup ruleGroup =
                                            new ResourceConfig.RuleGroup();
                                        ruleGroup.name =
                                            JsonUtil.getString("url",
                                                tasksObj);
                                        ruleGroup.priority =
                                            JsonUtil.getInt("type",
                                                tasksObj);

                                        //获取prams节点的值
                                        JSONArray tasksParamArray =
                                            JsonUtil.getJSONArray("prams",
                                                tasksObj);

                                        //有配置内容
                                        if (tasksParamArray != null) {
                                            for (int k = 0; k < tasksParamArray.length(); k++) {
                                                //取出单个param的配置内容
                                                JSONObject tasksParamObj =
                                                    (JSONObject) tasksParamArray.get(k);
                                                ResourceConfig.RuleGroup.RuleItem ruleItem =
                                                    new ResourceConfig.RuleGroup.RuleItem();

                                                ruleItem.key =
                                                    JsonUtil.getString("key",
                                                        tasksParamObj);
                                                ruleItem.value =
                                                    JsonUtil.getString("value",
                                                        tasksParamObj);
                                                // The item's own type key feeds weight, separate
                                                // from the group's type key that fed priority above.
                                                ruleItem.weight =
                                                    JsonUtil.getInt("type",
                                                        tasksParamObj);
                                                // necessary defaults to true here, so an item
                                                // without that key is enabled.
                                                ruleItem.enabled =
                                                    JsonUtil.getBoolean("necessary",
                                                        tasksParamObj, true);
                                                ruleGroup.items.add(ruleItem);
                                            }
                                        }

                                        resourceConfig.rules.add(ruleGroup);
                                    }
                                }

                                // Entries failing isValid are dropped without logging, so the
                                // returned list can be shorter than preLoadData or empty.
                                if (resourceConfig.isValid()) {
                                    remoteConfig.preLoadData.add(resourceConfig);
                                }
                            }

                        }
                    }

                    // Once data is present and nothing throws, a RemoteConfig is returned even
                    // when preLoadData is absent and its list stays empty.
                    return remoteConfig;
                }

            }

        } catch (Exception e) {
            Logger.error("RemoteConfigParser", e);
        }

        return null;
    }

}
