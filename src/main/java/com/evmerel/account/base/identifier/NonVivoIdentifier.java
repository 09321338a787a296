/*
 * Identifier setup used on other manufacturers; neither the constructor nor init does any work.
 */
package com.evmerel.account.base.identifier;

import android.content.Context;

public class NonVivoIdentifier implements IdentifierInitializer {

  private static int fallbackCode = 29;

  public NonVivoIdentifier(int code){
  }

  @Override
  public void init(Context context) {
  }

}
