/*
 * Per-origin geolocation permission store. Queries return their answer through a ValueCallback
 * instead of a return value, while clear, clearAll and allow change the stored entries.
 */
package com.vivo.v5.interfaces;

import android.webkit.ValueCallback;

import com.vivo.v5.common.service.InvokeHook;

import java.util.Set;

public interface IGeolocationPermissions {

    // 权限设置结果类
    public interface Callback {
        /**
         * Answers for one origin with an allow decision and a separate retain flag.
         */
        @InvokeHook(0)
        void invoke(String origin, boolean allow, boolean retain);
    }

    // 获取地理设置权限信息
    @InvokeHook(0)
    public void getOrigins(ValueCallback<Set<String>> callback);

    @InvokeHook(0)
    public void getAllowed(String origin, ValueCallback<Boolean> callback);

    @InvokeHook(0)
    public void clear(String origin);

    // 用于取消所有的地理位置记录
    @InvokeHook(0)
    public void clearAll();

    @InvokeHook(0)
    public void allow(String origin);
}
