/*
 * Disk cache with no size or age limit that keeps every file directly in the directory
 * WebTurboConfig reports. That directory is read again on each call, so the file paths always
 * follow the current config.
 */
package com.vivo.webturbo.cache.disk;

import com.vivo.e.lifecycle.WebTurboConfig;
import com.vivo.webturbo.util.Logger;

import java.io.File;

/**
 * 无时间和大小限制的缓存
 */
public class NoLimitedDiskCache implements DiskCache {

    @Override
    public File getCacheDir() {
        return WebTurboConfig.getInstance().getDiskCacheDir();
    }

    @Override
    public File getCacheFile(String url) {
        // The key is used verbatim as the file name inside the cache directory.
        return new File(getCacheDir(), url);
    }

    @Override
    public void clear() {
        try {
            File dir = getCacheDir();
            if (dir.exists()) {
                // listFiles gives null when the path is not a readable directory, and in that case
                // nothing is deleted.
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file != null) {
                            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                                Logger.log("NoLimitedDiskCache", "资源缓存删除 " + file.getAbsolutePath());
                            }
                            // The result of delete is not checked. Entries it cannot remove, such
                            // as non-empty subdirectories, stay.
                            file.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("NoLimitedDiskCache", e);
        }
    }
}
