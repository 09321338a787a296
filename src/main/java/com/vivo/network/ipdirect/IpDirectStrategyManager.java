/*
 * Keeps a per-domain list of IP addresses parsed from a cloud-control strategy string, held in a
 * process-wide singleton. parseStrategy turns a JSON array of domain and ips entries into lists
 * and stores them through putIpList. getIpList reads a list back by domain and returns null for a
 * domain never stored.
 */
package com.vivo.network.ipdirect;

import android.text.TextUtils;

import com.vivo.sysinfo.DnsLog;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Package com.vivo.network.http.vdns.ipdirect
 * @ClassName IpDirectStrategyManager
 * @Description ipDirect策略管理类
 */
public class IpDirectStrategyManager {
    private volatile static IpDirectStrategyManager instance = null;
    private ConcurrentHashMap<String, ArrayList<String>> cache = new ConcurrentHashMap<>();

    /**
     * Double-checked locking on a volatile field, so concurrent first calls create only one
     * instance.
     */
    public static IpDirectStrategyManager getInstance() {
        if (instance == null) {
            synchronized (IpDirectStrategyManager.class) {
                if (instance == null) {
                    instance = new IpDirectStrategyManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param strategy 云控json字符串
     * @Description 解析云控策略
     */
    public void parseStrategy(String strategy) {
        // strategy must be non-null; an empty string leaves the cache untouched.
        if (strategy.isEmpty()) {
            return;
        }
        DnsLog.log("IpDirectStrategyManager", "parseIpDirectStrategy = " + strategy);
        try {
            // A malformed entry, or one missing domain or ips, throws JSONException and ends the
            // loop, so earlier entries stay cached and later ones are skipped.
            JSONArray paramsArray = new JSONArray(strategy);
            for (int i = 0; i < paramsArray.length(); i++) {
                ArrayList<String> ipList = new ArrayList<>();
                JSONObject object = paramsArray.getJSONObject(i);
                String domain = object.getString("domain");
                String ips = object.getString("ips");
                if (!TextUtils.isEmpty(ips)) {
                    String[] split = ips.split(",");
                    for (String ip : split) {
                        if (!ip.isEmpty()) {
                            if (!ipList.contains(ip)) {
                                ipList.add(ip);
                            }
                        }
                    }
                }
                putIpList(domain, ipList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * @param domain 域名
     * @param ipList 云控ip列表
     * @Description 将云控ip列表放入缓存
     */
    public void putIpList(String domain, ArrayList<String> ipList) {
        // An empty domain or list is ignored, so an entry with no usable IPs does not clear an
        // earlier list for that domain; a non-empty list replaces it.
        if (!TextUtils.isEmpty(domain) && !ipList.isEmpty()) {
            cache.put(domain, ipList);
        }
    }

    /**
     * @param domain 域名
     * @return ip列表
     * @Description 根据域名获取云控ip列表
     */
    public ArrayList<String> getIpList(String domain) {
        // Returns the stored list itself, so a caller that modifies it changes the cached entry.
        return cache.get(domain);
    }
}
