/*
 * A serializable holder for playback settings: the play URL, title, bookmark and ids, switches for
 * redirects, traffic stats, caching and proxy use, a preload mode, and tuning values for probing,
 * packet handling, frame counts, timeouts, volumes and proxy buffer sizes. Values go in and out
 * through getters and setters that store and return them unchanged, except that setPreloadMode
 * ignores modes outside 0 to 2 and setTimeout converts seconds to microseconds. The no-argument
 * and one-argument constructors chain through this(...) to the three-argument one, so the advanced
 * defaults assigned there are set whichever constructor is used.
 */
package com.vivo.playersdk.model;

import java.io.Serializable;

public class PlayerParams implements Serializable {

    /**
     * Keeping this UID fixed lets streams written by earlier builds of the class still
     * deserialize; changing it makes those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    //////////////////////////////////////////////////////////////////////////////////////
    // basic config
    //////////////////////////////////////////////////////////////////////////////////////

    // Play url
    private String playUrl;
    // content id
    private String contentId;
    // cache key
    private String cacheKey;
    // the traceId
    private String traceId;
    // video title
    private String title;
    // bookmark point if exist
    private int bookmarkPoint;

    //support url redirect, default false
    private boolean supportUrlRedirect = false;

    //turn on traffic stat, default false
    private boolean openTrafficStat = false;

    private boolean cacheMedia = false;

    private boolean disableProxy = false;

    private boolean useCustomLoadControl = false;

    /**
     * The three modes form the contiguous range 0 to 2 that setPreloadMode checks, so a new mode
     * above LONG_PERIOD would also need that check widened.
     */
    public static final int PRELOAD_MODE_SHORT_PERIOD = 0;
    public static final int PRELOAD_MODE_MEDIUM_PERIOD = 1;
    public static final int PRELOAD_MODE_LONG_PERIOD = 2;

    public static final int PRELOAD_MODE_DEFAULT = PRELOAD_MODE_LONG_PERIOD;

    /**
     * Starts at PRELOAD_MODE_DEFAULT, which is LONG_PERIOD (2), and only changes through
     * setPreloadMode with an in-range value.
     */
    private int preloadMode = PRELOAD_MODE_DEFAULT;

    /**
     * Every other constructor delegates here, so all of them get the advanced defaults below,
     * such as probe size, timeouts and volumes.
     */
    public PlayerParams(String videoPath, int bookmarkPoint, String title) {
        // Field initializers such as preloadMode, mCallerType and mUseProxyCache run before this
        // body, so the assignments here only fill fields that have no initializer.
        this.bookmarkPoint = bookmarkPoint;
        this.playUrl = videoPath;
        this.title = title;

        mProbeSize = 10240L;
        mAnalyzeDuration = 100L;

        mShouldFlushPackets = true;
        mShouldPacketBuffering = false;
        mFrameDropCount = 5;
        mFirstFrameLoadCount = 2;
        mAnalyzeFrameCount = 2;
        // Stored in microseconds to match setTimeout: 60000000 is 60 seconds × 1,000,000.
        mTimeout = 60000000L;
        mSkipLoopFilter = 0;

        mDisableVideo = false;
        mUseMediaCodec = false;

        // All three volumes start at the same -12.0f; each has its own setter, so changing one
        // leaves the other two at this default.
        mBaseVolume = -12.0f;
        mMeanVolume = -12.0f;
        mMaxVolume = -12.0f;

        mMoovLoc = 1;

        // Defaults to true, while mUseProxyCache starts false; the two flags are separate and are
        // read through different getters.
        mShouldStartProxyCache = true;

        // Copies the 8000 ms class constants into per-instance fields, so later setter calls
        // change only this instance.
        mConnectTimeOutMillis = DEFAULT_CONNECT_TIMEOUT_MILLIS;
        mReadTimeOutMillis = DEFAULT_READ_TIMEOUT_MILLIS;

        mIsPreload = false;
        mRunInWorkThread = false;

        mCheckSurfaceTexture = false;

        mClearSurfaceSwitch = -1;

        mMaxProxyBufferSizeBytes = -1;
        mMinProxyBufferSizeBytes = -1;
    }

    /**
     * Chains to this("", 0, ""), so playUrl and title are empty strings rather than null, while
     * contentId, cacheKey and traceId stay null.
     */
    public PlayerParams() {
        this("");
    }

    public PlayerParams(String videoPath) {
        // Title falls back to the play url and the bookmark to 0.
        this(videoPath, 0, videoPath);
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBookmarkPoint() {
        return bookmarkPoint;
    }

    public void setBookmarkPoint(int bookmarkPoint) {
        this.bookmarkPoint = bookmarkPoint;
    }

    public boolean isSupportUrlRedirect() {
        return supportUrlRedirect;
    }

    public void setSupportUrlRedirect(boolean supportUrlRedirect) {
        this.supportUrlRedirect = supportUrlRedirect;
    }

    public boolean isOpenTrafficStat() {
        return openTrafficStat;
    }

    public void setOpenTrafficStat(boolean openTrafficStat) {
        this.openTrafficStat = openTrafficStat;
    }

    public boolean isCacheMedia() {
        return cacheMedia;
    }

    public void setCacheMedia(boolean cacheMedia) {
        this.cacheMedia = cacheMedia;
    }

    public boolean isDisableProxy() {
        return disableProxy;
    }

    public void setDisableProxy(boolean disableProxy) {
        this.disableProxy = disableProxy;
    }

    public void setUseCustomLoadControl(boolean use) {
        useCustomLoadControl = use;
    }

    public boolean isUseCustomLoadControl() {
        return useCustomLoadControl;
    }

    /**
     * An out-of-range mode is ignored without error and keeps the previous value, e.g.
     * setPreloadMode(3) after construction leaves preloadMode at 2.
     */
    public void setPreloadMode(int mode) {
        if (mode >= PRELOAD_MODE_SHORT_PERIOD && mode <= PRELOAD_MODE_LONG_PERIOD) {
            preloadMode = mode;
        }
    }

    public int getPreloadMode() {
        return preloadMode;
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // advanced config
    //////////////////////////////////////////////////////////////////////////////////////

    public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8000;
    /**
     * Both timeouts default to 8000 milliseconds and are copied into mConnectTimeOutMillis and
     * mReadTimeOutMillis by the constructor.
     */
    public static final int DEFAULT_READ_TIMEOUT_MILLIS = 8000;

    private boolean mUseProxyCache = false;

    private boolean mReportEnable = false;

    /**
     * Set by its initializer to -1 rather than in the constructor, so it is -1 until setCallerType
     * is called.
     */
    private int mCallerType = -1;

    private long mProbeSize;
    private long mAnalyzeDuration;

    private boolean mShouldFlushPackets;
    private boolean mShouldPacketBuffering;
    private int mFrameDropCount;
    private int mFirstFrameLoadCount;
    private int mAnalyzeFrameCount;
    /**
     * Held in microseconds; setTimeout takes whole seconds and scales them, while getTimeout
     * returns the microsecond value.
     */
    private long mTimeout;
    private int mSkipLoopFilter;

    private boolean mDisableVideo;
    private boolean mUseMediaCodec;

    private float mBaseVolume;
    private float mMeanVolume;
    private float mMaxVolume;

    // default 1
    private int mMoovLoc;

    private boolean mShouldStartProxyCache;

    /**
     * Both are in milliseconds and are set only from the defaults in the constructor or through
     * their setters.
     */
    private int mConnectTimeOutMillis;
    private int mReadTimeOutMillis;

    private boolean mIsPreload;

    // whether run all process in working thread
    private boolean mRunInWorkThread;

    private boolean mCheckSurfaceTexture;

    private int mClearSurfaceSwitch;

    // proxy related param
    public long mMaxProxyBufferSizeBytes;
    /**
     * Both proxy buffer bounds are public, so callers can write them directly as well as through
     * setProxyBufferSizeBytes; the constructor sets each to -1.
     */
    public long mMinProxyBufferSizeBytes;

    public void setUseProxyCache(boolean use) {
        mUseProxyCache = use;
    }

    /**
     * Reads the flag written by setUseProxyCache, which is separate from mShouldStartProxyCache
     * behind shouldStartProxyCache.
     */
    public boolean useProxyCache() {
        return mUseProxyCache;
    }

    public void setMediaReportEnable(boolean enable) {
        mReportEnable = enable;
    }

    public boolean mediaReportEnable() {
        return mReportEnable;
    }

    public void setCallerType(int type) {
        mCallerType = type;
    }

    public int getCallerType() {
        return mCallerType;
    }

    public void setProbeSize(long size) {
        mProbeSize = size;
    }

    public long getProbeSize() {
        return mProbeSize;
    }

    public void setAnalyzeDuration(long analyzeDuration) {
        mAnalyzeDuration = analyzeDuration;
    }

    public long getAnalyzeDuration() {
        return mAnalyzeDuration;
    }

    public void setShouldFlushPackets(boolean shouldFlushPackets) {
        mShouldFlushPackets = shouldFlushPackets;
    }

    public boolean shouldFlushPackets() {
        return mShouldFlushPackets;
    }

    public void setShouldPacketBuffering(boolean shouldPacketBuffering) {
        mShouldPacketBuffering = shouldPacketBuffering;
    }

    public boolean shouldPacketBuffering() {
        return mShouldPacketBuffering;
    }

    public void setFrameDropCount(int frameDropCount) {
        mFrameDropCount = frameDropCount;
    }

    public int frameDropCount() {
        return mFrameDropCount;
    }

    public void setFirstFrameLoadCount(int firstFrameLoadCount) {
        mFirstFrameLoadCount = firstFrameLoadCount;
    }

    public int firstFrameLoadCount() {
        return mFirstFrameLoadCount;
    }

    public void setAnalyzeFrameCount(int frameCount) {
        mAnalyzeFrameCount = frameCount;
    }

    public int getAnalyzeFrameCount() {
        return mAnalyzeFrameCount;
    }

    public void setSkipLoopFilter(int skipLoopFilter) {
        mSkipLoopFilter = skipLoopFilter;
    }

    public int getSkipLoopFilter() {
        return mSkipLoopFilter;
    }

    public void setDisableVideo(boolean disableVideo) {
        mDisableVideo = disableVideo;
    }

    public boolean getDisableVideo() {
        return mDisableVideo;
    }

    public void setUseMediaCodec(boolean useMediaCodec) {
        mUseMediaCodec = useMediaCodec;
    }

    public boolean useMediaCodec() {
        return mUseMediaCodec;
    }

    // timeout given in seconds, stored in microseconds
    public void setTimeout(int timeout) {
        // timeout * 1000 is computed as an int before the multiplication by 1000L widens it to
        // long, e.g. 60 becomes 60000 and then 60,000,000; inputs above 2,147,483 seconds no
        // longer fit the first int product.
        mTimeout = timeout * 1000 * 1000l;
    }

    public long getTimeout() {
        return mTimeout;
    }

    public void setMeanAudioVolume(float meanAudioVolume) {
        mMeanVolume = meanAudioVolume;
    }

    public float getMeanAudioVolume() {
        return mMeanVolume;
    }

    public void setMaxAudioVolume(float maxAudioVolume) {
        mMaxVolume = maxAudioVolume;
    }

    public float getMaxAudioVolume() {
        return mMaxVolume;
    }

    public void setBaseAudioVolume(float baseAudioVolume) {
        mBaseVolume = baseAudioVolume;
    }

    public float getBaseAudioVolume() {
        return mBaseVolume;
    }

    public void setMoovLoc(int loc) {
        mMoovLoc = loc;
    }

    public int getMoovLoc() {
        return mMoovLoc;
    }

    public boolean shouldStartProxyCache() {
        return mShouldStartProxyCache;
    }

    /**
     * Pairs with shouldStartProxyCache, which returns the same field despite the different name.
     */
    public void setStartProxyCache(boolean shouldStartProxyCache) {
        mShouldStartProxyCache = shouldStartProxyCache;
    }

    public void setConnectTimeoutMillis(int millis) {
        mConnectTimeOutMillis = millis;
    }

    public int getConnectTimeOutMillis() {
        return mConnectTimeOutMillis;
    }

    public void setReadTimeoutMillis(int millis) {
        mReadTimeOutMillis = millis;
    }

    public int getReadTimeOutMillis() {
        return mReadTimeOutMillis;
    }

    public void setIsPreload(boolean isPreload) {
        mIsPreload = isPreload;
    }

    public boolean isPreload() {
        return mIsPreload;
    }

    public void setRunInWorkThread(boolean run) {
        mRunInWorkThread = run;
    }

    public boolean runInWorkThread() {
        return mRunInWorkThread;
    }

    public void setCheckSurfaceTexture(boolean check) {
        mCheckSurfaceTexture = check;
    }

    public boolean checkSurfaceTexture() {
        return mCheckSurfaceTexture;
    }

    public void setClearSurfaceSwitch(int value) {
        mClearSurfaceSwitch = value;
    }

    public int getClearSurfaceSwitch() {
        return mClearSurfaceSwitch;
    }

    /**
     * Takes min before max, the reverse of the field declaration order; both are stored exactly as
     * passed, so swapped arguments at a call site swap the bounds.
     */
    public void setProxyBufferSizeBytes(long min, long max) {
        mMinProxyBufferSizeBytes = min;
        mMaxProxyBufferSizeBytes = max;
    }

    public long getMaxProxyBufferSizeBytes() {
        return mMaxProxyBufferSizeBytes;
    }

    public long getMinProxyBufferSizeBytes() {
        return mMinProxyBufferSizeBytes;
    }
}
