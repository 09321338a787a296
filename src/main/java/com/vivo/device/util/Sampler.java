/*
 * Decides deterministically whether a key falls inside a percentage sample, so the same key always
 * gets the same answer for a given threshold.
 */
package com.vivo.device.util;

import android.text.TextUtils;
import com.vivo.analytics.task.log.Logger;

public class Sampler {
    /**
     * 使用特定的哈希算法计算关键字的采样值，与采样阈值比较，返回是否命中
     *
     * @param sampleVal 采样阈值,大于此值则不采样. 0 - 100
     * @param origin    关键字
     * @return 是否命中采样.
     */
    public static boolean isSampled(int sampleVal, String origin) {

        final String TAG = "SampleUtil";
        if (Logger.isDebug) {
            Logger.debug(TAG, "origin:" + origin);
        }

        if (TextUtils.isEmpty(origin)) {
            return false;
        }

        if (Logger.isDebug) {
            Logger.debug(TAG, "sampleVal:" + sampleVal);
        }
        if (sampleVal <= 0) {
            return false;
        }

        int hash = origin.hashCode();
        if (Logger.isDebug) {
            Logger.debug(TAG, "hash:" + hash);
        }

        // Folding the upper 16 bits onto the lower 16 gives a non-negative value from 0 to 65535;
        // 0x00030005 becomes 3 ^ 5 = 6.
        hash = ((hash >>> 16) ^ (hash & 0xFFFF));
        if (Logger.isDebug) {
            Logger.debug(TAG, "result of ^: " + hash);
        }

        String hashStr = String.valueOf(hash);

        if (hashStr.length() >= 3) {
            // Two decimal digits are taken starting at length / 2, so 12345 gives substring(2, 4)
            // = "34"; values under 100 stay whole, so the result is 0 to 99 and a sampleVal of 100
            // hits every non-empty key.
            hash = Integer.parseInt(hashStr.substring(hashStr.length() / 2, hashStr.length() / 2 + 2));
        }

        if (Logger.isDebug) {
            Logger.debug(TAG, "sample value:" + hash);
        }

        return sampleVal >= hash;
    }
}
