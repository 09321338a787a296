/*
 * Reads device properties once through the hidden android.os.SystemProperties class and caches
 * them in one lazily created instance. The constructor resolves region from two properties with
 * fallbacks, derives the overseas flag, and overrides region for builds that are not overseas.
 * Only the overseas flag is exposed by a getter.
 */
package com.evmerel.account.base.util;

import com.vivo.util.LogUtils;

import java.lang.reflect.Method;

public class AccountSystemProperties {
    private String region;
    private boolean overseas;
    private String series;

    private volatile static AccountSystemProperties instance;

    public static AccountSystemProperties getInstance() {
        if (instance == null) {
            synchronized (AccountSystemProperties.class) {
                if (instance == null) {
                    instance = new AccountSystemProperties();
                }
            }
        }
        return instance;
    }

    /**
     * Region fallback trace: if neither region property is set, region becomes SG. Then, if the
     * overseas property is not exactly yes (it defaults to no), region is forced to CN. So only
     * overseas builds keep a region taken from a property or SG.
     */
    private AccountSystemProperties() {
        this.region = getSystemProperty("ro.product.country.region", "N");
        if ("N".equals(region)) {
            region = getSystemProperty("ro.product.customize.bbk", "N");
        }
        if ("N".equals(region)) {
            region = "SG";
        }
        overseas = "yes".equals(getSystemProperty("ro.vivo.product.overseas", "no"));
        if (!overseas) {
            region = "CN";
        }

        series = getSystemProperty("ro.vivo.product.series", "");
    }

    public boolean isOverseas() {
        return overseas;
    }

    /**
     * Returns defValue when reflection fails or the value read is null or empty.
     */
    public static String getSystemProperty(String property, String defValue) {
        String value = null;
        try {
            Class sysProp = Class.forName("android.os.SystemProperties");
            Method get = sysProp.getMethod("get", String.class);
            value = (String) get.invoke(null, property);
        } catch (Exception e) {
            LogUtils.error("AccountSystemProperties", "", e);
        }
        if (value != null && value.length() != 0) {
            return value;
        }
        return defValue;
    }
}
