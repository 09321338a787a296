/*
 * Single-method contract for identifier setup with a Context, used by IdentifierGenerator and its
 * delegates.
 */
package com.evmerel.account.base.identifier;

import android.content.Context;

public interface IdentifierInitializer {
  void init(Context context);
}
