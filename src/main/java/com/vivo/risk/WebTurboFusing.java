/*
 * Implements a two-level cut-off for the turbo feature. recordError accumulates error text and,
 * once its length reaches the persisted temporary limit, calls triggerFusing, which reports the
 * event and keeps a persisted set of recent trigger timestamps. Every trigger stops polling and
 * resets the remote configuration; when enough triggers fall within the persisted time window, it
 * also sets the permanent close flag and deletes the resource pack, caches and fast index. Limits
 * and timestamps come from WebTurboConfigSp, while flags and rules are cleared through
 * WebTurboConfigStore.
 */
package com.vivo.risk;

import com.vivo.webturbo.util.EventReporter;
import com.vivo.webturbo.util.Logger;
import com.vivo.e.lifecycle.FastIndexManager;
import com.vivo.e.lifecycle.ResPackUpdater;
import com.vivo.e.lifecycle.WebTurboConfig;
import com.vivo.e.lifecycle.WebTurboRemoteConfigManager;
import com.vivo.turbo.store.WebTurboConfigSp;
import com.vivo.turbo.store.WebTurboConfigStore;

import java.util.HashSet;
import java.util.Set;

/**
 * 熔断控制：错误次数超限时临时关闭，时限内多次熔断则永久关闭
 */
public class WebTurboFusing {

    /**
     * Errors are appended as text, and the threshold below compares total character length. For
     * example, three one-character messages reach the minimum limit of 3. The builder is
     * cleared on triggering, so counting starts again afterwards.
     */
    private static final StringBuilder errorRecord = new StringBuilder();
    public static void recordError(String errorMsg) {
        errorRecord.append(errorMsg);
        if(WebTurboConfig.getInstance().isDebugEnabled()) {
            Logger.debug("WebTurboFusing","\u7194\u65ad\u68c0\u6d4b- \u9519\u8bef\u6355\u83b7 errorType = "+errorMsg +
                    "\u5df2\u6355\u83b7\u9519\u8bef\u6b21\u6570 = "+errorRecord.length());
        }
        if(errorRecord.length() >= WebTurboConfigSp.getInstance().getErrorLimitCountForFusing()) {
            if(WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.debug("WebTurboFusing","\u7194\u65ad\u68c0\u6d4b --\u9519\u8bef\u6b21\u6570\u8d85\u9650\uff0c\u4e0d\u518d\u8bf7\u6c42");
            }
            //暂时关闭，App重启后恢复
            String errors = errorRecord.toString();
            // The text is copied before clearing so triggerFusing still receives every message
            // that led to this trigger.
            errorRecord.setLength(0);
            triggerFusing(errors);
        }
    }

    /**
     * Drops the accumulated text without triggering, so counting toward the next temporary trigger
     * starts again from zero.
     */
    public static void resetErrors() {
        errorRecord.setLength(0);
    }

    public static void triggerFusing(String errorMsg) {

        if(WebTurboConfig.getInstance().isDebugEnabled()) {
            Logger.debug("WebTurboFusing","\u7194\u65ad\u68c0\u6d4b-\u4e34\u65f6\u5173\u95ed\uff0capp\u91cd\u542f\u540e\u6062\u590d");
        }
        // triggerFusing is public and can also be called directly with any message, bypassing the
        // error count; either way event 22 is reported first.
        EventReporter.report("22", errorMsg);
        //记录最近熔断时间  系统时间  SP存储
        long now = System.currentTimeMillis();
        Set<String> newTimeSet = new HashSet<String>();
        // Timestamps are stored as decimal millisecond strings inside a string set.
        Set<String> timeSet = WebTurboConfigSp.getInstance().getFusingTemporaryRecords();

        //用于重复次数计算
        for(String timeStr : timeSet) {
            long lastTime = 0;
            try {
                // A non-numeric entry leaves lastTime at 0, which lies decades before now, so the
                // window check below normally drops it.
                lastTime = Long.parseLong(timeStr);
            }catch (Exception e) {
                Logger.error("WebTurboFusing",e);
            }

            //保留时限内的熔断记录
            if(Math.abs(lastTime - now) <= WebTurboConfigSp.getInstance().getTimeLimitCountForForeverFusingRepeat()) {
                // Because of Math.abs, a stored time later than now but within the window is kept
                // as well.
                newTimeSet.add(String.valueOf(lastTime));
            }
        }

        //熔断次数达到上限则永久关闭，并清除记录
        newTimeSet.add(String.valueOf(now));
        // With the minimum limits of 3 triggers and 2 days: stored times of now minus 1 day and
        // now minus 3 days leave one kept entry, adding now makes 2, so only a temporary close is
        // recorded; a third trigger within those 2 days makes 3 and closes permanently. Two
        // triggers in the same millisecond collapse into one set entry.
        if(newTimeSet.size() >=
                WebTurboConfigSp.getInstance().getErrorLimitCountForForeverFusing()) {
            // Persisted through WebTurboConfigStore, so isTurboEnabled stays false across restarts
            // until the flag is set back to false.
            WebTurboConfigStore.getInstance().setCloseTurboForever(true);

            //熔断次数达到上限时上报
            EventReporter.report("23");

            //清除熔断记录
            WebTurboConfigSp.getInstance().setFusingTemporaryRecords(new HashSet<String>());

            if(WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.debug("WebTurboFusing","\u7194\u65ad\u68c0\u6d4b-\u6c38\u4e45\u7194\u65ad\uff0c\u7b49\u5f85SDK\u66f4\u65b0");
            }

            //停止轮询
            WebTurboRemoteConfigManager.getInstance().stopPolling();

            //清除远程配置
            WebTurboConfigStore.getInstance().resetConfig();

            //清除缓存
            ResPackUpdater.deleteFullPack();
            ResPackUpdater.clearCache();
            FastIndexManager.getInstance().clear();

        }else {
            // The temporary branch persists the pruned set plus now, so triggers outside the
            // window are forgotten, and it leaves the packs and caches in place.
            if(WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.debug("WebTurboFusing","\u7194\u65ad\u68c0\u6d4b-\u8bb0\u5f55\u4e34\u65f6\u7194\u65ad newTimeSet = "+newTimeSet);
            }
            //保存临时熔断记录
            WebTurboConfigSp.getInstance().setFusingTemporaryRecords(newTimeSet);

            //停止轮询
            WebTurboRemoteConfigManager.getInstance().stopPolling();

            //清除远程配置
            WebTurboConfigStore.getInstance().resetConfig();
        }
        if(WebTurboConfig.getInstance().isDebugEnabled()) {
            Logger.debug("WebTurboFusing","\u7194\u65ad\u68c0\u6d4b-\u5173\u95ed\u8f6e\u8be2\uff0c\u6e05\u7a7a\u5185\u5b58\u4e2d\u7684\u914d\u7f6e");
        }

    }

}
