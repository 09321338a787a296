/*
 * Identifier setup used by IdentifierGenerator on matching manufacturers; init records the support
 * check result and the given context.
 */
package com.evmerel.account.base.identifier;

import android.content.Context;

import com.vivo.util.LogUtils;

public class InsideIdentifier implements IdentifierInitializer {
  private boolean supported;
  private Context context;

  @Override
  public void init(Context context) {
    try {
      supported = IdentifierSupportHelper.isSupported(context);
      this.context = context;
    } catch (Throwable e) {
      LogUtils.info("InIdentifier", "InIdentifier init call exception");
    }
    // Logged whether or not the setup above succeeded.
    LogUtils.info("InIdentifier", "InIdentifier init run complete");
  }
}
