/*
 * Base activity that passes page and network events to callbacks from the jsbridge package.
 * onCreate registers a connectivity receiver and onDestroy unregisters it. onStop fires the
 * page-hide callback, and each connectivity broadcast fires the net-change callback. Each callback
 * gets the string its setter stored with it. The share getters return empty defaults that
 * subclasses override.
 */
package com.vivo.webviewsdk.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import com.vivo.webviewsdk.jsbridge.NetChangeCallback;
import com.vivo.webviewsdk.jsbridge.PageHideCallback;
import com.vivo.webviewsdk.jsbridge.PageShowCallback;

public class LifeCycleActivity extends BaseShareFragmentActivity {
    /**
     * Page-show callback and its argument, stored by setPageShowListener. They are protected so
     * subclasses can reach them directly, because this class itself does not invoke the callback.
     */
    protected PageShowCallback pageShowListener;
    protected String pageShowParam;
    /**
     * Each callback is paired with the string passed back to it when it fires. A null callback
     * means that event is ignored.
     */
    private PageHideCallback stopListener;
    private NetChangeCallback networkListener;
    private String stopParam;
    private String networkParam;

    private ConnectivityReceiver connectivityReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per creation; onDestroy relies on this, since it unregisters this same
        // receiver object.
        registerConnectivityReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Fires on every stop, including when the activity is only hidden behind another one, and
        // passes the string given to setStopListener.
        if (stopListener != null) {
            stopListener.onPageHide(stopParam);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerConnectivityReceiver in onCreate, so the activity's receiver does not
        // outlive it.
        unregisterReceiver(connectivityReceiver);
    }

    private void registerConnectivityReceiver() {
        connectivityReceiver =
                new ConnectivityReceiver();
        IntentFilter networkIntentFilter = new IntentFilter();
        networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, networkIntentFilter);
    }

    /**
     * An inner (non-static) class, so onReceive reads the activity's current networkListener and
     * networkParam when each broadcast arrives. A listener set after registration still gets later
     * broadcasts.
     */
    class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter holds only CONNECTIVITY_ACTION, so this check keeps any other action from
            // firing the callback.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (networkListener != null) {
                    networkListener.onNetChange(networkParam);
                }
            }
        }
    }

    public void setPageShowListener(PageShowCallback pageShowListener, String pageShowParam) {
        this.pageShowListener = pageShowListener;
        this.pageShowParam = pageShowParam;
    }

    /**
     * Setters replace any earlier callback and argument; passing a null callback turns that event
     * off.
     */
    public void setStopListener(PageHideCallback stopListener, String stopParam) {
        this.stopListener = stopListener;
        this.stopParam = stopParam;
    }

    public void setNetworkListener(NetChangeCallback networkListener, String networkParam) {
        this.networkListener = networkListener;
        this.networkParam = networkParam;
    }

    /**
     * Share hooks default to no URL, share type 0 and no title, image, description or view. The
     * web activities in this package override getShareType to return 1.
     */
    @Override
    public String getShareUrl() {
        return null;
    }

    @Override
    public int getShareType() {
        return 0;
    }

    @Override
    public String getShareTitle() {
        return null;
    }

    @Override
    public String getShareImageUrl() {
        return null;
    }

    @Override
    public String getShareDescription() {
        return null;
    }

    @Override
    public View getShareView() {
        return null;
    }

    @Override
    public void initViews() {

    }
}
