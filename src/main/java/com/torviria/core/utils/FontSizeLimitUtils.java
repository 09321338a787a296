/*
 * Caps TextView text sizes at a chosen step of a ladder of system font scales. getFontScaleLevels
 * builds the ladder once, from a semicolon-separated system property or else a fixed seven-entry
 * table, and caches it. getFontSizeLevel maps the configuration's fontScale to a 1-based step on
 * that ladder. resetFontSizes divides each view's pixel size by the current scale and multiplies
 * it by the limit step's scale, keeping the original size, the limit and the result in view tags
 * so that repeated calls do not compound. needLimitFontSize and isFontLevelReached combine a
 * secure-settings density index with a foldable-device check to decide whether limiting applies at
 * all.
 */
package com.torviria.core.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.TypedValue;
import android.widget.TextView;

import com.torviria.core.CoreResIds;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态调整字体大小以适应界面
 * <p>
 * 对应选用方法resetFontSize（单个textview）;
 * <p>
 * resetFontSizes（第一个参数上下文，第二个参数取需要调整的textview列表）
 */
public class FontSizeLimitUtils {
    private static final String LOG_TAG = "VFontSizeLimitUtils";
    /**
     * resetFontSize->resetFontSizes
     *
     * @param context
     * @param textView
     * @param fontsizeLimit 字体大小限制等级
     */
    public static boolean resetFontSize(Context context, TextView textView, int fontsizeLimit) {
        if (textView != null) {
            List<TextView> list = new ArrayList<>();
            list.add(textView);
            // The single view is wrapped in a one-element list so the same tag bookkeeping applies
            // to it; a null view returns false without reading any setting.
            return resetFontSizes(context, list ,fontsizeLimit);
        }
        return false;
    }
   
    /**
     * 根据限制等级调整字体大小
     *
     * @param context       上下文
     * @param textViews     TextView视图列表
     * @param fontsizeLimit 字体大小限制等级
     * @return 满足限制条件并完成处理时返回true；否则返回false
     */
    public static boolean resetFontSizes(Context context, List<TextView> textViews ,int fontsizeLimit) {
        // These two calls sit outside the try, so the context must be non-null here.
        int curFontLevel = getFontSizeLevel(context);
        float[] fontScales = getFontScaleLevels();

        float toTextSize;
        try {
            float curFontScale = context.getResources().getConfiguration().fontScale;
            StringBuffer sb = new StringBuffer() ;

            // Returns early when the limit is not a 1-based step, when the current level is below
            // the limit and there is nothing to cap, when the level lies outside the ladder, or
            // when there are no views. Because the level is then at most the ladder length and not
            // below the limit, fontScales[fontsizeLimit - 1] stays in range. Example: with the
            // default ladder, fontScale 1.25 gives level 5, so limit 4 proceeds and limit 6
            // returns false.
            if (fontsizeLimit <= 0 || curFontLevel < fontsizeLimit || curFontLevel <= 0 || curFontLevel > fontScales.length || CollectionUtils.isEmpty(textViews)) {
                LogUtils.logError(LOG_TAG, "resetFontsizeIfneeded-s2: " + "sb = " + sb);
                return false;
            }
            sb.append("【") ;
            for (TextView textView : textViews) {
                try {
                    sb.append("textView = "+ResourceUtils.getViewResourceName(textView) +";");
                    float curTextSize = textView.getTextSize();
                    float curFontLimit = fontScales[fontsizeLimit - 1];
                    // Removes the current scale to get the unscaled size, then applies the limit's
                    // scale. Example: 30px at fontScale 1.25 with limit 4 gives 30 / 1.25 * 1.12 =
                    // 26.88px.
                    toTextSize = ( curTextSize / curFontScale) * curFontLimit;
                    // The three tags hold what the last call on this view recorded: the size
                    // before capping, the limit used and the size that was set. A value of -1
                    // means the tag is absent.
                    float tagCurTextSize = BooleanUtils.toFloat(ViewUtils.getTagValue(textView, CoreResIds.ResIds.tag_last_set_fontlevel_curtextsize), -1) ;
                    int tagCurFontLimit = BooleanUtils.toInt(ViewUtils.getTagValue(textView, CoreResIds.ResIds.tag_last_set_fontlevel_curfontlimit), -1) ;
                    float tagCurToTextSize = BooleanUtils.toFloat(ViewUtils.getTagValue(textView, CoreResIds.ResIds.tag_last_set_fontlevel_curtotextsize), -1) ;
                    String do_what = "===>do[0];";
                    sb.append("curTextSize  = "+curTextSize+";");
                    sb.append("curFontLimit  =【"+fontsizeLimit+"__"+curFontLimit+"】;");
                    sb.append("curTotextSize  = "+toTextSize+";");
                    sb.append("tagCurTextSize  = "+tagCurTextSize+";");
                    sb.append("tagCurFontLimit  = "+tagCurFontLimit+";");
                    sb.append("tagCurToTextSize  = "+tagCurToTextSize+";");
                    // All three tags are present only when this view was capped by an earlier
                    // call.
                    if(tagCurTextSize > 0 && tagCurToTextSize > 0 && tagCurFontLimit > 0){
                        // The view still shows the size set last time under the same limit, so it
                        // is already capped and is left untouched.
                        if(curTextSize == tagCurToTextSize && tagCurFontLimit == fontsizeLimit){
                            sb.append("===>do[continue];");
                            continue;
                        }
                        // The size is still the one set last time but the limit changed, so the
                        // recorded original is used instead of the capped size, which keeps caps
                        // from stacking. Example: original 30 was set to 26.88 under limit 4; with
                        // limit 3 the result is 30 / 1.25 * 1.0 = 24.
                        if(tagCurToTextSize == curTextSize && tagCurFontLimit != fontsizeLimit){
                            curTextSize = tagCurTextSize;
                            toTextSize = ( curTextSize / curFontScale) * curFontLimit;
                            do_what = "===>do[1];";
                        }
                        // Something else changed the size since the last call while the limit is
                        // unchanged, so the new size is treated as the original. Both this branch
                        // and the case where size and limit both changed end up with the value
                        // computed above.
                        if(tagCurToTextSize != curTextSize && tagCurFontLimit == fontsizeLimit){
                            toTextSize = ( curTextSize / curFontScale) * curFontLimit;
                            do_what = "===>do[2];";
                        }
                    }else if (curFontLevel == fontsizeLimit) {
                        sb.append("===>do[curFontLevel == curFontLimit];");
                        continue;
                    }

                    sb.append(do_what) ;
                    // The tags are written before the size is applied, so the next call can
                    // compare against them.
                    ViewUtils.setTagValue(textView, CoreResIds.ResIds.tag_last_set_fontlevel_curtextsize, curTextSize);
                    ViewUtils.setTagValue(textView, CoreResIds.ResIds.tag_last_set_fontlevel_curfontlimit, fontsizeLimit);
                    ViewUtils.setTagValue(textView, CoreResIds.ResIds.tag_last_set_fontlevel_curtotextsize, toTextSize);
                    // Pixels are used because getTextSize, which fed the calculation, returns
                    // pixels.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, toTextSize);
                } catch (Exception e) {
                    LogUtils.logError(LOG_TAG, "resetFontsizeIfneeded error=" + e.getMessage());
                }
            }
            // Returns true whenever the entry checks passed, even if some views were skipped or
            // failed.
            LogUtils.logDebug(LOG_TAG, "resetFontsizeIfneeded-s1: " + "sb = " + sb.append("】"));
            return true;
        } catch (Exception e) {
            LogUtils.logError(LOG_TAG, "resetFontsizeIfneeded error=" + e.getMessage());
            return false;
        }
    }

    /**
     * 获取当前系统字体大小等级
     *
     * @param context 上下文
     * @return 当前系统字体大小等级，从1开始；未匹配到任何等级时返回3
     */
    public static int getFontSizeLevel(Context context) {

        // The level is the first ladder entry that the scale does not exceed, with a 0.001
        // tolerance for float rounding. Example: scale 1.1 first fits 1.12 at index 3, giving
        // level 4. A scale above every entry keeps the default 3.
        final float tempFontScale = context.getResources().getConfiguration().fontScale;
        float[] fontScales = getFontScaleLevels();
        int fontLevel = 3;
        for (int i = 0; i < fontScales.length; i++) {
            float fontScale = fontScales[i];
            if (tempFontScale < fontScale + 0.001f) {
                fontLevel = i + 1;
                break;
            }
        }
        return fontLevel;
    }

    /**
     * Built on the first call and shared by every caller afterwards. It is never reset, so a
     * change to the property after that first call is not seen.
     */
    private static float[] sFontScaleLevels = null;

    /**
     * 获取字体缩放级别
     *
     * @return 返回字体缩放级别的浮点数组
     */
    public static float[] getFontScaleLevels() {
        if (sFontScaleLevels != null) {
            return sFontScaleLevels;
        }
        try {
            // Each semicolon-separated entry is parsed in order, and entry i becomes level i + 1.
            // A malformed entry throws, and the fixed table below then replaces the partly filled
            // array.
            String sysLevel = getSystemProperty("persist.vivo.font_size_level");
            LogUtils.logDebug(LOG_TAG, "getSysLevel: " + sysLevel);
            if (sysLevel != null) {
                String[] sysLevels = sysLevel.split(";");
                sFontScaleLevels = new float[sysLevels.length];
                for (int i = 0; i < sysLevels.length; i++) {
                    sFontScaleLevels[i] = Float.parseFloat(sysLevels[i]);
                }
                return sFontScaleLevels;
            }
        } catch (Exception e) {
            LogUtils.logError(LOG_TAG, "getSysLevel error=" + e.getMessage());
        }

        sFontScaleLevels = new float[]{0.8F, 0.9F, 1.0F, 1.12F, 1.25F, 1.54F, 1.88F};
        return sFontScaleLevels;
    }

    /**
     * Calls SystemProperties.get(String) through reflection. Returns null when the class or method
     * cannot be reached or the call fails.
     */
    public static String getSystemProperty(String key) {
        String value = null;
        try {
            Method method = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", new Class[]{String.class});
            method.setAccessible(true);
            value = (String) method.invoke(null, new Object[]{key});
        } catch (Exception e) {
            LogUtils.logError(LOG_TAG, "getSystemProperties exception, e = " + e.getMessage());
        }
        return value;
    }
    
    public static int getDensityIndex(Context context) {
        int index;
        try {
            // The density index comes from secure settings. If it is missing there, getIntForUser
            // is called reflectively for user 0, with -1 as the fallback given to
            // BooleanUtils.toInt.
            index = Settings.Secure.getInt(context.getContentResolver(), "vivo_settings_density_index");
        } catch (Settings.SettingNotFoundException e) {
            index = BooleanUtils.toInt(ReflectionUtils.invokeStaticMethod("android.provider.Settings$Secure", "getIntForUser",
                    new Class[]{ContentResolver.class, String.class, int.class},
                    new Object[]{context.getContentResolver(), "vivo_settings_density_index", 0}), -1);
        }
        return index;
    }

    public static boolean needLimitFontSize(Context context) {
        int index = getDensityIndex(context);
        // Foldable devices limit from index 3 and others from index 4, so an index of -1 never
        // limits.
        return isFoldDevice() ? index >= 3 : index >= 4;
    }

    private static boolean isFoldDevice() {
        boolean isFoldDevice = false;
        try {
            // Asks a platform device-info class for its device type; any reflective failure counts
            // as not foldable.
            Class deviceFeatureClass = Class.forName("android.util.FtDeviceInfo");
            Method getDeviceType = deviceFeatureClass.getDeclaredMethod("getDeviceType");
            getDeviceType.setAccessible(true);
            String model = (String) getDeviceType.invoke(null);
            isFoldDevice = "foldable".equals(model);
        } catch (Exception e) {
            LogUtils.logError(LOG_TAG, "isFold exception, e = " + e.getMessage());
        }
        return isFoldDevice;
    }

    public static boolean isFontLevelReached(Context context, int fontLevel) {
           // True only when the density index calls for limiting and the current font level is at
           // or above the requested level.
           boolean needLimit = needLimitFontSize(context);
           int curFontLevel = getFontSizeLevel(context);
           return  needLimit && (curFontLevel >= fontLevel);
    }
}
