/*
 * Answers whether a named method of an object's class is public and non-abstract, caching each
 * answer in a static map keyed by class name and method name. A null object gives false, and when
 * V5Loader.useV5() is false any other object gives true without a lookup.
 */
package com.vivo.v5.common.service;

import android.text.TextUtils;

import com.vivo.v5.webkit.V5Loader;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.ConcurrentHashMap;

public final class MethodVisibility {

	private static ConcurrentHashMap<String, Boolean> methodCache = new ConcurrentHashMap<>();

	public static boolean hasPublicMethod(Object realObj, String methodName, Class... types) {
		if (realObj == null) {
			return false;
		}

		if (!V5Loader.useV5()) {
			return true;
		}

		Class cls = realObj.getClass();
		String clsMethod = new StringBuilder(cls.getName()).append(".").append(methodName).toString();
		Boolean mVisibleCache = methodCache.get(clsMethod);

		// Parameter types are not part of the key, so the first answer for a name is returned for
		// later calls with other types; failed lookups and abstract methods are cached as false.
		if (mVisibleCache == null) {
			try {
				Method m = findMethod(cls, methodName, types);
				if (m != null) {
					int flag = m.getModifiers();
					if (!Modifier.isAbstract(flag)) {
						mVisibleCache = Modifier.isPublic(flag);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			boolean mVisible = false;
			if (mVisibleCache != null) {
				mVisible = mVisibleCache.booleanValue();
			}
			methodCache.put(clsMethod, mVisible);
			return mVisible;
		} else {
			return mVisibleCache;
		}
	}

	private static Method findMethod(Class cls, String method, Class[] argc) {
		if (cls == null || TextUtils.isEmpty(method)) {
			return null;
		}

		try {
			return cls.getMethod(method, argc);
		} catch (Exception e) {
			// ignore
		}

		// Falls back to declared methods up the superclass chain, so a non-public method is still
		// found and reported as false.
		Class<?> clazz = cls;
		while (clazz != null) {
			try {
				return clazz.getDeclaredMethod(method, argc);
			} catch (Exception e) {
				if (clazz == Object.class) {
					break;
				}
				clazz = clazz.getSuperclass();
			}
		}
		return null;
	}

}
