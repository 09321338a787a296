/*
 * Request for web resources from an origin: read the origin Uri and the requested resource
 * strings, then grant or deny.
 */
package com.vivo.v5.interfaces;

import android.net.Uri;

import com.vivo.v5.common.service.InvokeHook;

public interface IPermissionRequest {

    /**
     * Resource ids in the same string form as android.webkit's permission resources.
     */
    public static final String RESOURCE_AUDIO_CAPTURE = "android.webkit.resource.AUDIO_CAPTURE";
    public static final String RESOURCE_PROTECTED_MEDIA_ID = "android.webkit.resource.PROTECTED_MEDIA_ID";
    public static final String RESOURCE_VIDEO_CAPTURE = "android.webkit.resource.VIDEO_CAPTURE";

    @InvokeHook(0)
    Uri getOrigin();
    @InvokeHook(0)
    String[] getResources();
    /**
     * Takes an array of resource strings, so a subset of those from getResources can be passed.
     */
    @InvokeHook(0)
    void grant(String[] resources);
    @InvokeHook(0)
    void deny();
}
