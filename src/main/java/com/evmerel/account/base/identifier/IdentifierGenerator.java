/*
 * Chooses one IdentifierInitializer implementation from Build.MANUFACTURER at construction and
 * forwards init to it.
 */
package com.evmerel.account.base.identifier;

import android.content.Context;
import android.os.Build;

import com.vivo.util.LogUtils;

public class IdentifierGenerator  implements IdentifierInitializer {
  private IdentifierInitializer delegate;

  /**
   * InsideIdentifier is used when the manufacturer matches either listed name, ignoring case;
   * otherwise NonVivoIdentifier receives code.
   */
  public IdentifierGenerator(int code) {
    if(isVivoDevice()){
      LogUtils.info("IdentifierGenerator", "InIdentifier create");
      delegate = new InsideIdentifier();
    }else {
      LogUtils.info("IdentifierGenerator", "ExIdentifier create");
      delegate = new NonVivoIdentifier(code);
    }
  }

  public static boolean isVivoDevice(){
    return "vivo".equalsIgnoreCase(Build.MANUFACTURER)
        || "bbk".equalsIgnoreCase(Build.MANUFACTURER);
  }

  @Override
  public void init(Context context) {
    delegate.init(context);
  }
}
