/*
 * Settings store addressed by string keys, with getter and setter pairs for int, boolean, float
 * and string values. A bulk setter stores a whole string map under a map name. Values set under a
 * key are read back through the getter of the same type.
 */
package com.vivo.v5.interfaces;

import com.vivo.v5.common.service.InvokeHook;

import java.util.Map;

public interface IGlobalSettings {


    @InvokeHook(0)
    public int getIntValue(String key);

    /**
     * Adds an errorValue argument that the one-argument int getter lacks.
     */
    @InvokeHook(0)
    public int getIntValue(String key, int errorValue);

    @InvokeHook(0)
    public void setIntValue(String key, int value);

    @InvokeHook(0)
    public boolean getBoolValue(String key);

    @InvokeHook(0)
    public void setBoolValue(String key, boolean value);

    @InvokeHook(0)
    public float getFloatValue(String key);

    @InvokeHook(0)
    public void setFloatValue(String key, float value);

    @InvokeHook(0)
    public String getStringValue(String key);

    @InvokeHook(0)
    public void setStringValue(String key, String value);

    @InvokeHook(0)
    public void setStringMapValue(String mapName, Map<String, String> map);
}
