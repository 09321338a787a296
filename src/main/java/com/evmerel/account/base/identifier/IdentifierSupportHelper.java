/*
 * Asks IdentifierManager whether identifiers are supported, turning any Throwable, including a
 * missing class or a null context, into a logged false.
 */
package com.evmerel.account.base.identifier;

import android.content.Context;

import com.vivo.identifier.IdentifierManager;
import com.vivo.util.LogUtils;

public class IdentifierSupportHelper {
  public static boolean isSupported(Context ctx) {
    try {
      return IdentifierManager.isSupported(ctx.getApplicationContext());
    } catch (Throwable e) {
      LogUtils.error("IdentifierManagerHelper", "", e);
    }
    return false;
  }
}
