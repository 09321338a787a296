/*
 * Maps cache keys to files under one root directory, which clear empties.
 */
package com.vivo.webturbo.cache.disk;

import java.io.File;

/**
 * 磁盘缓存抽象接口
 */
public interface DiskCache {

    /**
     * 返回磁盘缓存的根目录
     */
    File getCacheDir();
    File getCacheFile(String key);
    void clear();
}
