/*
 * Builds a fault record as a ContentValues map and hands it to ExceptionPolicyManager on a shared
 * background thread. The constructor and the chained setters check each field and store it only
 * when the check passes; otherwise they log through VivoLog, so a bad value just leaves its key
 * absent. setReason depends on setSubType having stored a subtype first. report checks that
 * version, level and trouble are present, then posts a copy of the map, with the type, to a lazily
 * created worker whose handler calls recordEvent.
 */
package vivo.app.event;

import android.content.ContentValues;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import vivo.app.epm.ExceptionPolicyManager;
import vivo.log.VivoLog;

public class FaultEvent {

    /**
     * Holds the fields collected so far; a key is put only after its check passes.
     */
    ContentValues values = new ContentValues();
    int type;
    /**
     * Global switch read by report after its field checks; false makes every report return without
     * recording.
     */
    public static boolean enabled = true;

    /**
     * Created on the first report and shared by all instances; volatile so the null check outside
     * the lock sees a fully published handler.
     */
    private  volatile static HandlerThread workerThread;
    private volatile static Handler handler;

    private static class RecordHandler extends Handler {

        RecordHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // The timestamp is taken when the worker handles the message, not when report was
                // called. Catching Throwable keeps a recording failure from propagating out of the
                // looper.
                ExceptionPolicyManager.getInstance().recordEvent(msg.arg1, System.currentTimeMillis(), (ContentValues) msg.obj);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Out-of-range arguments are logged and left out of the map. For example, level 0 or trouble 2
     * stores nothing, so report later stops at its check for that key.
     */
    public FaultEvent(final int type, final String version, final int level, final int trouble) {
        this.type = type;
        // 必填参数

        // 以下参数必填，请填写这些参数
        if (TextUtils.isEmpty(version))
            VivoLog.e("FFPM", "Error. Your app version should not be empty !");
        else
            values.put("version", version);

        if (level < 1 || level > 5)
            VivoLog.e("FFPM", "Error. Your level param should between 1 to 5!");
        else
            values.put("level", level);

        if (trouble < 0 || trouble > 1)
            VivoLog.e("FFPM", "Error. Your trouble param value should be 0 or 1!");
        else
            values.put("trouble", trouble);

    }

    public FaultEvent setSubType(final String subtype) {
        // subtype 细化分类
        // 常用 type_xxxx
        if (!TextUtils.isEmpty(subtype)) {
            // For type 12, "12_a" is stored and "13_a" fails this prefix check. "12_" fails the
            // length check below because nothing follows the underscore. An empty subtype is
            // ignored without a log.
            if (!subtype.startsWith(String.valueOf(type) + "_")) {
                VivoLog.e("FFPM", "Error. Your subtype is not starts with " + String.valueOf(type) + "_");
            } else if (subtype.length() == String.valueOf(type).length() + 1) {
                VivoLog.e("FFPM", "Error. The length of your subtype is non-compliant.");
            } else {
                values.put("subtype", subtype);
            }
        }
        return this;
    }

    public FaultEvent setExpsrc(final String expsrc) {
        // expsrc 异常来源
        if (TextUtils.isEmpty(expsrc))
            VivoLog.e("FFPM", "Error. Your expsrc param should not be empty !");
        else
            values.put("expsrc", expsrc);
        return this;
    }

    public FaultEvent setReason(final String reason) {
        // reason 异常原因，须以 subtype_ 开头
        if (!TextUtils.isEmpty(reason)) {
            // The reason must extend the stored subtype. With subtype "12_a", "12_a_x" is stored,
            // while "12_a_" or "12_x" are rejected.
            String subtype = values.getAsString("subtype");
            if (TextUtils.isEmpty(subtype)) {
                VivoLog.e("FFPM", "Error. You should call setSubType before calling setReason.");
            } else if (!reason.startsWith(subtype + "_")) {
                VivoLog.e("FFPM", "Error. Your reason is not starts with " + subtype + "_.");
            } else if (reason.length() == subtype.length() + 1) {
                VivoLog.e("FFPM", "Error. The length of your reason is non-compliant.");
            } else {
                values.put("reason", reason);
            }
        } else {
            VivoLog.e("FFPM", "Error. Your reason param should not be empty !");
        }
        return this;
    }

    public FaultEvent putData(final int index, final String data) {
        // Accepts indexes 0 through 20 inclusive, storing under keys "data0" to "data20".
        if (index >= 0 && index <= 20) {
            values.put("data" + index, data);
        } else {
            VivoLog.e("FFPM", "Invalid index. Your index should between 1 to 20.");
        }

        return this;
    }

    /**
     * 校验必填参数后，将事件副本交给后台线程记录。
     */
    public void report() {
        if (values.get("level") == null) {
            VivoLog.e("FFPM", "ErrorState. You may have forgotten to call the setLevel method!");
            return;
        }

        if (values.get("trouble") == null) {
            VivoLog.e("FFPM", "ErrorState. You may have forgotten to call the setTrouble method!");
            return;
        }

        if (TextUtils.isEmpty(values.getAsString("version"))) {
            VivoLog.e("FFPM", "ErrorState. You may have forgotten to call the setAppVersion method!");
            return;
        }
        // When disabled, or on devices below P, report returns after its checks without any log.
        if(!enabled){
            return;
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
            return;
        }

        // Double-checked locking, so only one worker thread and handler are created across
        // concurrent callers. If the looper is missing, handler stays null and the next report
        // tries again.
        if (handler == null) {
            synchronized (FaultEvent.class) {
                if (handler == null) {
                    workerThread = new HandlerThread("FFPMThread");
                    workerThread.start();
                    Looper looper = workerThread.getLooper();
                    if (looper == null) {
                        VivoLog.e("FFPM", "ErrorState. Can not get Looper!");
                        return;
                    }
                    handler = new RecordHandler(looper);
                }
            }
        }
        Message msg = handler.obtainMessage();
        msg.arg1 = type;
        // The copy separates the queued record from this builder, so later setter calls do not
        // change an event already sent.
        msg.obj = new ContentValues(values);
        handler.sendMessage(msg);

    }


}
