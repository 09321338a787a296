/*
 * Forwards analytics results for selected app ids to another app through a content provider,
 * encrypting each payload first. init turns the class on only when a specific package is installed
 * or DeviceInfo.isVisual() holds, and only then, with logging enabled, starts a worker
 * HandlerThread and registers this singleton. Every query and insert runs on that thread through
 * message codes, while onEvent only posts messages. Event results of type 1002 become message 101.
 * The type-1003 common and identifier payload is kept in pendingData and posted as 103 once, until
 * onAppPause clears the sending flag.
 */
package com.vivo.visual;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.api.RequestFacade;
import com.vivo.analytics.base.log.Logger;
import com.vivo.analytics.event.BaseEvent;
import com.vivo.device.util.CommonUtils;
import com.vivo.device.util.DeviceInfo;
import com.vivo.device.util.SecurityUtil;
import com.vivo.device.util.VersionUtils;
import com.vivo.trace.TraceEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VisualTransmitter implements VisualListener {
    /**
     * The worker thread replaces this list as a whole and callers read it, hence volatile. It
     * starts empty, so the first isTargetAppId check schedules a query.
     */
    private static volatile List<String> targetAppIds = new ArrayList<>();
    /**
     * Stays null unless init started the worker thread.
     */
    private TransmitHandler handler;

    public static VisualTransmitter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final VisualTransmitter INSTANCE = new VisualTransmitter();

    }

    /**
     * Last identifiers value reported for each app id, read and written by shouldReport.
     */
    private final Map<String, Integer> appIdCounts = new ConcurrentHashMap<>();
    /**
     * Holds the first non-empty type-1003 payload. It is never cleared here, so it can be posted
     * again after onAppPause.
     */
    private String pendingData = "";
    /**
     * True once pendingData has been posted; it blocks further posts until onAppPause.
     */
    private volatile boolean sending = false;
    private boolean enabled = false;

    private VisualTransmitter() {
    }

    private static class TransmitHandler extends Handler {
        private final Context context;
        // 查询 appId 列表的 uri
        private Uri pageUri = null;
        // 插入数据的 uri
        private Uri insertUri = null;

        public TransmitHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
            // If decryption or parsing fails, the error is only logged and the URIs stay null.
            try {
                pageUri = Uri.parse(SecurityUtil.aesDecrypt(context, "ADQAAAAATOesfwABJGpuaXNnbWFpbkBjb20udml2by5hbmFseXRpY3MuZXhhbXBsZQACBY5sWsBQT1iTbbJSECKPkonYZS3xn2KbdtOSHmPdJy1yZfF0Fh3xymk0C44yRxZoAmf9zszUC8i_BF5lSChK0Hs"));
                insertUri = Uri.parse(SecurityUtil.aesDecrypt(context, "ADQAAAAATOesfwABJGpuaXNnbWFpbkBjb20udml2by5hbmFseXRpY3MuZXhhbXBsZQACBY5sWsBQT1iTbbJSECKPkonYZS3xn2KbdtOSHmPdJy1yah9kGfLb6na0Dj5FIC1Gd1eLm7s8LpWoWnys0aMLQLQ"));
            } catch (Exception e) {
                Logger.warn("VisualTransmit", "init error:" + e.toString());
            }
        }

        /**
         * 同步 appId 列表
         */
        private void queryAppId() {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(pageUri, null, null, null, null);
                // Only the first column of the first row is read. With no cursor or no rows, null
                // goes to parseList and its result still replaces the list; on an exception the
                // old list stays.
                String appIds = (cursor != null && cursor.moveToFirst()) ? cursor.getString(0) : null;
                targetAppIds = CommonUtils.parseList(appIds);
            } catch (Exception ex) {
                Logger.warn("VisualTransmit", "queryAppId failed: " + ex.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Code 100 refreshes the app id list, and 101, 102 and 103 insert the message string
            // under the android, h5 and common keys.
            switch (msg.what) {
                case 100:
                    queryAppId();
                    break;
                case 101:
                    insertData("data_android", (String)msg.obj);
                    break;
                case 102:
                    insertData("data_h5", (String)msg.obj);
                    break;
                case 103:
                    insertData("data_common", (String)msg.obj);
                    break;
                default:
                    break;
            }
        }

        /**
         * 加密数据并插入
         */
        private void insertData(String typeKey, String value) {
            if (Logger.verboseEnabled) {
                Logger.debug("VisualTransmit", "insertData: " + value);
            }
            try {
                // The UTF-8 bytes are encrypted and Base64-encoded without line breaks, then
                // inserted as a single column named by typeKey.
                String encryptData = Base64.encodeToString(SecurityUtil.aesEncrypt(context, value.getBytes("UTF-8")),
                        Base64.NO_WRAP);
                ContentValues values = new ContentValues();
                values.put(typeKey, encryptData);
                context.getContentResolver().insert(insertUri, values);
            } catch (Exception exception) {
                Logger.warn("VisualTransmit", "insert error:", exception);
            }
        }
    }

    private boolean isVisualAppInstalled(Context context) {
        return VersionUtils.isPackageInstalled(context, "com.vivo.nebula.visual") || DeviceInfo.isVisual();
    }

    /**
     * 初始化逻辑
     */
    public void init(Context context) {
        // Set from the install check alone; starting the worker thread also needs Logger.enabled.
        enabled = isVisualAppInstalled(context);
        if (Logger.enabled && enabled) {
            HandlerThread workThread = new HandlerThread("Transmit");
            workThread.start();
            handler = new TransmitHandler(workThread.getLooper(), context);
            // 注册回调，监听通知
            RequestFacade.enqueue("20000", this);
            // Queries the app id list right away so the first events can be matched.
            onAppResume();
            Logger.debug("VisualTransmit", "init success");
        } else {
            if (Logger.debugEnabled) {
                Logger.info("VisualTransmit", "not init, check bbk enable or VisualApp is installed");
            }
        }
    }

    public void onAppResume() {
        Logger.debug("VisualTransmit", "onAppResume: ");
        requestAppId();
    }

    private void requestAppId() {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 100;
            msg.sendToTarget();
        }
    }

    private boolean isTargetAppId(String appId) {
        // With an empty list, a query is only scheduled, and the check below still uses the
        // current list. For example, if the list is empty when appId "A" arrives, this returns
        // false. A later call returns true once the worker has loaded a list containing "A".
        if (targetAppIds == null || targetAppIds.isEmpty()) {
            requestAppId();
        }
        boolean is = targetAppIds != null && targetAppIds.contains(appId);
        if (Logger.verboseEnabled && !is) {
            Logger.debug("VisualTransmit", "isTargetAppId, targetAppIds:" + targetAppIds + ",appId:" + appId);
        }
        return is;
    }

    public void onAppPause() {
        Logger.debug("VisualTransmit", "onAppPause: ");
        // Clearing the flag lets the next event post pendingData again.
        sending = false;
    }

    @Override
    public void onEvent(VisualEventData eventData) {
        if (!enabled) {
            return;
        }
        int type = eventData.getType();
        switch (type) {
            case 1002: {
                // 事件埋点
                if (!isTargetAppId(eventData.getAppId())) {
                    return;
                }
                // Posted before the event message, so the worker inserts the common data ahead of
                // the event it goes with.
                flushPending();
                String data = buildEventJson(eventData);
                Message msg = handler.obtainMessage();
                msg.what = 101;
                msg.obj = data;
                msg.sendToTarget();
                break;
            }
            case 1003: {
                // 部分公参、用户标识
                if (!isTargetAppId(eventData.getAppId())) {
                    return;
                }
                // Only the first payload is kept; later type-1003 data is ignored while
                // pendingData is non-empty.
                if (TextUtils.isEmpty(pendingData)) {
                    pendingData = eventData.getData();
                }
                flushPending();
                break;
            }
            default:
                break;
        }
    }

    private String buildEventJson(VisualEventData eventData) {
        String dataStr = eventData.getData();
        // Only the first event is read. Code 101 means it is a TraceEvent, which adds its time
        // and flags.
        BaseEvent event = eventData.getEvents().get(0);
        try {
            // If parsing or a put fails, the original data string is returned unchanged.
            JSONObject data = new JSONObject(dataStr);
            if (eventData.getCode() == 101) {
                TraceEvent traceEvent2 = (TraceEvent) event;
                data.put("event_time", String.valueOf(event.getCreateTime()));
                data.put("isJump", traceEvent2.isJump());
                data.put("isIntercept", traceEvent2.isIntercept());
            }
            // Added for every event code, after any trace fields.
            data.put("eventType", event.getSourceType());
            data.put("originType", event.getOriginType());
            dataStr = data.toString();
        } catch (JSONException exception) {
            Logger.warn("VisualTransmit", "parseToEventJson Exception:", exception);
        }
        return dataStr;
    }

    private void flushPending() {
        if (!sending && !TextUtils.isEmpty(pendingData)) {
            sending = true;
            Message message = handler.obtainMessage();
            message.what = 103;
            message.obj = pendingData;
            message.sendToTarget();
        }
    }

    /**
     * Empty because CallbackDispatcher gives VisualListener instances their results through
     * onEvent.
     */
    @Override
    public void onResponse(int code, String response, List<BaseEvent> events, String appId) {

    }

    @Override
    public boolean shouldReport(String appId, int gbcId) {
        // Returns true and stores gbcId when nothing is stored for appId or the stored value
        // differs. For example, a first call with ("A", 3) returns true, a repeat with 3 returns
        // false, and a call with 5 returns true again.
        Integer value = null;
        if (appIdCounts.containsKey(appId)) {
            value = appIdCounts.get(appId);
        }
        boolean should = value == null || value != gbcId;
        if (should) {
            appIdCounts.put(appId, gbcId);
        }
        return should;
    }

}
