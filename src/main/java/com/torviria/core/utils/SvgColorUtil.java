/*
 * Recolors named paths inside vector drawables at runtime by calling hidden framework members
 * through reflection. fillAnimatedVectorColor reads out the inner vector drawable and hands it to
 * fillVectorColor. fillVectorColor looks up each named target and sets its stroke or fill color.
 * Both methods mutate the given drawable in place and return it.
 */
package com.torviria.core.utils;

import android.graphics.drawable.Drawable;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class SvgColorUtil {
    /**
     * 对动画SVG进行填充色
     * @param colorMap
     * @param fix 1-强制填充描边，2-强制填充填充色，其他-名称含STROKE时填充描边，否则填充填充色
     * @return
     */
    public static Drawable fillAnimatedVectorColor(Drawable drawable, HashMap<String, Integer> colorMap, int fix) {
        // Colors go to the inner vector drawable, which is read through private fields. The
        // animated drawable passed in is returned, so its animation is kept. If the field reads
        // fail, it is returned without new colors.
        if(!ViewUtils.isAnimatedVectorDrawable(drawable)){
            LogUtils.logError("SvgColorUtil", "not AnimatedVectorDrawable");
            return drawable;
        }
        // Stays null when either private field read fails.
        Drawable mVectorDrawable = null;
        try {
            java.lang.Object mAnimatedVectorState = ReflectionUtils.getFieldValue(drawable,"mAnimatedVectorState");
            mVectorDrawable = (Drawable) ReflectionUtils.getFieldValue(mAnimatedVectorState,"mVectorDrawable");
        }catch (Exception exception){
            LogUtils.logError("SvgColorUtil", "getAnimVectorDrawableAfterFillColor:"+exception.getMessage());
        }
        fillVectorColor(mVectorDrawable, colorMap, fix);
        return drawable;
    }

    /**
     * 对SVG进行填充色
     * @param colorMap
     * @param fix 1-强制填充描边，2-强制填充填充色，其他-名称含STROKE时填充描边，否则填充填充色
     * @return
     */
    public static Drawable fillVectorColor(Drawable drawable, HashMap<String, Integer> colorMap, int fix) {
        if(!ViewUtils.isVectorDrawable(drawable)){
            LogUtils.logError("SvgColorUtil", "not VctorDrawable");
            return drawable;
        }
        Method mGetTargetByNameMethod = null;
        try {
            // getTargetByName is looked up on the drawable and made accessible; if it cannot be
            // found, no entry is applied.
            mGetTargetByNameMethod = ReflectionUtils.findMethod(drawable, "getTargetByName", String.class);
            mGetTargetByNameMethod.setAccessible(true);
        }catch (Exception exception){
            LogUtils.logError("SvgColorUtil", "getSvgAfterFillColor:"+exception.getMessage());
        }
        if(mGetTargetByNameMethod==null){
            return drawable;
        }
        // colorMap must not be null. Each entry is applied on its own, so a missing target or a
        // failed call is logged and the remaining entries still get their colors.
        for(Map.Entry<String, Integer> entry:colorMap.entrySet()){
            try {
                String svgPath = entry.getKey();
                java.lang.Object target = mGetTargetByNameMethod.invoke(drawable, svgPath);
                if(fix==1){
                    ReflectionUtils.invokeMethod(target, "setStrokeColor", new Class[]{int.class}, new Object[]{entry.getValue()});
                }else if(fix==2){
                    ReflectionUtils.invokeMethod(target, "setFillColor", new Class[]{int.class}, new Object[]{entry.getValue()});
                }else{
                    // When the third argument is neither 1 nor 2, the key decides
                    // case-sensitively: "icon_STROKE" sets the stroke color, while "icon_stroke"
                    // sets the fill color.
                    if(svgPath.contains("STROKE")){
                        ReflectionUtils.invokeMethod(target, "setStrokeColor", new Class[]{int.class}, new Object[]{entry.getValue()});
                    }else{
                        ReflectionUtils.invokeMethod(target, "setFillColor", new Class[]{int.class}, new Object[]{entry.getValue()});
                    }
                }
            }catch (Exception e){
                LogUtils.logError("SvgColorUtil", "getSvgAfterFillColor:"+e.getMessage());
            }
        }
        return drawable;
    }
}
