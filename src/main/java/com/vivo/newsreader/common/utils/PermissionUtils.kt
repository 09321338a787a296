/*
 * Thin wrappers over ActivityCompat for checking, requesting and explaining runtime permissions.
 */
package com.vivo.newsreader.common.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat

/**
 * 获取权限
 */

object PermissionUtils {
    /**
     * True only when every permission is granted, and true for an empty list; a null context or
     * entry throws when it is checked.
     */
    fun hasPermissions(context: Context?, vararg perms: String?): Boolean {
        return perms.none {
            ActivityCompat.checkSelfPermission(context!!, it!!) != PackageManager.PERMISSION_GRANTED
        }
    }

    fun requestPermissions(
        activity: Activity,
        perms: Array<String>
    ) {
        // Results arrive in the activity's onRequestPermissionsResult with request code 99.
        ActivityCompat.requestPermissions(
            activity,
            perms,
            99
        )
    }

    fun shouldShowRationale(
        context: Activity,
        perms: Array<String>
    ): Boolean {
        // True only if every permission wants a rationale; an empty array gives true.
        return perms.all {
            ActivityCompat.shouldShowRequestPermissionRationale(context, it)
        }
    }
}
