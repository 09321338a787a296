/*
 * Runnable that reads a whole file and stores its bytes in the configured memory cache under the
 * given key. A null file, an empty key, or a null or empty read leaves the cache untouched. Read
 * errors are logged, not thrown.
 */
package com.vivo.webturbo.cache.memory;

import android.text.TextUtils;

import com.vivo.e.lifecycle.WebTurboConfig;
import com.vivo.webturbo.util.IoUtils;
import com.vivo.webturbo.util.Logger;

import java.io.File;

/**
 * 用于延迟加载一个文件放入内存缓存
 */
public class MemoryCacheTask implements Runnable{

    private File file = null;
    private String key = null;

    public MemoryCacheTask(File file, String key) {
        this.file = file;
        this.key = key;
    }

    @Override
    public void run() {
        if (file == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }

        try {
            byte[] data = IoUtils.readBytes(file);
            // Skipping empty reads keeps zero-length entries out of the cache.
            if (data != null && data.length>0) {
                WebTurboConfig.getInstance().cacheEngine.put(key, data);
            }
        } catch (Exception e) {
            Logger.error("MemoryCacheTask", e);
        }
    }
}
