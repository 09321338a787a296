package com.vivo.vcodecommon.module;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for a part of the vcode tracker SDK, which is not on this machine (its upload server is not here either).
 * The app's own module id, from its manifest meta-data "vcode_module_id" (null when it declares none).
 */
public final class ModuleUtil {
    public static String getMyModuleId(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString("vcode_module_id");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
