/*
 * Holds the DNS settings stored through ConfigBase, with each annotated field loaded and saved
 * under its ConfigField key. The constructor loads stored values, setters fill fields from a
 * fetched config, and markUpdated stamps the time and saves. ConfigUpdater reads the expiry checks
 * here to decide when to fetch again. Several settings arrive as JSON strings: the raw string is
 * the stored value, and a parsed list or map beside it is built either by the setter or, after a
 * load, lazily on first read. updateState and the parsed caches carry no key, so they start at
 * their defaults on each construction.
 */
package com.vivo.config;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.httpdns.log.Logger;
import com.vivo.httpdns.storage.ConfigBase;
import com.vivo.util.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ConfigBase.ConfigName(name = "http-dns-config")
public class HttpDnsConfig extends ConfigBase {

    /**
     * The factor that converts minutes to milliseconds. Multiplying an int count by this long
     * keeps the product a long; for example, 60 minutes gives 3600000.
     */
    private static final long MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1L);

    @ConfigBase.ConfigField(key = "dataVersion")
    private String dataVersion;

    @ConfigBase.ConfigField(key = "last-update-time") // 最后单次更新时间
    private long lastUpdateTime = 0L;

    @ConfigBase.ConfigField(key = "provider")
    private int provider = 1;

    @ConfigBase.ConfigField(key = "scheme") // 请求scheme, 2-https
    private int scheme = 1;

    @ConfigBase.ConfigField(key = "cacheTime")
    private int cacheTime = 1;

    /**
     * Defaults to the placeholder 00000, which hasValidAccount treats as no account. accountId,
     * secret and token are the fields marked encrypt = 1.
     */
    @ConfigBase.ConfigField(key = "accountId", encrypt = 1)
    private String accountId = "00000";

    @ConfigBase.ConfigField(key = "secret", encrypt = 1)
    private String secret;

    @ConfigBase.ConfigField(key = "token", encrypt = 1)
    private String token;

    @ConfigBase.ConfigField(key = "httpServerIps")
    private String httpServerIps;

    @ConfigBase.ConfigField(key = "httpsServerIps")
    private String httpsServerIps;

    @ConfigBase.ConfigField(key = "forbiden") // 请求允许开关，0-允许
    private int forbidden;

    /**
     * Holds the raw JSON array; getWhiteList and setWhiteList read and write this field.
     */
    @ConfigBase.ConfigField(key = "blackList")
    private String blackList;

    /**
     * Kept as text; getSampleRatio parses it and falls back to 100.
     */
    @ConfigBase.ConfigField(key = "SampleRatio")
    private String sampleRatio = "100";

    @ConfigBase.ConfigField(key = "monitorSwitch") // 监控开关
    private boolean monitorSwitch;

    @ConfigBase.ConfigField(key = "optimisticSwitch")  // 乐观DNS开关
    private boolean optimisticSwitch;

    @ConfigBase.ConfigField(key = "optimisticTime")
    private int optimisticTime;

    @ConfigBase.ConfigField(key = "optimisticList")
    private String optimisticList;

    @ConfigBase.ConfigField(key = "firstEnable")         // 使用策略配置
    private int strategy;

    @ConfigBase.ConfigField(key = "errorIpsOrRegexs")    // ip异常配置
    private String errorIpsOrRegexs;

    @ConfigBase.ConfigField(key = "dispersionDuration")
    private int dispersionDuration;

    @ConfigBase.ConfigField(key = "backDomains")         // 备份域名配置
    private String backDomains;

    /**
     * A negative value makes shouldRefresh report true on every check.
     */
    @ConfigBase.ConfigField(key = "expireTime")          // 过期时间（分钟）
    private int expireTime;

    /**
     * Read by ConfigUpdater as the minutes to wait before a non-forced update; 0 posts the update
     * without delay.
     */
    @ConfigBase.ConfigField(key = "delayTime")           // 更新时延（分钟）
    private int delayTime;

    /**
     * shouldForceUpdate cycles this from 0 to 3, and markUpdated resets it.
     */
    @ConfigBase.ConfigField(key = "expireCount")         // 本地检测Config，过期次数计数
    private int expireCount = 0;

    @ConfigBase.ConfigField(key = "preParseSwitch")           // 预解析开关
    private boolean preParseSwitch;

    @ConfigBase.ConfigField(key = "preParseDomains")     // 预解析域名列表
    private String preParseDomains;

    @ConfigBase.ConfigField(key = "ipDirectGuaranteedEnable")// IP直连开关
    private boolean ipDirectGuaranteedEnable;

    @ConfigBase.ConfigField(key = "ipDirectStrategy")        // IP直连策略配置数据
    private String ipDirectStrategy;

    @ConfigBase.ConfigField(key = "allowHttpOnly")
    private boolean allowHttpOnly;

    /**
     * Not annotated, so never saved. It is 0 after construction, 1 while ConfigUpdater has an
     * update pending, 2 after markUpdated, and 3 once ConfigUpdater considers the config settled.
     */
    private volatile int updateState = 0;
    /**
     * These are derived caches rebuilt from the raw strings above; null means not yet built.
     */
    private Map<String, List<String>> backDomainMap;
    private Map<String, String> guaranteedDomainIps;
    private List<String> preParseDomainList;
    private List<String> whiteList;
    private List<String> optimisticListParsed;
    private String[] errorIps;

    protected HttpDnsConfig(Context context, String name) {
        super(context, name);
        // load(true) fills the annotated fields from storage, while the derived caches stay null
        // until a getter parses the loaded strings.
        load(true);

        if (Logger.DEBUG) {
            Logger.info("Config", "load local config [" + (TextUtils.isEmpty(name) ? context.getPackageName() : name) + "]: " + this.toString());
        }
    }

    /**
     * A timestamp of zero or less always counts as expired. The absolute difference means a last
     * time in the future is measured as a distance too. Example: a last update 30 minutes ago with
     * a 60-minute gap gives 1800000 < 3600000, so the config is not expired.
     */
    private boolean isExpired(long lastTime, long timeGap, String extra) {
        if (lastTime <= 0) {
            if (Logger.DEBUG) {
                Logger.debug("Config","compareTime: " + extra + " compare time, update time <= 0!!!");
            }
            return true;
        }

        long now = System.currentTimeMillis();
        long diff = Math.abs(now - lastTime);
        if (Logger.DEBUG) {
            Logger.info("Config", "compare time of " + extra + ", current time: " + now + ", last time: " + lastTime
                    + ", diff time:" + diff + ", timeGap: " + timeGap);
        }
        return diff >= timeGap;
    }

    /**
     * Stays 0 until ConfigUpdater or markUpdated changes it, because load does not restore it.
     */
    public int getUpdateState() {
        return updateState;
    }

    public HttpDnsConfig setOptimisticSwitch(boolean switchState) {
        optimisticSwitch = switchState;
        return this;
    }


    public boolean isOptimisticSwitch() {
        return optimisticSwitch;
    }


    public HttpDnsConfig setOptimisticTime(int optimisticTime) {
        this.optimisticTime = optimisticTime;
        return this;
    }

    public int getOptimisticTime() {
        return optimisticTime;
    }

    /**
     * Expects a JSON array of domain strings. The raw string is always stored, but the parsed list
     * is replaced only when parsing succeeds, and cleared when the value is empty.
     */
    public HttpDnsConfig setOptimisticList(String optimisticList) {
        this.optimisticList = optimisticList;
        // An empty value skips parsing and drops the cached list, so getOptimisticList later
        // builds an empty one.
        if (!TextUtils.isEmpty(optimisticList)) {
            List<String> domains = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(optimisticList);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String domain = jsonArray.optString(i);
                    domains.add(domain);
                }
                this.optimisticListParsed = domains;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            this.optimisticListParsed = null;
        }
        return this;
    }

    /**
     * Parses lazily whenever the cache is null, such as after load or after an empty value was
     * set. Whatever is collected is cached, including an empty list when the string is empty or
     * not a JSON array, so later calls return the same list without parsing again.
     */
    public List<String> getOptimisticList() {
        if (optimisticListParsed == null) {
            List<String> domains = new ArrayList<>();
            if (!TextUtils.isEmpty(optimisticList)) {
                try {
                    JSONArray jsonArray = new JSONArray(optimisticList);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String domain = jsonArray.optString(i);
                        domains.add(domain);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            this.optimisticListParsed = domains;
        }
        return optimisticListParsed;
    }

    public HttpDnsConfig setStrategy(int strategy) {
        this.strategy = strategy;
        return this;
    }

    public int getStrategy() {
        return strategy;
    }

    /**
     * The split array is cached here so getErrorIps need not split again.
     */
    public HttpDnsConfig setErrorIpsOrRegexs(String ipsOrRegexs) {
        this.errorIpsOrRegexs = ipsOrRegexs;
        errorIps = CommonUtil.splitComma(ipsOrRegexs);
        return this;
    }

    /**
     * Returns the cached split when present; otherwise it splits the loaded raw string and caches
     * the result.
     */
    public String[] getErrorIps() {
        if (errorIps == null) {
            errorIps = CommonUtil.splitComma(errorIpsOrRegexs);
        }
        return errorIps;
    }


    public HttpDnsConfig setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public int getDelayTime() {
        return delayTime;
    }

    /**
     * Expects a JSON array of objects with mainDomain and backupDomain. Each main domain maps to
     * the two-item list [main, backup], and a repeated main domain keeps its last entry. On a JSON
     * error the previous map stays in place, and an empty value clears it.
     */
    public HttpDnsConfig setBackDomains(String backDomains) {
        this.backDomains = backDomains;
        if (!TextUtils.isEmpty(backDomains)) {
            try {
                JSONArray jsonArray = new JSONArray(backDomains);
                Map<String, List<String>> domains = new HashMap<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    String mainDomain = jsonObject.optString("mainDomain");
                    String backupDomain = jsonObject.optString("backupDomain");
                    List<String> domainList = new ArrayList<>();
                    domainList.add(mainDomain);
                    domainList.add(backupDomain);
                    domains.put(mainDomain, domainList);
                }
                this.backDomainMap = domains;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            this.backDomainMap = null;
        }

        return this;
    }

    /**
     * Builds the map lazily, the same way the setter does, when only the stored string exists.
     * Example: backDomains [{"mainDomain":"x.test","backupDomain":"y.test"}] gives [x.test,
     * y.test] for x.test.
     */
    public List<String> getBackupDomains(String mainDomain) {
        if (backDomainMap == null) {
            backDomainMap = new HashMap<>();
            if (!TextUtils.isEmpty(backDomains)) {
                try {
                    JSONArray jsonArray = new JSONArray(backDomains);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        String primaryDomain = jsonObject.optString("mainDomain");
                        String backupDomain = jsonObject.optString("backupDomain");
                        List<String> domainList = new ArrayList<>();
                        domainList.add(primaryDomain);
                        domainList.add(backupDomain);
                        backDomainMap.put(primaryDomain, domainList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Unknown domains get a fresh empty list rather than null, so callers can iterate without
        // a null check.
        if (backDomainMap.get(mainDomain) == null) {
            return new ArrayList<>();
        } else {
            return backDomainMap.get(mainDomain);
        }
    }

    public HttpDnsConfig setExpireTime(int expireTime) {
        this.expireTime = expireTime;
        return this;
    }

    public int getProvider() {
        return provider;
    }

    /**
     * A negative expireTime always refreshes. Zero gives a zero gap, which any elapsed time meets,
     * so it refreshes too. Otherwise the minutes are converted; for example, expireTime 30 gives a
     * gap of 1800000 ms.
     */
    public boolean shouldRefresh() {
        if (expireTime < 0) {
            return true;
        }
        long timeGap = expireTime * MINUTE_MILLIS;
        return isExpired(lastUpdateTime, timeGap, "request api config of refresh");
    }

    public HttpDnsConfig setSampleRatio(String sampleRatio) {
        this.sampleRatio = sampleRatio;
        return this;
    }

    /**
     * Example: "25" gives 25, while null, an empty string or "abc" throws NumberFormatException
     * and yields 100. The parsed value is not range-checked.
     */
    public int getSampleRatio(){
        int sample = 100;
        try {
            sample = Integer.parseInt(sampleRatio);
        } catch (NumberFormatException e) {
            Logger.error("Config", "getSampleRatio has exception:" + e.getMessage());
        }
        return sample;
    }

    /**
     * Without a valid account this forces an update at once and leaves the counter alone.
     * Otherwise counts 0, 1 and 2 are bumped and return false, while count 3 resets to 0 and
     * returns true, so the fourth check in a row forces an update. Every counted call runs save,
     * so the count is stored with the other fields.
     */
    public boolean shouldForceUpdate() {
        if (!hasValidAccount()) {
            return true;
        }
        if (expireCount >= 3) {
            expireCount = 0;
            save();
            return true;
        }

        expireCount++;
        save();
        return false;
    }


    public HttpDnsConfig setPreParseSwitch(boolean preParseSwitch) {
        this.preParseSwitch = preParseSwitch;
        return this;
    }

    public boolean isPreParseSwitch() {
        return preParseSwitch;
    }

    /**
     * Expects a JSON array of domain strings. The parsed list is replaced only when parsing
     * succeeds, and cleared when the value is empty.
     */
    public HttpDnsConfig setPreParseDomains(String preParseDomains) {
        this.preParseDomains = preParseDomains;
        if (!TextUtils.isEmpty(preParseDomains)) {
            List<String> preParseList = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(preParseDomains);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String domain = jsonArray.optString(i);
                    preParseList.add(domain);
                }
                this.preParseDomainList = preParseList;
            } catch (JSONException e) {
                Logger.error("Config", "setPreParseDomains has exception:" + e.getMessage());
            }
        } else {
            this.preParseDomainList = null;
        }
        return this;
    }

    /**
     * Follows the same lazy pattern as getOptimisticList: an empty or unparsable string caches an
     * empty list, which schedulePreParse in ConfigUpdater treats as nothing to do.
     */
    public List<String> getPreParseDomains() {
        if (preParseDomainList == null) {
            List<String> preParseList = new ArrayList<>();
            if (!TextUtils.isEmpty(preParseDomains)) {
                try {
                    JSONArray jsonArray = new JSONArray(preParseDomains);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String domain = jsonArray.optString(i);
                        preParseList.add(domain);
                    }
                } catch (JSONException e) {
                    Logger.error("Config", "getPreParseList has exception:" + e.getMessage());
                }
            }
            this.preParseDomainList = preParseList;
        }
        return preParseDomainList;
    }

    public HttpDnsConfig setIpDirectGuaranteedEnable(boolean enable) {
        ipDirectGuaranteedEnable = enable;
        return this;
    }

    public boolean isIpDirectGuaranteedEnable() {
        return ipDirectGuaranteedEnable;
    }

    /**
     * Expects a JSON array of objects with domain and ips, and keeps ips as the raw string without
     * splitting it. A repeated domain keeps its last entry, a JSON error keeps the previous map,
     * and an empty value clears it.
     */
    public HttpDnsConfig setIpDirectStrategy(String strategy) {
        this.ipDirectStrategy = strategy;
        if (!TextUtils.isEmpty(ipDirectStrategy)) {
            try {
                JSONArray jsonArray = new JSONArray(strategy);
                Map<String, String> domainIpMap = new HashMap<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    String domain = jsonObject.optString("domain");
                    String ipList = jsonObject.optString("ips");
                    domainIpMap.put(domain, ipList);
                }
                this.guaranteedDomainIps = domainIpMap;
            } catch (JSONException e) {
                Logger.error("Config", "setGuaranteedDomainIps has exception:" + e.getMessage());
            }
        } else {
            this.guaranteedDomainIps = null;
        }
        return this;
    }

    /**
     * Returns an empty string rather than null for a domain without an entry. The map is built
     * lazily from ipDirectStrategy when only the stored string exists.
     */
    public String getGuaranteedIps(String domain) {
        if (guaranteedDomainIps == null) {
            guaranteedDomainIps = new HashMap<>();
            if (!TextUtils.isEmpty(ipDirectStrategy)) {
                try {
                    JSONArray jsonArray = new JSONArray(ipDirectStrategy);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        String directDomain = jsonObject.optString("domain");
                        String ipList = jsonObject.optString("ips");
                        guaranteedDomainIps.put(directDomain, ipList);
                    }
                } catch (JSONException e) {
                    Logger.error("Config", "getGuaranteedIps has exception:" + e.getMessage());
                }
            }
        }
        if (guaranteedDomainIps.get(domain) == null) {
            return "";
        } else {
            return guaranteedDomainIps.get(domain);
        }
    }

    public HttpDnsConfig setAllowHttpOnly(boolean allowHttpOnly) {
        this.allowHttpOnly = allowHttpOnly;
        return this;
    }

    public boolean isAllowHttpOnly() {
        return allowHttpOnly;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public String getSecret() {
        return secret;
    }

    /**
     * forbidden defaults to 0, so requests are allowed until a config sets another value.
     */
    public boolean isAllowed() {
        return forbidden == 0;
    }

    public boolean isMonitorSwitch() {
        return monitorSwitch;
    }

    /**
     * True only while the account is the placeholder or lacks a secret, and markUpdated has not
     * run on this instance.
     */
    public boolean shouldOptimize() {
        return !hasValidAccount() && updateState != 2;
    }

    public HttpDnsConfig setMonitorSwitch(boolean monitorSwitch) {
        this.monitorSwitch = monitorSwitch;
        return this;
    }

    public HttpDnsConfig setHttpsServerIps(String httpsServerIps) {
        this.httpsServerIps = httpsServerIps;
        return this;
    }

    public HttpDnsConfig setHttpServerIps(String httpServerIps) {
        this.httpServerIps = httpServerIps;
        return this;
    }

    /**
     * Only scheme 2 counts as HTTPS; the default of 1 and any other value do not.
     */
    public boolean isHttpsScheme() {
        return scheme == 2;
    }

    public String getHttpServerIps() {
        return httpServerIps;
    }

    public String getHttpsServerIps() {
        return httpsServerIps;
    }

    public HttpDnsConfig setScheme(int scheme) {
        this.scheme = scheme;
        return this;
    }

    public int getCacheTime() {
        return cacheTime;
    }

    public HttpDnsConfig setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }


    public HttpDnsConfig setAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public HttpDnsConfig setProvider(int provider) {
        this.provider = provider;
        return this;
    }

    public HttpDnsConfig setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    public HttpDnsConfig setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * A value of zero or less makes the next shouldRefresh call report expired.
     */
    public HttpDnsConfig setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
        return this;
    }

    public HttpDnsConfig setForbidden(int forbidden) {
        this.forbidden = forbidden;
        return this;
    }

    public HttpDnsConfig setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
        return this;
    }

    /**
     * Parses the JSON array held in the blackList field and caches the result, with an empty list
     * for an empty or unparsable value.
     */
    public List<String> getWhiteList() {
        if (whiteList == null) {
            List<String> domains = new ArrayList<>();
            if (!TextUtils.isEmpty(blackList)) {
                try {
                    JSONArray jsonArray = new JSONArray(blackList);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String domain = jsonArray.optString(i);
                        domains.add(domain);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            this.whiteList = domains;
        }

        return whiteList;
    }

    /**
     * Stores the raw string in the blackList field. The parsed list is replaced only when the JSON
     * parses, and cleared for an empty value.
     */
    public HttpDnsConfig setWhiteList(String whiteList) {
        this.blackList = whiteList;
        if (!TextUtils.isEmpty(blackList)) {
            List<String> domains = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(whiteList);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String domain = jsonArray.optString(i);
                    domains.add(domain);
                }
                this.whiteList = domains;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            this.whiteList = null;
        }
        return this;
    }

    /**
     * Marks a completed fetch: the new timestamp restarts the expireTime window, and expireCount
     * restarts the forced-update cycle. State 2 keeps shouldOptimize false. save then writes the
     * annotated fields back.
     */
    public HttpDnsConfig markUpdated() {
        lastUpdateTime = System.currentTimeMillis();
        expireCount = 0;
        updateState = 2;
        if (Logger.DEBUG) {
            Logger.info("Config", "update config:" + this.toString());
        }
        save();
        return this;
    }

    @Override
    public String toString() {
        // secret and token are masked because this text is written to the log
        return "Config{" +
                "updateTime=" + lastUpdateTime +
                ", provider=" + provider +
                ", strategy=" + strategy +
                ", cacheTime=" + cacheTime +
                ", scheme=" + scheme +
                ", expireTime=" + expireTime +
                ", expireCount=" + expireCount +
                ", forbiden=" + forbidden +
                ", monitorSwitch=" + monitorSwitch +
                ", accountId='" + accountId + '\'' +
                ", secret='" + (secret == null ? null : "***") + '\'' +
                ", token='" + (token == null ? null : "***") + '\'' +
                ", httpServerIps='" + httpServerIps + '\'' +
                ", httpsServerIps='" + httpsServerIps + '\'' +
                ", dataVersion='" + dataVersion + '\'' +
                ", allowHttpOnly=" + allowHttpOnly +
                ", whiteList=" + blackList +
                ", optimisticSwitch=" + optimisticSwitch +
                ", optimisticTime=" + optimisticTime +
                ", optimisticList=" + optimisticList +
                ", errorIpsStr='" + errorIpsOrRegexs + '\'' +
                ", dispersionDuration=" + dispersionDuration +
                ", backDomains='" + backDomains + '\'' +
                ", preParseSwitch=" + preParseSwitch +
                ", preParseDomains='" + preParseDomains + '\'' +
                ", ipDirectGuaranteedEnable=" + ipDirectGuaranteedEnable +
                ", directGuaranteedDomainIps='" + ipDirectStrategy + '\'' +
                ", errorIpsOrRegexs=" + Arrays.toString(errorIps) +
                '}';
    }

    /**
     * An account is valid only when accountId differs from the placeholder 00000 and secret is
     * non-empty, so the default accountId never passes.
     */
    public boolean hasValidAccount() {
        return !accountId.equals("00000") && !TextUtils.isEmpty(secret);
    }

    /**
     * Not saved; ConfigUpdater sets 1 or 3 here, while markUpdated sets 2 directly.
     */
    public void setUpdateState(int updateState) {
        this.updateState = updateState;
    }
}
