/*
 * Chooses a typeface for a TextView from a requested weight, using one of two paths picked by
 * isVariableFontEnabled. When the ROM version is 14 or more and the system font link check passes,
 * weights are normalized and combined with the view's text size into font variation settings on a
 * variable font. Otherwise weights map to a static weight typeface or to DEFAULT/DEFAULT_BOLD. The
 * public setters call each other across the two paths, and each call re-checks the same flag, so
 * while the flag stays the same a call crosses over at most once. Built typefaces are cached by
 * font path plus settings.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.system.Os;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 字重工具类：根据系统字体（BBK/vivo字体）与 rom 版本，为文本设置对应字重的 Typeface。
 * rom >= 14 且链接了 BBK 字体时使用可变字体（wght/wdth/opsz 轴），否则使用字重映射。
 */
public class VivoFontUtils {

    /**
     * Symbolic link whose target both link checks read; the path used depends on whether the API
     * level is above R.
     */
    private static final String fontPath = (Build.VERSION.SDK_INT>Build.VERSION_CODES.R)?"/data/vfonts/VivoFont.ttf":"/data/fonts/VivoFont.ttf";
    private static Typeface cachedTypeface = null;
    /**
     * Keyed by font path joined with the variation settings string; entries are never removed.
     */
    private static final ConcurrentHashMap<String, Typeface> typefaceCache = new ConcurrentHashMap<>();
    /**
     * Read once at class load. getScaledTypeface divides the current font size property by this
     * value to scale weights.
     */
    private static final int defaultFontSize = SystemPropertiesUtils.getInt("persist.vivo.defaultsize", 550);
    private static boolean fontScaleEnabled = true; // 是否按系统字体大小缩放字重
    /**
     * 是否在任意 rom 版本下都按系统字体大小缩放字重
     */
    private static boolean fontVariationEnabled = true;
    /**
     * Returns the view's text size in px passed through DensityUtils.pxToDp. Callers use it as the
     * opsz axis, which createVariableTypeface clamps to 10–22. A null view gives 0, which leaves
     * opsz out.
     */
    private static int getTextSizeLevel(TextView textView) {
        if (textView == null) {
            return 0;
        }
        float textSize = textView.getTextSize();
        DisplayMetrics metrics = textView.getResources().getDisplayMetrics();
        float textSizePx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                textSize,
                metrics
        );

        return DensityUtils.pxToDp(Math.round(textSizePx));
    }

    /**
     * 设置字重 55 的字体
     *
     * @param textView 文本视图
     */
    public static void setLightTypeface(TextView textView) {
        setTypefaceByWeight(textView, 55);
    }

    /**
     * 设置字重 60 的字体
     *
     * @param textView 文本视图
     */
    public static void setMediumTypeface(TextView textView) {
        setTypefaceByWeight(textView, 60);
    }

    /**
     * 设置字重 75 的字体
     *
     * @param textView 文本视图
     */
    public static void setBoldTypeface(TextView textView) {
        setTypefaceByWeight(textView, 75);
    }

    @Deprecated
    public static Typeface getDefaultTypeface(){
        // Stays DEFAULT_BOLD unless a linked system font yields a weight-75 typeface.
        Typeface tf = Typeface.DEFAULT_BOLD;
        // 获取指定粗细的字体（BBK字体）
        if(isBbkFontLinked()||isVivoFontLinked()){
            tf = getTypefaceForWeight(75);
            if (tf == null) {
                tf = Typeface.DEFAULT_BOLD;
            }
        }
        return tf;
    }

    /**
     * 按粗细等级设置字体：可变字体生效时结合当前字号设置，否则先映射为字重再设置
     *
     * @param textView 文本视图
     * @param level    粗细等级
     */
    public static void setTypefaceForLevel(TextView textView, int level) {
        // On the variable path the level is used directly as the weight, together with the view's
        // text size. Otherwise mapSizeToWeight converts it; for example, level 45 becomes 65,
        // which then picks the bold fallback.
        if (isVariableFontEnabled()){
            setTypefaceByWeightAndSize(textView, level ,getTextSizeLevel(textView));
        }else {
            setTypefaceByWeight(textView, mapSizeToWeight(level));
        }
    }

    /**
     * 按字重设置字体；可变字体生效时先归一化字重并结合当前字号设置
     *
     * @param textView 文本视图
     * @param weight   字重
     */
    public static void setTypefaceByWeight(TextView textView, int weight) {
        if (isVariableFontEnabled()){
            // The weight is normalized first, e.g. 60 becomes 50. This branch runs even for a null
            // view, which setTypefaceByWeightAndSize then ignores.
            setTypefaceByWeightAndSize(textView, normalizeWeight(weight),getTextSizeLevel(textView));
            return;
        }
        if (textView == null) {
            return;
        }
        Typeface tf;
        if (isBbkFontLinked()||isVivoFontLinked()){
            // 获取指定粗细的字体（BBK字体）
            tf = getTypefaceForWeight(weight);
            if (tf == null) {
                // Static fallbacks switch to bold at weight 65, so the 55 and 60 setters get
                // DEFAULT and the 75 setter gets DEFAULT_BOLD.
                if (weight >= 65) {
                    tf = Typeface.DEFAULT_BOLD;
                } else {
                    tf = Typeface.DEFAULT;
                }
            }
        } else {
            // 系统字体
            if (weight >= 65) {
                tf = Typeface.DEFAULT_BOLD;
            } else {
                tf = Typeface.DEFAULT;
            }
        }
        textView.setTypeface(tf);
    }

    /**
     * 按粗细等级与字号设置字体；可变字体未生效时先映射为字重再设置
     *
     * @param textView 文本视图
     * @param weight   粗细等级
     * @param level    字号
     */
    public static void setTypefaceByWeightAndSize(TextView textView, int weight, int level) {
        if (!isVariableFontEnabled()){
            // When variable fonts are off, the level is mapped to a weight and handled by
            // setTypefaceByWeight, which sees the same flag and does not call back here.
            int ws = mapSizeToWeight(weight);
            setTypefaceByWeight(textView, ws);
            return;
        }
        if (textView == null) {
            return;
        }
            // 获取指定字号/粗细的字体
            Typeface tf;
            if (isBbkFontLinked()||isVivoFontLinked()){
                tf = getTypefaceForSize(weight, level);
                if (tf == null) {
                    // Here the bold fallback starts at 50 on the normalized scale: the 75 setter
                    // becomes 60 and the 60 setter becomes 50, so both fall back to bold, while
                    // the 55 setter becomes 40 and gets DEFAULT.
                    if (weight >= 50) {
                        tf = Typeface.DEFAULT_BOLD;
                    } else {
                        tf = Typeface.DEFAULT;
                    }
                }
            }else {
                // 系统字体
                if (weight >= 50) {
                    tf = Typeface.DEFAULT_BOLD;
                } else {
                    tf = Typeface.DEFAULT;
                }
            }

        textView.setTypeface(tf);
    }



    /**
     * 字重归一化（仅适用于可变字体）
     */
    public static int normalizeWeight(int weight) {
        // <=25 取 10，>85 取 80，其余取十位数减一后乘 10
        if (weight<=25){
            return 10;
        }
        if (weight>85){
            return 80;
        }
        return (weight/10-1)*10;
    }

    public static Typeface getTypefaceForWeight(int weight){
        // With variable fonts the weight is normalized and passed with level 0, so no opsz axis is
        // set. Otherwise the weight goes to getScaledTypeface unchanged.
        if (isVariableFontEnabled()){
            int rs = normalizeWeight(weight);
            return getTypefaceForSize(rs, 0);
        }
        return getScaledTypeface(weight, 0,0, fontScaleEnabled,
                fontVariationEnabled);
    }

    public static Typeface getTypefaceForSize(int textSize, int level) {
        // On the variable path the first argument serves as the weight and level as opsz.
        // Otherwise it is mapped by mapSizeToWeight, e.g. 30 becomes 45, and resolved as a static
        // weight.
        if (isVariableFontEnabled()){
            return getScaledTypeface(textSize, 0,level, fontScaleEnabled,
                    fontVariationEnabled);
        }
        int ws = mapSizeToWeight(textSize);
        return getTypefaceForWeight(ws);
    }

    /**
     *
     * 获取缩放后的字体
     *
     * @param weight          字重
     * @param GRADE           宽度（wdth 轴）
     * @param opticalSize     字号（opsz 轴）
     * @param isDynamic       是否按系统字体大小缩放字重
     * @param isCondensed     为 true 时不论 rom 版本都进行缩放
     * @return 指定的字体对象
     */
    public static Typeface getScaledTypeface(int weight,int GRADE, int opticalSize, boolean isDynamic, boolean isCondensed) {
        // With isDynamic false, the font link checks and the size scaling are skipped and the
        // settings are built as given.
        if (isDynamic) {
            if (isBbkFontLinked()||isVivoFontLinked()){
                int s = weight;
                if (isCondensed||RomVersionUtils.getRomVersion()>=14f) {
                    // The scaled weight is truncated; for example, a property set to 1.2 times the
                    // default turns weight 50 into 60.
                    float restoreRatio = SystemPropertiesUtils.getInt("persist.system.vivo.fontsize",defaultFontSize)*1f/defaultFontSize;
                    s = (int)(s*restoreRatio);
                }
                // 生成带变体设置的 Typeface
                return createVariableTypeface(s,GRADE,opticalSize);
            }else{
                // Dynamic scaling without a linked system font returns the plain default typeface
                // and builds nothing.
                return Typeface.DEFAULT;
            }
        }else{
            return createVariableTypeface(weight,GRADE,opticalSize);
        }
    }

    // 系统字体链接是否指向 DroidSansFallbackBBK
    public static boolean isBbkFontLinked() {
        // Os.readlink exists from API 21. On older levels, and whenever the path is missing or is
        // not a link, the check reports false.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){return false;}
        try {
            return Os.readlink(fontPath).contains("DroidSansFallbackBBK");
        } catch (Exception e) {
            return false;
        }
    }

    private static String getFallbackFontPath() {
        // The variable font file used for every non-empty settings string depends on the API
        // level.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return "system/fonts/vivoSansSCVF.ttf";
        }else{
            return "system/fonts/DroidSansFallbackMonster.ttf";
        }
    }
    /**
     *
     * 创建带字体变体设置的 Typeface；没有任何变体设置时使用 HYLiLiangHeiJ 字体
     *
     * @param weight    字重值
     * @param GRADE     宽度
     * @param opsz      字号，限制在 10~22 之间
     * @return 带变体设置的 Typeface
     * */
    private static Typeface createVariableTypeface(int weight, int GRADE, int opsz) {
        // 构建 fontVariationSettings 字符串
        String fontVariationSettings = "";
        // 添加 wght 轴
        if (weight > 0) {
            // Weight is given in tens and scaled for the wght axis, e.g. 60 gives 'wght' 600;
            // width is scaled by 100.
            fontVariationSettings = "'wght' " + weight * 10;  // 单位转换
        }
        // 添加 wdth 轴
        if (GRADE > 0) {
            if (TextUtils.isEmpty(fontVariationSettings)) {
                fontVariationSettings += "'wdth' " + GRADE * 100;
            } else {
                fontVariationSettings += ",'wdth' " + GRADE * 100;
            }
        }
        // 添加 opsz 轴
        if (opsz > 0) {
            // opsz is clamped, so 30 becomes 22 and 8 becomes 10. Weight 60, grade 0 and opsz 30
            // together give "'wght' 600,'opsz' 22".
            if(opsz<10){
                opsz=10;
            }else if(opsz>22){
                opsz=22;
            }
            if (TextUtils.isEmpty(fontVariationSettings)) {
                fontVariationSettings += "'opsz' " + opsz;
            } else {
                fontVariationSettings += ",'opsz' " + opsz;
            }
        }
        if (LogUtils.debugMode) {
            LogUtils.logDebug("TextWeightUtilsIN","fontVariationSettings = " + fontVariationSettings);
        }
        // When all three inputs are zero or negative, no axis is set and a fixed static system
        // font file is loaded instead of the variable one.
        if (fontVariationSettings.isEmpty()){
            return createTypefaceCached("system/fonts/HYLiLiangHeiJ.ttf", "");
        }else{
            return createTypefaceCached(getFallbackFontPath(), fontVariationSettings);
        }

    }


    // 按字体路径与变体设置创建 Typeface 并缓存
    private static Typeface createTypefaceCached(String fontPath, String fontVariationSettings) {
        // The key joins path and settings without a separator. A failed build returns null and
        // caches nothing, so the next call tries again.
        String key = fontPath+fontVariationSettings;
        if (typefaceCache.containsKey(key)) {
            return typefaceCache.get(key);
        }
        try {
            LogUtils.logDebug("TextWeightUtilsIN","getTypeface build and cache , key :  " + key);
            // 创建 Typeface.Builder
            Typeface tf;
            // Variation settings are applied only on API 26 and up; older levels load the file as
            // is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!fontVariationSettings.isEmpty()) {
                    // 应用可变字体轴设置
                    tf = new Typeface.Builder(fontPath)
                            .setFontVariationSettings(fontVariationSettings)
                            .build();
                } else {
                    tf = new Typeface.Builder(fontPath).build();
                }
            } else {
                tf = Typeface.createFromFile(fontPath);
            }
            typefaceCache.put(key, tf);
            return tf;
        } catch (Exception e) {
            LogUtils.logDebug("TextWeightUtilsIN","getTypeface exception: " + e.getMessage());
            return null;
        }
    }


    /**
     *
     * 是否启用可变字体
     *
     * <p>rom 版本 >= 14 且链接了 BBK 字体</p>
     *
     * @return true 表示启用可变字体
     */
    public static boolean isVariableFontEnabled() {
        // Only the first link check counts here, while the static-path code also accepts the
        // second one. Below ROM version 14 the variable path is always off.
        if (RomVersionUtils.getRomVersion()>=14f){
            return isBbkFontLinked();
        }else{
            return false;
        }
    }
    private static boolean isVivoFontLinked() {
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){return false;}
        try {
            // Same readlink check as isBbkFontLinked, but it looks for a different name in the
            // link target.
            return Os.readlink(fontPath).contains("vivo旗黑");
        }catch (Exception e){
            return false;
        }
    }
    /**
     *
     * 根据语言环境获取字体<br>
     *
     * <p>中文使用 HYLiLiangHeiJ 字体，其他语言使用默认字体</p>
     *
     * @param context 上下文
     * @return 对应语言的字体
     */
    public static Typeface getLocaleTypeface(Context context) {
        // Chinese locales, as judged by ResourceUtils.isChineseLocale, get the fixed static system
        // font file, which is null if it cannot be built; other locales get getDefaultTypeface.
        if (ResourceUtils.isChineseLocale(context)) {
            return createTypefaceCached("system/fonts/HYLiLiangHeiJ.ttf", "");
        } else {
            return getDefaultTypeface();
        }
    }

    /**
     * 将粗细等级映射为字重（35 ~ 95）
     *
     * @param textSize 粗细等级
     * @return 映射后的字重
     */
    public static int mapSizeToWeight(int textSize) {
        // Levels fall into bands of ten: 20 or less gives 35, 21 through 30 gives 45, and anything
        // above 70 gives 95.
        if (textSize <=20) {
            return 35;
        } else if (textSize <=30) {
            return 45;
        } else if (textSize <=40) {
            return 55;
        } else if (textSize <=50) {
            return 65;
        } else if (textSize <=60) {
            return 75;
        } else if (textSize <=70) {
            return 85;
        }else{
            return 95;
        }
    }


}
