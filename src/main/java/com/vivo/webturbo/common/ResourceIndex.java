/*
 * Keeps two concurrent maps: key to resource info, and group to its own key-to-info map.
 * addResource writes both maps, getResource reads only the flat one, and containsGroup reads only
 * the grouped one. When a key is added under two groups, the flat map keeps the latest info for
 * it.
 */
package com.vivo.webturbo.common;

import com.vivo.webturbo.model.ResourceInfo;

import java.util.concurrent.ConcurrentHashMap;

public class ResourceIndex {

    private final ConcurrentHashMap<String, ResourceInfo> keyToResource;
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, ResourceInfo>> groupToResources;

    {
        keyToResource = new ConcurrentHashMap<>();
        groupToResources = new ConcurrentHashMap<>();
    }

    public void addResource(String key, String group, ResourceInfo resource) {
        keyToResource.put(key, resource);
        ConcurrentHashMap<String, ResourceInfo> groupResource = groupToResources.get(group);
        if (null == groupResource) {
            groupResource = new ConcurrentHashMap<>();
            // putIfAbsent lets two threads adding the first resource of a group agree on one inner
            // map. The loser drops its new map and uses the winner's.
            ConcurrentHashMap<String, ResourceInfo> existing = groupToResources.putIfAbsent(group, groupResource);
            if (null != existing) {
                groupResource = existing;
            }
        }
        groupResource.put(key, resource);
    }

    public ResourceInfo getResource(String key) {
        return keyToResource.get(key);
    }

    /**
     * A group counts as present once any resource has been added to it, until clear.
     */
    public boolean containsGroup(String group) {
        return (groupToResources.get(group) != null);
    }

    public void clear() {
        keyToResource.clear();
        groupToResources.clear();
    }
}
