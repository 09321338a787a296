package com.vivo.v5.webkit;

import android.content.ContentResolver;
import android.graphics.Bitmap;

import com.vivo.v5.interfaces.IWebIconDatabase;
import com.vivo.v5.system.WebIconDatabaseSystem;

/**
 * Stores icons for web sites.
 * This class is a singleton that can be acquired by calling {@link #getInstance()}
 */

public class WebIconDatabase {

    /**
     * Interface for a listener to find out when the icon for a url has been received.
     */
    public interface IconListener {
     /**
     * Notify the listener that the icon has been found.
     * @param url The URL of the requested icon.
     * @param icon The icon.
     */
        void onReceivedIcon(String url, Bitmap icon);
    }

    /**
     * Return a reference to the single WebIconDatabase instance.
     */
    public static WebIconDatabase getInstance() {
        // Lazily created singleton. The public constructor below also overwrites the static
        // backend every time it runs, including for instances made outside this method.
        if (sWebIconDatabase == null) {
            sWebIconDatabase = new WebIconDatabase();
        }
        return sWebIconDatabase;
    }

    /**
     * Open the icon database.
     * @param path A directory to store the database files.
     */
    public void open(String path) {
        // When V5Loader.useV5() is true, calls go to the static backend after resetIfNeed, and are
        // silently dropped if it is still null. Otherwise they go straight to the
        // WebIconDatabaseSystem singleton and ignore sVivoWebIconDatabase.
        if (V5Loader.useV5()) {
            resetIfNeed();
            if (sVivoWebIconDatabase != null) {
                sVivoWebIconDatabase.open(path);
            }
        } else {
            WebIconDatabaseSystem.getInstance().open(path);
        }
    }

    /**
     * Close the icon database.
     */
    public void close() {
        if (V5Loader.useV5()) {
            resetIfNeed();
            if (sVivoWebIconDatabase != null) {
                sVivoWebIconDatabase.close();
            }
        } else {
            WebIconDatabaseSystem.getInstance().close();
        }
    }

    /**
     * Remove all the known icons from the database.
     */
    public void removeAllIcons() {
        if (V5Loader.useV5()) {
            resetIfNeed();
            if (sVivoWebIconDatabase != null) {
                sVivoWebIconDatabase.removeAllIcons();
            }
        } else {
            WebIconDatabaseSystem.getInstance().removeAllIcons();
        }
    }

    /**
     * Request the icon for a particular page. The listener is notified once
     * the icon is available.
     * @param url The url of the page whose icon is required
     * @param listener The {@link IconListener} for retrieving the icon.
     */
    public void requestIconForPageUrl(String url, final IconListener listener) {
        // Adapts the public listener to the IWebIconDatabase.IconListener type the backends take.
        // A null listener is accepted, and the received icon is then discarded.
        IWebIconDatabase.IconListener iconListener = new IWebIconDatabase.IconListener() {
            public void onReceivedIcon(String url, Bitmap icon) {
                if(listener != null){
                    listener.onReceivedIcon(url, icon);
                }
            }
        };
        if (V5Loader.useV5()) {
            resetIfNeed();
            if (sVivoWebIconDatabase != null) {
                // If no backend is available, the request is dropped and the listener is never
                // called.
                sVivoWebIconDatabase.requestIconForPageUrl(url, iconListener);
            }
        } else {
            WebIconDatabaseSystem.getInstance().requestIconForPageUrl(url,iconListener);
        }
    }

    /**
     * Request the icon for a page and place it in the database.
     * @param cr {@link ContentResolver} needed for updating the database.
     * @param url The url whose icon will be returned.
     * @param listener The {@link IconListener} for retrieving the icon.
     */
    public void bulkRequestIconForPageUrl(ContentResolver cr, String url,
            final IconListener listener) {
        IWebIconDatabase.IconListener iconListener = new IWebIconDatabase.IconListener() {
            public void onReceivedIcon(String url, Bitmap icon) {
                if (listener != null) {
                    listener.onReceivedIcon(url, icon);
                }
            }
        };
        if (V5Loader.useV5()) {
            resetIfNeed();
            if (sVivoWebIconDatabase != null) {
                sVivoWebIconDatabase.bulkRequestIconForPageUrl(cr, url, iconListener);
            }
        } else {
            WebIconDatabaseSystem.getInstance().bulkRequestIconForPageUrl(cr, url, iconListener);
        }
    }

    /**
     * Retain the icon for the specified page.
     * @param url The page's url.
     */
    public void retainIconForPageUrl(String url) {
        if (V5Loader.useV5()) {
            resetIfNeed();
            if (sVivoWebIconDatabase != null) {
                sVivoWebIconDatabase.retainIconForPageUrl(url);
            }
        } else {
            WebIconDatabaseSystem.getInstance().retainIconForPageUrl(url);
        }
    }

    /**
     * Release the icon retained for the specified page.
     * @param url The page's url.
     */
    public void releaseIconForPageUrl(String url) {
        if (V5Loader.useV5()) {
            resetIfNeed();
            if (sVivoWebIconDatabase != null) {
                sVivoWebIconDatabase.releaseIconForPageUrl(url);
            }
        } else {
            WebIconDatabaseSystem.getInstance().releaseIconForPageUrl(url);
        }
    }

    /**
     * Asks AdapterLoader again when there is no backend, or when the held one is a
     * WebIconDatabaseSystem. On the V5 path that kind is never kept, and each call retries until
     * AdapterLoader returns something else.
     */
    private void resetIfNeed() {
        if (sVivoWebIconDatabase == null
                || WebIconDatabaseSystem.class.isInstance(sVivoWebIconDatabase)) {
            sVivoWebIconDatabase = AdapterLoader.getWebIconDatabase();
        }
    }

    /**
     * Replaces the shared static backend, so every construction affects all instances.
     */
    public WebIconDatabase() {
        sVivoWebIconDatabase = AdapterLoader.getWebIconDatabase();
    }

    // Underlying icon database implementation
    private static IWebIconDatabase sVivoWebIconDatabase = null;

    /**
     * Only caches the singleton; the backend used by every method is the static
     * sVivoWebIconDatabase.
     */
    private static WebIconDatabase sWebIconDatabase = null;
}
