/*
 * Turns a JSON object holding a "host" string and an "ips" array into a HostEntry, returning null
 * for empty input, a missing host or no IPs; malformed JSON throws JSONException.
 */
package com.vivo.c.a.b.dns;

import android.text.TextUtils;

import com.vivo.sysinfo.DnsConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHostParser implements HostParser {
    @Override
    public HostEntry parse(String json) throws JSONException {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(json);
        String host = jsonObject.optString("host", "");
        JSONArray ipsObj = jsonObject.optJSONArray("ips");

        if (ipsObj == null || ipsObj.length() <= 0
                || TextUtils.isEmpty(host)) {
            return null;
        }
        String[] ips = new String[ipsObj.length()];
        for (int i = 0; i < ipsObj.length(); i++) {
            ips[i] = ipsObj.getString(i);
        }
        int networkType = DnsConfig.getInstance().getNetworkType();
        // Stamps the entry with the current network type and an expiry of now plus the cache TTL,
        // the same form DnsResolver.saveToCache uses.
        long timeStamp = System.currentTimeMillis() + DnsSettings.getInstance().getCacheTtl();
        return new HostEntry(host, networkType, ips, timeStamp);

    }

}
