package com.vivo.upgradelibrary.common.upgrademode.download;

/**
 * Stand-in for the package download of vivo's upgrade library (not available): the upgrade server is not here, so no download runs and there is none to stop.
 */
public final class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void stopDownload() {
    }
}
