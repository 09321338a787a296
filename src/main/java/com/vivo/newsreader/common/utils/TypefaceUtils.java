/*
 * Loads font files from fixed system paths as Typeface objects with a weight variation setting,
 * and caches each result by path plus setting. getTypeface and getHyTypeface differ only in the
 * font file. Both multiply the given value by ten, so 50 becomes the setting "'wght' 500".
 */
package com.vivo.newsreader.common.utils;

import android.graphics.Typeface;
import android.os.Build;

import com.vivo.newsreader.log.NewsLog;

import java.util.HashMap;

public class TypefaceUtils {
    private static final String SOURCE_HAN_SANS_CN = "system/fonts/DroidSansFallbackMonster.ttf";
    private static final String AXIS_WT = "'wght' ";
    private static final String AXIS_WT_HY ="system/fonts/HYLiLiangHeiJ.ttf";
    private static HashMap<String, Typeface> typefaceCache = new HashMap<>();

    public static Typeface getTypeface(int wt) {
        return getFallbackTypeface(AXIS_WT + wt * 10);
    }

    public static Typeface getHyTypeface(int wt){
        return loadTypeface(AXIS_WT_HY,AXIS_WT + wt * 10);
    }

    private static Typeface getFallbackTypeface(String fontVariationSetting) {
        return loadTypeface(SOURCE_HAN_SANS_CN, fontVariationSetting);
    }

    private static Typeface loadTypeface(String fontPath, String fontVariationSetting) {
        String key = fontPath + fontVariationSetting;
        // A failed load is not cached, so the next request for the same key tries the file again.
        // Successful loads are reused for the rest of the process.
        if (typefaceCache.containsKey(key)) {
            return typefaceCache.get(key);
        }
        try {
            Typeface typeface;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Typeface.Builder builder = new Typeface.Builder(fontPath);
                typeface = builder.setFontVariationSettings(fontVariationSetting).build();
            } else {
                // Below API 26 the variation setting is not applied. Each key still gets its own
                // cached typeface, built from the same unvaried file.
                typeface = Typeface.createFromFile(fontPath);
            }
            if (typeface != null) {
                typefaceCache.put(key, typeface);
            }
            return typeface;
        } catch (Exception e) {
            NewsLog.debug("TypefaceUtils", "getTypeface exception: " + e.getMessage());
            return null;
        }
    }
}
