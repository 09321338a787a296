/*
 * Top-level monitoring record that groups the DnsInfo entries of one lookup. It can be built only
 * through create and is serialized to a JSON string for BaseCollector.report. create stamps the
 * id, the current time as a decimal string and an empty client IP. The setters then let a
 * collector add app and strategy fields before toJson runs. Without an AppInfo, uid and the app
 * and SDK fields stay null and are left out of the JSON.
 */
package com.vivo.monitor.event;

import com.vivo.monitor.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Event {

    private String eventId;

    private String clientIp;

    private String uid;

    private int dnsStrategy;

    private String appName;

    private String appVersion;

    private String sdkVersion;

    private String eventTime;

    private List<DnsInfo> dnsInfos;

    private long totalCost;

    private static final String TAG = "Event";

    /**
     * Private, so create is the only way to build an Event.
     */
    private Event() {

    }

    /**
     * For a null or empty list, totalCost stays 0 and dnsInfos stays null, and toJson then writes
     * an empty data_info array.
     */
    public static Event create(String eventId, List<DnsInfo> dnsInfos) {
        Event event = new Event();

        event.eventId = eventId;

        event.eventTime = String.valueOf(System.currentTimeMillis());
        event.clientIp = "";

        if (dnsInfos != null && !dnsInfos.isEmpty()) {
            // Host and total cost come from index 0 only. Entries with total costs 120 and 80 give
            // an event total of 120.
            long totalCost = dnsInfos.get(0).getTotalCost();
            String dnsHost = dnsInfos.get(0).getDnsHost();
            if (Logger.traceEnabled) Logger.error(TAG, "dns result: host=" + dnsHost + ", total cost=" + totalCost + " 毫秒");

            event.totalCost = totalCost;
            // The list is kept by reference, so changes the caller makes to it later appear in
            // toJson.
            event.dnsInfos = dnsInfos;

            if (Logger.traceEnabled) {
                // Stops at the first entry whose protocol is exactly "http". With a total of 120
                // and an http dnsCost of 45, it logs 45 for http and 75 for the SDK part.
                for (DnsInfo info : dnsInfos) {
                    if ("http".equals(info.getProtocol())) {
                        Logger.error(TAG, "dns result: host=" + dnsHost + ", http dns " + "cost=" + info.getDnsCost() + " 毫秒");
                        Logger.error(TAG, "dns result: host=" + dnsHost + ", sdk dns " + "cost=" + (totalCost - info.getDnsCost()) + " 毫秒");

                        break;
                    }
                }
            }
        }

        return event;
    }

    /**
     * The client IP is written as an empty string, while null fields are dropped. A JSONException
     * is logged, and the keys written before it are still returned.
     */
    public String toJson() {
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("event_id", eventId);
            eventJson.put("event_time", eventTime);
            eventJson.put("client_ip", clientIp);
            eventJson.put("uid", uid);
            eventJson.put("dns_strategy", dnsStrategy);
            eventJson.put("app_name", appName);
            eventJson.put("app_version", appVersion);
            eventJson.put("sdk_version", sdkVersion);

            eventJson.put("total_cost", totalCost);

            // The array is always written, even when it is empty, so data_info is present in every
            // output that reaches this point.
            JSONArray dataInfoArray = new JSONArray();
            if (dnsInfos != null) {
                for (DnsInfo dnsInfo : dnsInfos) {
                    JSONObject dataJson = dnsInfo.toJson();
                    dataInfoArray.put(dataJson);
                }
            }

            eventJson.put("data_info", dataInfoArray);

        } catch (JSONException e) {
            if (Logger.debugEnabled) Logger.info(TAG, "event to Json exception!", e);
        }

        return eventJson.toString();
    }

    /**
     * Filled by BaseCollector.report from AppInfo just before serialization, like the app and
     * version setters below.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDnsStrategy(int dnsStrategy) {
        this.dnsStrategy = dnsStrategy;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    @Override
    public String toString() {
        return "Event{" +
                "event_id='" + eventId + '\'' +
                ", event_time='" + eventTime + '\'' +
                ", clientIp='" + clientIp + '\'' +
                ", uid='" + uid + '\'' +
                ", strategy=" + dnsStrategy +
                ", appName='" + appName + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", sdk_version='" + sdkVersion + '\'' +
                ", totalCost=" + totalCost +
                ", dnsInfos=" + dnsInfos +
                '}';
    }
}
