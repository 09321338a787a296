package com.vivo.mediacache.utils;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the storage helper of vivo's video proxy cache (not available).
 */
public final class StorageUtils {
    private StorageUtils() {
    }

    /** The folder for cached videos, in the app's cache directory. */
    public static File getVideoCacheDir(Context context) {
        return new File(context.getCacheDir(), "video-cache");
    }
}
