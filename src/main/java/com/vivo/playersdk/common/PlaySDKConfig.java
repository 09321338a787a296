/*
 * Holds process-wide player settings in a lazily created singleton. init must run before the
 * context, user agent and player type config are read, since until then they are null. The
 * remaining flags are plain setters and getters with defaults set in the fields, and debug logging
 * is forwarded to LogEx.
 */
package com.vivo.playersdk.common;

import android.content.Context;

import com.google.android.exoplayer2.util.Util;

public class PlaySDKConfig {
    private Context mContext;

    private boolean mShouldReusePlayer;

    private String mUserAgent;

    private int mRedirectTimeOut = 3000;

    private boolean mForceUseSurfaceView = false;

    private PlayerTypeConfig mPlayerTypeConfig;

    private boolean mRunInWorkThread = false;

    private boolean mCheckSurfaceTexture = false;

    private boolean mUseCustomLoadControl = false;

    private boolean mUseBlockingProxy = false;

    private boolean mShouldClearSurface = true;

    /**
     * Volatile so the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile PlaySDKConfig mPlayerSDKConfig;

    /**
     * Zero-length array used only as the monitor for creating the instance.
     */
    private static byte[] LOCK = new byte[0];

    private static final String TAG = "PlaySDKConfig";

    private PlaySDKConfig() {}

    /**
     * Checks once without the lock as the fast path and again inside it, so two racing threads
     * create only one instance.
     */
    public static PlaySDKConfig getInstance() {
        if (mPlayerSDKConfig == null) {
            synchronized (LOCK) {
                if (mPlayerSDKConfig == null) {
                    mPlayerSDKConfig = new PlaySDKConfig();
                }
            }
        }
        return mPlayerSDKConfig;
    }

    public void init(Context context) {
        init(context, new PlayerTypeConfig());
    }

    public void init(Context context, PlayerTypeConfig playerTypeConfig) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // retained.
        mContext = context.getApplicationContext();
        mPlayerTypeConfig = playerTypeConfig;
        // Receives the caller's original context, not the stored application context.
        SdkInitializer.initialize(context);
        // A null config throws here. When ExoPlayer is disabled the user agent is left unchanged,
        // which is null on a first init.
        if (mPlayerTypeConfig.exoEnable) {
            mUserAgent = Util.getUserAgent(context, "PlaySDK");
            LogEx.i(TAG, "user agent:" + mUserAgent);
        }
    }

    /**
     * Defaults enable ExoPlayer and disable ijk; init(Context) uses these.
     */
    public static class PlayerTypeConfig {
        public boolean exoEnable = true;
        public boolean ijkEnable = false;
    }

    public Context getContext() {
        return mContext;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public int getRedirectTimeOut() {
        return mRedirectTimeOut;
    }

    public void setRedirectTimeOut(int mRedirectTimeOut) {
        this.mRedirectTimeOut = mRedirectTimeOut;
    }

    public boolean isForceUseSurfaceView() {
        return mForceUseSurfaceView;
    }

    public void setReusePlayer(boolean isReuse) {
        mShouldReusePlayer = isReuse;
    }

    public boolean shouldReusePlayer() {
        return mShouldReusePlayer;
    }

    public void setForceUseSurfaceView(boolean mForceUseSurfaceView) {
        this.mForceUseSurfaceView = mForceUseSurfaceView;
    }

    public void setUseCustomLoadControl(boolean useCustomLoadControl) {
        mUseCustomLoadControl = useCustomLoadControl;
    }

    public boolean useCustomLoadControl() {
        return mUseCustomLoadControl;
    }

    @Deprecated
    public void setUseBlockingProxy(boolean use) {
        mUseBlockingProxy = use;
    }

    @Deprecated
    public boolean useBlockingProxy() {
        return mUseBlockingProxy;
    }

    public void setShouldClearSurface(boolean shouldClearSurface) {
        mShouldClearSurface = shouldClearSurface;
    }

    public boolean shouldClearSurface() {
        return mShouldClearSurface;
    }

    public PlayerTypeConfig getPlayerTypeConfig() {
        return mPlayerTypeConfig;
    }

    public void setDebugLogEnabled(boolean enabled) {
        LogEx.setDebugLogEnabled(enabled);
    }
}
