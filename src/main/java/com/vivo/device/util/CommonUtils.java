/*
 * Static helpers shared by the analytics code: a thread-pool size derived from the CPU count,
 * quiet closing of streams, and string formatting and parsing for logs. describeIdTypes and
 * getTraceLevelName turn numeric flags and levels into readable names, and parseList turns a
 * bracketed, comma-separated string into a list.
 */
package com.vivo.device.util;

import android.text.TextUtils;

import com.vivo.analytics.base.log.Logger;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CommonUtils {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Clamps CPU_COUNT - 1 into the range 2 to 4: 8 cores give min(7,4)=4, and 2 cores give
     * min(1,4)=1, which is raised to 2.
     */
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));

    /**
     * Null is ignored and an IOException is only logged, so callers in finally blocks never see
     * it; unchecked exceptions still propagate.
     */
    public static final void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            if (Logger.DEBUG) {
                Logger.error("CommonUtils", "closeIO Exception:", e);
            } else {
                Logger.error("CommonUtils", "closeIO Exception:" + e.getMessage());
            }
        }
    }

    /**
     * E.g. 255 gives "255[0xff]", and -1 gives "-1[0xffffffff]" since toHexString prints the
     * two's-complement bits.
     */
    public static String formatIntWithHex(int value) {
        return value + "[0x" + Integer.toHexString(value) + "]";
    }

    /**
     * 打印包含的提取的信息，日志使用
     */
    public static String describeIdTypes(int idTypes) {
        // Each set bit appends its name with a trailing comma, e.g. 0x11 gives "[imei,oaid,]";
        // zero and negative values give "[]".
        if (idTypes <= 0) {
            return "[]";
        }
        return "[" +
                ((idTypes & 1) == 1 ? "imei," : "") +
                ((idTypes & 2) == 2 ? "emmc_id," : "") +
                ((idTypes & 4) == 4 ? "user_id," : "") +
                ((idTypes & 8) == 8 ? "aaid," : "") +
                ((idTypes & 0x10) == 16 ? "oaid," : "") +
                ((idTypes & 0x20) == 32 ? "vaid," : "") +
                ((idTypes & 0x40) == 64 ? "udid," : "") +
                ((idTypes & 0x80) == 128 ? "gaid," : "") +
                ((idTypes & 0x100) == 256 ? "guid," : "") +
                ((idTypes & 0x200) == 512 ? "sn," : "") +
                "]";
    }

    /**
     * 按照字符分隔符，拆分List列表
     */
    public static List<String> parseList(String list) {
        List<String> list2;
        List<String> items = new ArrayList();
        if (TextUtils.isEmpty(list)) {
            return items;
        }
        // Spaces and square brackets are removed first, so "[a, b]" becomes "a,b".
        String stripped = list.replaceAll(" |\\[|\\]", "");
        if (TextUtils.isEmpty(stripped)) {
            return items;
        }
        if (!stripped.contains(",")) {
            items.add(stripped);
            return items;
        }
        // split drops trailing empty strings and the isEmpty check drops inner ones, so "a,,b,"
        // yields [a, b].
        String[] split = stripped.split(",");
        if (split == null || split.length <= 0) {
            list2 = items;
        } else {
            for (String str : split) {
                if (!TextUtils.isEmpty(str)) {
                    items.add(str);
                }
            }
            list2 = items;
        }
        return list2;
    }

    /**
     * 获取追踪信息的级别名字
     */
    public static String getTraceLevelName(int level) {
        // Case order does not matter here; any level other than 101 to 104 reaches default and
        // returns "unKnow".
        switch (level) {
            case 103:
                return "monitor";
            case 102:
                return "single";
            default:
                return "unKnow";
            case 101:
                return "trace";
            case 104:
                return "warn";
        }
    }
}
