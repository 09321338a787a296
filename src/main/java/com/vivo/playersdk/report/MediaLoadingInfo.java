/*
 * Tracks rebuffering, seeking and codec exceptions for one playback and keeps two logs: a
 * comma-separated timeline of buffer and seek events and a JSON object of one-off events.
 * onBufferingStart/End and onSeekTo/onSeekComplete pair up through stored start times to count
 * events and sum their durations, but counting begins only once onInfo has seen the first-frame
 * event. resetMediaLoadingInfo returns every counter, both logs and that first-frame gate to the
 * initial state.
 */
package com.vivo.playersdk.report;

import org.json.JSONObject;

public class MediaLoadingInfo {

    public static final String TAG = "MediaLoadingInfo";

    // intervals in ms
    private int mLoadingCount = 0;
    private int mLoadingInterval = 0;
    private int mSeekCount = 0;
    private int mSeekInterval = 0;
    private int mCodecExceptionCount = 0;
    /**
     * Created lazily by addBufferInfo; null means nothing logged yet, and getBufferInfo then
     * returns an empty string.
     */
    private StringBuilder mBufferInfo = null;
    private JSONObject mExtraInfo = null;

    /**
     * Gate for the counters: buffering and seeks before the first frame are only written to the
     * timeline, not counted.
     */
    private boolean mHasFirstFrame = false;

    private long mLoadStartTime = 0;
    private long mSeekStartTime = 0;

    //BufferInfo Key
    public static final String BUFFER_START = "buffer_start";
    public static final String BUFFER_END = "buffer_end";
    public static final String SEEK_TO = "seek_to";
    public static final String SEEK_COMPLETE = "seek_complete";
    public static final String REPLAY = "replay";

    //ExtraInfo Key
    public static final String FIRST_FRAME = "first_frame";
    public static final String ERROR = "error";

    public void setLoadingCount(int pLoadingCount) {
        mLoadingCount = pLoadingCount;
    }

    public void setLoadingInterval(int pLoadingInterval) {
        mLoadingInterval = pLoadingInterval;
    }

    public int loadingCount() {
        return mLoadingCount;
    }

    public int loadingInterval() {
        return mLoadingInterval;
    }

    public void setSeekCount(int pSeekCount) {
        mSeekCount = pSeekCount;
    }

    public int seekCount() {
        return mSeekCount;
    }

    public void setSeekInterval(int pSeekInterval) {
        mSeekInterval = pSeekInterval;
    }

    public int seekInterval() {
        return mSeekInterval;
    }

    public void setCodecExceptionCount(int pCodeExceptionCount) {
        mCodecExceptionCount = pCodeExceptionCount;
    }

    public int codecExceptionCount() {
        return mCodecExceptionCount;
    }

    public void onBufferingStart() {
        addBufferInfo(BUFFER_START);
        if (!mHasFirstFrame) {
            return;
        }
        // The count is incremented up front and rolled back in onBufferingEnd if the measured
        // duration turns out to be zero.
        setLoadingCount(loadingCount() + 1);
        mLoadStartTime = System.currentTimeMillis();
    }

    public void onBufferingEnd() {
        addBufferInfo(BUFFER_END);
        if (!mHasFirstFrame) {
            return;
        }
        // A zero start time means no counted buffering is open, e.g. buffering began before the
        // first frame, so there is nothing to close.
        if (mLoadStartTime == 0) {
            return;
        }
        long bufferEndTime = System.currentTimeMillis();
        // Example: start at 1000 and end at 1250 adds 250 to the interval; an end at or before
        // 1000 gives 0 and undoes the count added in onBufferingStart. The long difference is cast
        // to int.
        int loadInterval = bufferEndTime > mLoadStartTime ? (int)(bufferEndTime - mLoadStartTime) : 0;
        if (loadInterval == 0) {
            setLoadingCount(loadingCount() - 1);
        } else {
            setLoadingInterval(loadingInterval() + loadInterval);
        }
        mLoadStartTime = 0;
    }

    public void onSeekTo() {
        addBufferInfo(SEEK_TO);
        if (!mHasFirstFrame) {
            return;
        }
        setSeekCount(seekCount() + 1);
        mSeekStartTime = System.currentTimeMillis();
    }

    public void onReplay() {
        addBufferInfo(REPLAY);
    }

    public void onSeekComplete() {
        addBufferInfo(SEEK_COMPLETE);
        // No first-frame check is needed here: mSeekStartTime is only nonzero after onSeekTo ran
        // past the first frame. Durations are measured and rolled back as in onBufferingEnd.
        if (mSeekStartTime == 0) {
            return;
        }
        long seekEndTime = System.currentTimeMillis();
        int seekInterval = seekEndTime > mSeekStartTime ? (int)(seekEndTime - mSeekStartTime) : 0;
        if (seekInterval == 0) {
            setSeekCount(seekCount() - 1);
        } else {
            setSeekInterval(seekInterval() + seekInterval);
        }
        mSeekStartTime = 0;
    }

    public void onCodecException() {
        setCodecExceptionCount(codecExceptionCount() + 1);
    }

    public void onInfo(int pInfoType, int pInfoExtra, long time) {
        // 1002: first frame rendered
        if (pInfoType == 1002 && !mHasFirstFrame) {
            // Only the first 1002 after reset is recorded; later ones are ignored until
            // resetMediaLoadingInfo clears the gate.
            mHasFirstFrame = true;
            addExtraInfo(FIRST_FRAME, String.valueOf(time));
        }
    }

    public void onError() {
        // Each call overwrites the previous error timestamp, since JSONObject.put replaces the
        // value of an existing key.
        addExtraInfo(ERROR, String.valueOf(System.currentTimeMillis()));
    }

    public void addBufferInfo(String Event) {
        if (mBufferInfo == null) {
            mBufferInfo = new StringBuilder();
        }
        if (mBufferInfo.length() > 0) {
            mBufferInfo.append(",");
        }
        // Entries read like buffer_start:1000,buffer_end:1250, one per call in call order, stamped
        // when logged.
        mBufferInfo.append(Event + ":" + System.currentTimeMillis());
    }

    public String getBufferInfo() {
        if (mBufferInfo != null) {
            return mBufferInfo.toString();
        }
        return "";
    }

    public void addExtraInfo(String key, String value) {
        if (mExtraInfo == null) {
            mExtraInfo = new JSONObject();
        }
        // A failing put is swallowed, leaving the key absent.
        try {
            mExtraInfo.put(key, value);
        } catch (Exception e) {
        }
    }

    private boolean hasExtraInfo(String info) {
        return mExtraInfo != null && mExtraInfo.has(info);
    }

    public String getExtraInfo() {
        if (mExtraInfo != null) {
            return mExtraInfo.toString();
        }
        return "";
    }

    public void resetMediaLoadingInfo() {
        mLoadingCount = 0;
        mLoadingInterval = 0;
        mSeekCount = 0;
        mSeekInterval = 0;
        mCodecExceptionCount = 0;
        mBufferInfo = null;
        mExtraInfo = null;

        mLoadStartTime = 0;
        mSeekStartTime = 0;

        mHasFirstFrame = false;
    }
}
