/*
 * Provides the device ROM version, read through ReflectionUtils, and a merged version that an app
 * can raise or override with a manifest meta-data entry. The merged result is computed once and
 * kept in cachedMergedVersion. hasMergedVersion records whether the meta-data entry decided that
 * result.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * rom版本辅助类
 */
public class RomVersionUtils {
	/**
	 * -1 means not computed yet; any other value makes getMergedRomVersion return at once.
	 */
	private static float cachedMergedVersion = -1;
	private static boolean hasMergedVersion;

	/**
	 * 返回vivo rom 版本号
	 * @return
	 */
	public static float getRomVersion() {
		return ReflectionUtils.getRomVersion();
	}

	/**
	 *  获取合并后的版本号：取应用 meta-data 中 torviria.version.limit 设置的版本号与真实 rom 版本号中的较大值。
	 *  设置值为 -1 时返回 Float.MAX_VALUE；海外非vos版本统一返回 1.0；未设置时返回真实 rom 版本号。结果会被缓存。
	 * @param context
	 * @return
	 */
	public static float getMergedRomVersion(Context context) {
		if(cachedMergedVersion !=-1){return cachedMergedVersion;}
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if(metaData!=null){
				java.lang.Object limitValue = metaData.get("torviria.version.limit");
				if(limitValue!=null){
					String limit = limitValue.toString();
					if(!TextUtils.isEmpty(limit)){
						// A limit of -1 forces the maximum float; otherwise the larger value wins,
						// e.g. limit "13" on a ROM reporting 12.5 gives 13. A non-numeric limit
						// throws, is logged, and falls through to the real ROM version.
						if(Float.parseFloat(limit)==-1){
							cachedMergedVersion = Float.MAX_VALUE;
						}else{
							if(ReflectionUtils.isOverseas()&&!TextUtils.equals(getRomName(), "vos")){
								LogUtils.logInfo("overseas is not vos");//海外非vos版本中，版本号统一按照1.0处理
								cachedMergedVersion = 1;
							}else{
								cachedMergedVersion = Math.max(Float.parseFloat(limit),getRomVersion());
							}
						}
						hasMergedVersion = true;
						LogUtils.logInfo("getMergedRomVersion sMergedRomVersion : "+cachedMergedVersion+" , vcore_5.0.0.6");
						return cachedMergedVersion;
					}
				}
			}
		} catch (Exception e) {
			LogUtils.logExceptionWithTag("VRomVersionUtils","getMergedRomVersion error = ",e);
		}
		hasMergedVersion = false;
		cachedMergedVersion = getRomVersion();
		return cachedMergedVersion;
	}

	/**
	 * 获取rom名称
	 * @return
	 */
	public static String getRomName() {
		return ReflectionUtils.getOsName();
	}

	/**
	 * 版本是否是老版本
	 * @param version 代表vivo rom的版本号
	 *
	 * @return
	 */
	public static boolean isLegacyVersion(float version) {
		// Versions below 15 count as legacy: 14.5 is legacy, 15.0 is not.
		return version < 15.f;
	}
}
