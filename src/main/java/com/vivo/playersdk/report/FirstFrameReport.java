/*
 * Collects timing data for one playback attempt and sends a single first-frame report. start()
 * calls reset(), captures URL, cache and preload details from PlayerParams, and arms the report.
 * onInfo, onPrepare and markPlayTime then fill in timestamps, mostly inside the nested AvInfo. The
 * first-frame info event, onExit, onError or onFinish sets endType and triggers reportFirstFrame,
 * which sends buildReportParams to ReportManager at most once per start. The static firstPlayFlag
 * is shared by all instances: the first reset after it is true copies true into firstPlay and
 * clears it for every later play.
 */
package com.vivo.playersdk.report;

import android.text.TextUtils;

import com.vivo.playersdk.common.LogEx;
import com.vivo.mediabase.report.ReportConstants;
import com.vivo.mediabase.report.ReportManager;
import com.vivo.mediacache.VideoProxyCacheManager;
import com.vivo.playersdk.common.Constants;
import com.vivo.playersdk.model.PlayerParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FirstFrameReport {

    /**
     * Shared across instances; reset() copies it into firstPlay and then sets it false, so later
     * plays report first_play=false until something sets it true again.
     */
    public static boolean firstPlayFlag = true;

    /**
     * 是否是第一次播放
     */
    public boolean firstPlay;

    /**
     * 使用的播放器类型，Constants.PlayerType.ordinal()
     */
    public int playerType;
    /**
     * 播放地址
     */
    public String playUrl;
    /**
     * 缓存的key
     */
    public String cacheKey;
    /**
     * 视频id
     */
    public String contentId;
    /**
     * 是否使用本地代理缓存
     */
    public boolean useProxyCache;

    /**
     * 如果使用代理缓存，这里是已缓存的大小
     */
    public long cacheSize;

    /**
     * 播放时间
     */
    public String playTime;
    /**
     * 开始时间
     */
    public String startTime;

    /**
     * 预载类型
     * 预加载时置为0x3ff，缓存已达到限制大小时置bit 0
     */
    public int preloadType = 0;
    /**
     * 上报结束时间
     */
    public String endTime;
    /**
     * 结束类型，0成功首屏，1播放器退出，2播放器正常结束，3播放器错误
     */
    public int endType = -1;

    /**
     * Reused across plays; reset() restores every field to "-1", the sentinel for not yet
     * recorded, which the report sends as is.
     */
    public AvInfo avInfo = new AvInfo();

    /**
     * Starts true so reportFirstFrame does nothing until reset(), called from start, arms it;
     * reportFirstFrame sets it back to true on its first call.
     */
    private boolean reported = true;

    /**
     * Caller-supplied key/values copied into every report; reset() does not clear them, so they
     * persist across start calls on this instance.
     */
    Map<String, String> extras = new HashMap<>();

    public FirstFrameReport() {
    }

    /**
     * A key already present in extras is overwritten by the new value.
     */
    public void addExtras(Map<String, String> agentExtras) {
        extras.putAll(agentExtras);
    }

    /**
     * A null PlayerParams returns before reset, leaving the previous play's state and reported
     * flag untouched. When flag is true playTime equals startTime; otherwise it stays "-1" until
     * markPlayTime, and a report ending while it is "-1" is dropped.
     */
    public void start(PlayerParams pPlayerParams, Constants.PlayerType pPlayerType, boolean flag) {
        if (pPlayerParams == null) {
            return;
        }
        reset();

        playerType = pPlayerType.ordinal();

        playUrl = pPlayerParams.getPlayUrl();
        cacheKey = pPlayerParams.getCacheKey();
        contentId = pPlayerParams.getContentId();

        startTime = (String.valueOf(System.currentTimeMillis()));
        if (flag) {
            playTime = (startTime);
        }
        useProxyCache = pPlayerParams.useProxyCache();
        if (useProxyCache) {
            // Cache size is looked up by cacheKey, falling back to playUrl when the key is null or
            // empty.
            String key = TextUtils.isEmpty(cacheKey) ? playUrl : cacheKey;
            cacheSize = VideoProxyCacheManager.getInstance().getVideoCacheSize(key);
        } else {
            cacheSize = 0;
        }
        // The cache-limit bit is only considered for non-preload plays, e.g. cacheSize 2,000,000
        // with a limit of 1,000,000 gives preloadType 1.
        if (pPlayerParams.isPreload()) {
            preloadType |= 0x3ff;
        } else if (cacheSize >= VideoProxyCacheManager.getInstance().getLimitBufferSize()) {
            preloadType |= 1 << 0;
        }
    }


    /**
     * time is stored as given, while the 113, 115 and 1002 branches also stamp the current
     * wall-clock time into the InUi fields, so the report carries both. Unlisted info types are
     * ignored.
     */
    public void onInfo(int pInfoType, int pInfoExtra, long time) {
        if (pInfoType == 100) {
            avInfo.onPreparedTime = String.valueOf(time);
        } else if (pInfoType == 110) {
            avInfo.sniffStartTime = String.valueOf(time);
        } else if (pInfoType == 111) {
            avInfo.sniffEndTime = String.valueOf(time);
        } else if (pInfoType == 113) {
            avInfo.formatUnpackedTime = String.valueOf(time);
            avInfo.formatUnpackedInUiTime = String.valueOf(System.currentTimeMillis());
        } else if (pInfoType == 114) {
            // Only the first codec init start after reset is kept; later 114 events are ignored,
            // whereas later 115 events overwrite the end time.
            if ("-1".equals(avInfo.codecInitStartTime)) {
                avInfo.codecInitStartTime = String.valueOf(time);
            }
        } else if (pInfoType == 115) {
            avInfo.codecInitEndTime = String.valueOf(time);
            avInfo.codecInitEndInUiTime = String.valueOf(System.currentTimeMillis());

        } else if (pInfoType == 1002) {
            avInfo.firstFrameTime = String.valueOf(time);
            avInfo.firstFrameInUiTime = String.valueOf(System.currentTimeMillis());
            // Reaching the first frame ends the measurement with endType 0; because reported is
            // then true, later exit, error or finish calls send nothing.
            endType = 0;
            reportFirstFrame();
        } else if (pInfoType == 104) {
            avInfo.decodeAudioStartTime = String.valueOf(time);
        } else if (pInfoType == 106) {
            avInfo.decodeAudioEndTime = String.valueOf(time);
        } else if (pInfoType == 103) {
            avInfo.decodeVideoStartTime = String.valueOf(time);
        } else if (pInfoType == 105) {
            avInfo.decodeVideoEndTime = String.valueOf(time);
        }
    }

    public void onPrepare() {
        // Keeps the earliest call after reset; repeated prepares don't move it.
        if ("-1".equals(avInfo.prepareTime)) {
            avInfo.prepareTime = String.valueOf(System.currentTimeMillis());
        }
    }

    public void markPlayTime() {
        // Only fills playTime if start did not already set it, so after start with flag true this
        // does nothing.
        if ("-1".equals(playTime)) {
            playTime = String.valueOf(System.currentTimeMillis());
        }
    }

    public void onExit() {
        endType = 1;
        reportFirstFrame();
    }

    public void onError() {
        endType = 3;
        reportFirstFrame();
    }

    public void onFinish() {
        endType = 2;
        reportFirstFrame();
    }

    /**
     * endType, endTime and extras are not cleared here; every caller of reportFirstFrame sets
     * endType first and reportFirstFrame sets endTime before building the params.
     */
    public void reset() {
        firstPlay = firstPlayFlag;
        if (firstPlayFlag) {
            firstPlayFlag = false;
        }
        reported = false;
        preloadType = 0;
        avInfo.reset();
        playTime = "-1";
    }

    /**
     * reported is set before the playTime check, so a play that ends while playTime is still "-1"
     * is dropped and no later event can report it. Example: start(params, type, false), then
     * onExit() before markPlayTime() sends nothing, and a later first-frame event is ignored too.
     */
    private void reportFirstFrame() {
        if (reported) {
            return;
        }
        endTime = String.valueOf(System.currentTimeMillis());

        reported = true;
        if ("-1".equals(playTime)) {
            return;
        }

        ReportManager.ReportInfo reportInfo = new ReportManager.ReportInfo(ReportConstants.REPORT_NAME_FIRST_FRAME, buildReportParams());
        ReportManager.getInstance().onSingleDelayEvent(reportInfo);
    }

    /**
     * extras go in first, so an extra whose key matches a built-in key such as player_type is
     * replaced. playUrl, contentId, startTime and endTime are only added when non-empty; av_info
     * holds the JSON string from AvInfo.toJson.
     */
    public Map<String, String> buildReportParams() {
        Map<String, String> params = new HashMap<>();
        params.putAll(extras);
        params.put("first_play", String.valueOf(firstPlay));
        params.put("player_type", String.valueOf(playerType));
        if (!TextUtils.isEmpty(playUrl)) {
            params.put("play_url", playUrl);
        }
        if (!TextUtils.isEmpty(playTime)) {
            params.put("play_time", playTime);
        }
        params.put("use_local_proxy", String.valueOf(useProxyCache));
        params.put("cache_size", String.valueOf(cacheSize));

        if (!TextUtils.isEmpty(contentId)) {
            params.put("content_id", contentId);
        }
        if (!TextUtils.isEmpty(startTime)) {
            params.put("start_time", startTime);
        }
        params.put("preload_type", String.valueOf(preloadType));
        if (!TextUtils.isEmpty(endTime)) {
            params.put("end_time", endTime);
        }
        params.put("end_type", String.valueOf(endType));

        params.put("av_info", avInfo.toJson());
        return params;
    }

    public class AvInfo {
        public String prepareTime = "-1";
        public String sniffStartTime = "-1";
        public String sniffEndTime = "-1";
        public String formatUnpackedTime = "-1";
        public String codecInitStartTime = "-1";
        public String codecInitEndTime = "-1";
        public String decodeAudioStartTime = "-1";
        public String decodeAudioEndTime = "-1";
        public String decodeVideoStartTime = "-1";
        public String decodeVideoEndTime = "-1";
        public String firstFrameTime = "-1";
        public String onPreparedTime = "-1";

        public String formatUnpackedInUiTime = "-1";
        public String codecInitEndInUiTime = "-1";
        public String firstFrameInUiTime = "-1";

        /**
         * Every field is written as a string, so unset timings appear as "-1"; if a put fails the
         * error is logged and the partly built object is still returned.
         */
        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("prepare", prepareTime);
                jsonObject.put("sniff_start", sniffStartTime);
                jsonObject.put("sniff_end", sniffEndTime);
                jsonObject.put("format_unpacked", formatUnpackedTime);
                jsonObject.put("codec_init_start", codecInitStartTime);
                jsonObject.put("codec_init_end", codecInitEndTime);
                jsonObject.put("decode_a_start", decodeAudioStartTime);
                jsonObject.put("decode_a_end", decodeAudioEndTime);
                jsonObject.put("decode_v_start", decodeVideoStartTime);
                jsonObject.put("decode_v_end", decodeVideoEndTime);
                jsonObject.put("first_frame", firstFrameTime);
                jsonObject.put("on_prepared", onPreparedTime);

                jsonObject.put("format_unpacked_in_ui", formatUnpackedInUiTime);
                jsonObject.put("codec_init_end_in_ui", codecInitEndInUiTime);
                jsonObject.put("first_frame_in_ui", firstFrameInUiTime);
            } catch (Exception e) {
                LogEx.i("MediaFirstFrameInfo", "getPlayerAvInfo error", e);
            }
            return jsonObject.toString();
        }

        public void reset() {
            prepareTime = "-1";
            sniffStartTime = "-1";
            sniffEndTime = "-1";
            formatUnpackedTime = "-1";
            codecInitStartTime = "-1";
            codecInitEndTime = "-1";
            decodeAudioStartTime = "-1";
            decodeAudioEndTime = "-1";
            decodeVideoStartTime = "-1";
            decodeVideoEndTime = "-1";
            firstFrameTime = "-1";
            onPreparedTime = "-1";
            formatUnpackedInUiTime = "-1";
            codecInitEndInUiTime = "-1";
            firstFrameInUiTime = "-1";
        }
    }
}
