/*
 * Config for one cacheable resource: name, domain, URL path, version range, match mode and rule
 * groups. isValid checks only the fields the chosen match mode needs. The cache version never
 * reads below 3.
 */
package com.vivo.webturbo.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ResourceConfig {

    public String name = "";
    public String domain = "";
    public String urlPath = "";
    public int minVersion = -1;
    public int maxVersion = -1;
    public int matchMode = -1;
    public List<RuleGroup> rules = new ArrayList<>();

    private int cacheVersion = 0;

    public int getCacheVersion(){
        // A stored value of 0 or 1 reads back as 3. setCacheVersion(1) stores 3, and
        // setCacheVersion(5) stores 5.
        if (cacheVersion < 3){
            cacheVersion = 3;
        }
        return cacheVersion;
    }

    public void setCacheVersion(int cacheVersion) {
        this.cacheVersion = cacheVersion < 3 ? 3 : cacheVersion;
    }

    public static class RuleGroup {
        public String name = "";
        public int priority = -1;
        public List<RuleItem> items = new ArrayList<>();

        public static class RuleItem{
            public String key = "";
            public String value = "";
            public int weight = -1;
            public boolean enabled = true;
        }
    }

    public boolean isValid(){
        // The value -1 marks an unset version. Mode 1 needs a name, a domain, a path and both
        // versions. Modes 2 and 0 need only a path and minVersion, and any other mode is invalid.
        if (matchMode == 1) {
            return !TextUtils.isEmpty(name)
                    && !TextUtils.isEmpty(domain)
                    && !TextUtils.isEmpty(urlPath)
                    && minVersion != -1
                    && maxVersion != -1;
        }else if (matchMode == 2) {
            return !TextUtils.isEmpty(urlPath)
                    && minVersion != -1;
        }else if (matchMode == 0) {
            return !TextUtils.isEmpty(urlPath)
                    && minVersion != -1;
        }
        return false;
    }
}
