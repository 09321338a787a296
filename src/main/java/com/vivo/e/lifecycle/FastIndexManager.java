/*
 * Loads resource URLs, one per line, from the "reslist" file in the resource cache directory into
 * the shared ResourceIndex under the group "GROUP_MAIN". buildIndex does nothing while that group
 * exists, so the index is filled once until clear empties it and a later build reloads it. Both
 * methods are synchronized on the single instance, so a build and a clear never interleave.
 */
package com.vivo.e.lifecycle;

import com.vivo.webturbo.common.MimeTypeUtils;
import com.vivo.webturbo.common.ResourceIndex;
import com.vivo.webturbo.model.ResourceInfo;
import com.vivo.webturbo.util.IoUtils;
import com.vivo.webturbo.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * 快速索引管理器
 */

public class FastIndexManager {

    /**
     * Public and shared, so callers look up an entry by its URL in the same index that buildIndex
     * fills.
     */
    public final ResourceIndex index;

    public static FastIndexManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once across threads.
     */
    private static class InstanceHolder {
        static final FastIndexManager INSTANCE = new FastIndexManager();
    }

    {
        index = new ResourceIndex();
    }

    private FastIndexManager(){

    }

    public synchronized void buildIndex(final boolean exist){

        long start = System.currentTimeMillis();
        // The group only comes into being when at least one line is added. A missing or empty
        // reslist therefore leaves it absent, and the next call tries again.
        if (index.containsGroup("GROUP_MAIN")) {
            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.log("FastIndexManager", "资源索引文件已存在 无需更新");
            } else {
                Logger.log("FastIndexManager", "fast index exist " );
            }
            return;
        }

        BufferedReader reader = null;
        try {
            File cacheDir = WebTurboConfig.getInstance().resourceCache.getCacheDir();
            File indexListFile = new File(cacheDir, "reslist");
            if (indexListFile.exists()) {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(indexListFile)));
                String url;
                while ((url = reader.readLine()) != null) {
                    // When exist is true, each entry keeps only its URL, with null type and key.
                    // Otherwise the MIME type comes from the URL's extension and the cache key
                    // from the configured key generator.
                    if (exist){
                        index.addResource(url, "GROUP_MAIN", new ResourceInfo(url, null, null));
                    }else{
                        String type = MimeTypeUtils.getMimeType(url);
                        String key = WebTurboConfig.getInstance().keyGenerator.generateKey(url);
                        index.addResource(url, "GROUP_MAIN", new ResourceInfo(url, type, key));
                    }

                    if (WebTurboConfig.getInstance().isDebugEnabled()) {
                        Logger.log("FastIndexManager", "记录资源索引 " + url);
                    }
                }
            }
            long endBuild = System.currentTimeMillis();
            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.log("FastIndexManager", "资源索引记录完成 " + (endBuild-start));
            } else {
                Logger.log("FastIndexManager", "fast index build finish " + (endBuild-start));
            }
        } catch (Exception e) {
            // If a read fails partway, the lines read so far stay in the index, so the group
            // exists and later builds skip.
            Logger.error("FastIndexManager", e);
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    public synchronized void clear(){
        if (WebTurboConfig.getInstance().isDebugEnabled()) {
            Logger.log("FastIndexManager", "清空资源索引");
        }
        index.clear();
    }
}
