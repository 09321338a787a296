package com.vivo.v5.interfaces.extension;

import android.graphics.drawable.Drawable;

import com.vivo.v5.common.service.InvokeHook;

/**
 * Resources of the core, looked up by name.
 */
public interface ICoreResources {

    @InvokeHook(0)
    Drawable getDrawableByName(String name);

    @InvokeHook(0)
    int getColorByName(String name);

    @InvokeHook(0)
    String[] getStringArrayByName(String name);
}
