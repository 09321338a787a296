/*
 * Fragment-capable base activity that either shows a custom title bar with a back button or draws
 * edge to edge, chosen by noTitleBar at onCreate. onCreate applies the theme and window features
 * around the subclass's initLayout, then registers a receiver that maps the home-key broadcast to
 * onHomeKeyPressed after getHomeDelay milliseconds on the main looper. onDestroy unregisters the
 * receiver and removes pending delayed callbacks. getTitleView exposes the title bar to subclasses
 * once created.
 */
package com.vivo.webviewsdk.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.vivo.common.BbkTitleView;
import com.vivo.webviewsdk.ResourceIds;

public abstract class BaseFragmentActivity extends LifeCycleActivity {

    private BbkTitleView titleView = null;
    /**
     * Consumed in onCreate, so it must be set, directly or via setNoTitleBar, before
     * super.onCreate is called.
     */
    protected boolean noTitleBar = false;
    /**
     * Runs delayed home callbacks on the UI thread; its queue is emptied in onDestroy.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and requestWindowFeature have to precede super.onCreate and initLayout, because
        // window features can only be requested before content is set.
        if (!noTitleBar) {
            setTheme(ResourceIds.StyleRes.Theme_vivo_hasTitlebar);
        } else {
            setTheme(ResourceIds.StyleRes.Theme_vivo_noTitlebar);
        }
        boolean windowFlag = false;
        if (!noTitleBar) {
            // The returned flag decides whether the custom title layout is installed after
            // initLayout.
            windowFlag = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        }
        super.onCreate(savedInstanceState);
        if (!noTitleBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setBackgroundDrawableResource(50462727);
        }
        initLayout();
        if (noTitleBar) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                setTransparentStatusBar(this);
            } else {
                // Below Android R the window is only allowed to extend past screen limits instead
                // of getting transparent bars.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        } else {
            if (windowFlag) {
                // Set after initLayout and only when the custom-title feature was granted.
                getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, ResourceIds.LayoutRes.webview_sdk_set_titlebar);
            }
        }
        registerHomeReceiver();
        if (!noTitleBar) {
            // The view comes from the custom title layout; its back button finishes the activity.
            titleView = findViewById(ResourceIds.IdRes.set_titlebar);
            titleView.setLeftButtonIcon(BbkTitleView.TITLE_BTN_BACK);
            titleView.showLeftButton();
            titleView.setLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Returns null before onCreate has run and whenever the activity was created without a title
     * bar.
     */
    public BbkTitleView getTitleView(){
        return titleView;
    }

    /**
     * Delay in milliseconds before onHomeKeyPressed; a value of 0 or less calls it immediately. It
     * is read twice per broadcast, so keep it constant.
     */
    protected int getHomeDelay() {
        return 350;
    }

    protected abstract void onHomeKeyPressed();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterHomeReceiver();
        // Prevents a queued onHomeKeyPressed from running after destruction.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the "homekey" reason of this broadcast triggers the callback; other or missing
            // reasons are ignored.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null && reason.equals("homekey")) {
                    if (getHomeDelay() > 0) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onHomeKeyPressed();
                            }
                        }, getHomeDelay());
                    } else {
                        onHomeKeyPressed();
                    }
                }
            }
        }
    };

    public abstract void initLayout();

    /**
     * Has an effect only when called before super.onCreate, where the flag is read.
     */
    protected void setNoTitleBar(boolean noTitleBar) {
        this.noTitleBar = noTitleBar;
    }

    private void registerHomeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, filter);
    }

    private void unregisterHomeReceiver() {
        unregisterReceiver(homeKeyReceiver);
    }

    /**
     * The current status bar colour decides the icon style: a light one adds LIGHT_STATUS_BAR so
     * icons turn dark. Both bars are then made transparent while content lays out behind them. A
     * null activity is ignored.
     */
    public void setTransparentStatusBar(Activity activity) {
        if (activity == null) return;

        int statusColor = activity.getWindow().getStatusBarColor();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int option = activity.getWindow().getDecorView().getSystemUiVisibility();
        if (isLightColor(statusColor)) {
            option = option
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            option = option
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(option);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        activity.getWindow().setNavigationBarColor(Color.TRANSPARENT);
    }

    public boolean isLightColor(int color) {
        // A mid grey of 200 in each channel scores 200 and counts as light; pure red scores 76
        // (0.3 × 255 = 76.5, truncated) and does not.
        return getLuminance(color) >= 180;
    }

    public int getLuminance(int color) {
        // The weights sum to 1, keeping the result in 0 to 255; alpha is ignored and the fraction
        // truncated.
        return (int) (Color.red(color) * 0.3 + Color.green(color) * 0.59 + Color.blue(color) * 0.11);
    }
}
