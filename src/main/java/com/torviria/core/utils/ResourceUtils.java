/*
 * Wraps Android resource lookups so callers get a default value instead of an exception. Each
 * getter rejects ids that isValidResourceId refuses (0 and -1), catches any lookup failure, and
 * returns an empty, zero or null result. Drawable loading can first go through the AppCompat
 * resource manager on older API levels; whether the compat vector class exists is checked once and
 * kept in drawableCompatState. The remaining helpers read raw TypedValue data, resolve ids and
 * names, convert between dp and px, and test the device locale.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

/**
 * 资源工具类
 */
public class ResourceUtils {
	/**
	 * Three-state cache for getCompatDrawable: -1 means not checked yet, 1 means the compat vector
	 * class was found and 0 means it was not, so the class lookup runs only once per process.
	 */
	private static int drawableCompatState = -1;

	/**
	 * Returns null only for a null context; an invalid id or a failed lookup gives the empty
	 * string instead.
	 */
	public static String getString(Context context, int id2) {
		if (context == null) return null;
		String result = "";
		try {
			if (!isValidResourceId(id2)) {
				return result;
			}
			result = context.getString(id2);
		}catch (Exception e){
		}
		return result;
	}

	/**
	 * 获取颜色2
	 * @param context
	 * @param id2
	 * @return
	 */
	public static int getColor2(Context context, int id2) {
		// Uses Resources.getColor without a theme. A null context, an invalid id and a missing
		// resource all return 0, which callers cannot tell apart from a real transparent color.
		if (context == null) return 0;
		int result = 0;
		try {
			if (!isValidResourceId(id2)) {
				return result;
			}
			result = context.getResources().getColor(id2);
		}catch (Exception e){
		}
		return result;
	}

	/**
	 * 获取drawable
	 * @param context
	 * @param id2
	 * @return
	 */
	public static Drawable getDrawable(Context context, int id2) {
		return getDrawable(context, id2, false);
	}

	/**
	 * 获取drawable
	 * @param context
	 * @param id2
	 * @param isUseCompat true-api<=23 时先使用兼容能力获取，false-使用原生能力
	 * @return
	 */
	public static Drawable getDrawable(Context context, int id2, boolean isUseCompat) {
		if (context == null) return null;
		Drawable result = null;
		try {
			if (!isValidResourceId(id2)) {
				return result;
			}
			// Compat loading applies only when the caller asks for it and only on API 23 or lower.
			// A null from it, for example when the compat class is absent, falls through to the
			// platform loader below.
			if(isUseCompat&&Build.VERSION.SDK_INT<=Build.VERSION_CODES.M){
				result = getCompatDrawable(context, id2);
			}
			if(result==null){
				result = context.getDrawable(id2);
			}
		}catch (Exception e){
		}
		return result;
	}

	// 仅当兼容库类存在时才使用 appcompat 的 drawable 加载
	public static Drawable getCompatDrawable(Context context, int id2){
		if(drawableCompatState==-1){
			drawableCompatState = ReflectionUtils.forName("androidx.vectordrawable.graphics.drawable.VectorDrawableCompat")!=null?1:0;
		}
		if(drawableCompatState==0){
			return null;
		}
		// Reached only after the class lookup by name has found the compat vector class.
		return androidx.appcompat.widget.ResourceManagerInternal.get().getDrawable(context, id2);
	}

	/**
	 * 获取像素点2
	 * @param context
	 * @param id2
	 * @return
	 */
	public static int getDimensionPixelSize2(Context context, int id2) {
		if (context == null) return 0;
		int result = 0;
		try {
			if (!isValidResourceId(id2)) {
				return result;
			}
			result = context.getResources().getDimensionPixelSize(id2);
		}catch (Exception e){
		}
		return result;
	}
	
	/**
	 * 从类型化值中获取浮点值
	 * @param value
	 * @return
	 */
	public static float getTypedValueFloat(TypedValue value){
		if(value==null){return 0;}
		float size = 0;
		// Dimension data is decoded from the packed complex form without applying its unit, so
		// 16dp yields 16, not pixels. Float data is stored as raw bits, and every other type
		// yields 0.
		if(value.type== TypedValue.TYPE_DIMENSION){
			size = TypedValue.complexToFloat(value.data);
		}else if(value.type== TypedValue.TYPE_FLOAT){
			size = Float.intBitsToFloat(value.data);
		}
		return size;
	}

	/**
	 * 获取value单位
	 * @param value
	 * @return
	 */
	public static int getComplexUnit(TypedValue value){
		if(value==null){return 0;}
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1){
			return value.getComplexUnit();
		}else{
			// Before API 22 the unit is read directly from the low four bits of data; for example,
			// a dp dimension gives COMPLEX_UNIT_DIP (1).
			return (value.data>>0)&0xf;
		}
	}
	
	/**
	 * 获取TypedValue值
	 * @param context
	 * @param id2
	 * @return
	 */
	public static TypedValue getTypedValue(Context context, int id2) {
		TypedValue result = new TypedValue();
		// Never returns null: a null context, an invalid id or a failed lookup returns an empty
		// TypedValue whose type is TYPE_NULL.
		if (context == null) return result;
		try {
			if (!isValidResourceId(id2)) {
				return result;
			}
			result = new TypedValue();
			// resolveRefs is true, so a resource that points to another resource is followed to
			// its final value.
			context.getResources().getValue(id2, result, true);
		}catch (Exception e){
		}
		return result;
	}
	
	/**
	 * 获取资源id
	 * @param name
	 * @param defType
	 * @param defPackage
	 * @return
	 */
	public static int getResourceId(Context context, String name, String defType, String defPackage){
		// -1 marks a lookup that threw, for example with a null context. getIdentifier itself
		// returns 0 when nothing matches, and isValidResourceId rejects both values.
		int id2 = -1;
		try{
			id2 = context.getResources().getIdentifier(name, defType, defPackage);
		}catch(Exception e){}
		return id2;
	}
	
	/**
	 * 获取view资源name
	 * @param view
	 * @return
	 */
	public static String getViewResourceName(View view){
		if(view == null){return null;}
		return getResourceName2(view.getContext(), view.getId());
	}
	
	/**
	 * 获取资源名称2
	 * @param id2
	 * @return
	 */
	public static String getResourceName2(Context context, int id2){
		// Falls back to the id as decimal text; for example, a view with no id (-1) makes
		// getResourceName throw, and the result is "-1".
		String result = ""+id2;
		try{
			result = context.getResources().getResourceName(id2);
		}catch(Exception e){}
		return result;
	}
	
	/**
	 * 获取资源条目名称2
	 * @param id2
	 * @return
	 */
	public static String getResourceEntryName2(Context context, int id2){
		String result = ""+id2;
		try{
			result = context.getResources().getResourceEntryName(id2);
		}catch(Exception e){}
		return result;
	}

	/**
	 * 获取布尔值
	 * @param context
	 * @param id2
	 * @return
	 */
	public static boolean getBoolean2(Context context, int id2) {
		// There is no null check on context here, so a null context throws inside the try and the
		// method returns false.
		boolean result = false;
		try {
			if (!isValidResourceId(id2)) {
				return result;
			}
			result = context.getResources().getBoolean(id2);
		}catch (Exception e){
		}
		return result;
	}

	/**
	 * 获取int值
	 * @param context
	 * @param id2
	 * @return
	 */
	public static int getInteger2(Context context, int id2) {
		int result = 0;
		try {
			if (!isValidResourceId(id2)) {
				return result;
			}
			result = context.getResources().getInteger(id2);
		}catch (Exception e){
		}
		return result;
	}
	
	/**
	 * dp转px
	 * @param dp
	 * @return
	 */
	public static int dpToPx(int dp) {
		return DensityUtils.dpToPx(dp);
	}

	/**
	 * dp转px
	 * @param dp
	 * @return
	 */
	public static int dpToPx(float dp) {
		return DensityUtils.dpToPx(dp);
	}
	
	/**
	 * px转dp
	 * @param px
	 * @return
	 */
	public static int pxToDp(int px) {
		// Uses the system display density, not a context's. For example, 48px at density 3.0 gives
		// 16dp, and the result is rounded to the nearest whole dp.
		return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * 获取颜色集合
	 * @param context
	 * @param id2
	 * @return
	 */
	public static ColorStateList getColorStateList2(Context context, int id2) {
		ColorStateList result = null;
		if(context==null||!isValidResourceId(id2)){
			return result;
		}
		try {
			result = context.getResources().getColorStateList(id2);
		}catch (Exception e){
		}
		return result;
	}

	/**
	 * 当前语言是否是中文
	 * @param context
	 * @return
	 */
	public static boolean isChineseLocale(Context context) {
		// On API 24 and up only the first locale in the configured list is checked.
		Locale locale;
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N){
			locale =context.getResources().getConfiguration().getLocales().get(0);
		}else{
			locale = context.getResources().getConfiguration().locale;
		}
		String localeTag = locale.getLanguage()+"-"+locale.getCountry();
		// The tag is language-country, so this matches zh with no country ("zh-") or with CN;
		// other regions such as zh-TW return false.
		return localeTag.endsWith("zh-")||localeTag.endsWith("zh-CN")||localeTag.endsWith("zh-rCN");
	}

	/**
	 * 资源id是否有效
	 * @param resId
	 * @return
	 */
	public static boolean isValidResourceId(int resId){
		// Only 0 and -1 are refused; any other value passes, even one that names no resource.
		return resId!=0&&resId!=-1;
	}
}
