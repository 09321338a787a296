/*
 * Exposes the platform WebViewDatabase through IWebViewDatabase: getInstance builds or reuses one
 * wrapper, whose constructor stores the platform database in a static field that each has/clear
 * method delegates to.
 */
package com.vivo.v5.system;

import android.content.Context;
import android.webkit.WebViewDatabase;

import com.vivo.v5.interfaces.IWebViewDatabase;

public class WebViewDatabaseWrapper implements IWebViewDatabase {

    /**
     * Shared by all instances and reassigned by each construction, so it follows the most recently
     * built wrapper.
     */
    private static WebViewDatabase database;

    private static WebViewDatabaseWrapper instance;

    private Context context;

    private WebViewDatabaseWrapper(Context context) {
        if (context != null) {
            // Keeps the application context so the singleton does not hold the caller's context; a
            // null argument leaves the field null.
            this.context = context.getApplicationContext();
        }
        database = WebViewDatabase.getInstance(this.context);
    }

    public static WebViewDatabaseWrapper getInstance(Context context) {
        // A wrapper whose context stayed null is rebuilt on the next call, so passing a real
        // context later replaces it.
        if (instance == null || instance.context == null) {
            instance = new WebViewDatabaseWrapper(context);
        }
        return instance;
    }

    @Override
    public boolean hasUsernamePassword() {
        return database.hasUsernamePassword();
    }

    @Override
    public void clearUsernamePassword() {
        database.clearUsernamePassword();
    }

    @Override
    public boolean hasHttpAuthUsernamePassword() {
        return database.hasHttpAuthUsernamePassword();
    }

    @Override
    public void clearHttpAuthUsernamePassword() {
        database.clearHttpAuthUsernamePassword();
    }

    @Override
    public boolean hasFormData() {
        return database.hasFormData();
    }

    @Override
    public void clearFormData() {
        database.clearFormData();
    }
}
