/*
 * Keeps one process-wide instance that decides at construction whether to build an
 * IdentifierGenerator, then does the setup in init. init is synchronized and guarded by the
 * initialized flag, so repeated calls from any thread do nothing after the first.
 */
package com.evmerel.account.base.identifier;

import android.content.Context;

import com.evmerel.account.base.util.AccountSystemProperties;
import com.vivo.util.IdentifierHelper;

/**
 * 缓存设备标识，仅在非海外版本上初始化标识生成器
 */
public class IdentifierCache {
  private IdentifierGenerator generator;
  private volatile static IdentifierCache instance;
  private boolean initialized = false;
  private String identifier;

  /**
   * The overseas status is read once here; on overseas builds generator stays null.
   */
  private IdentifierCache(){
    if(!isOverseas()){
      generator = new IdentifierGenerator(1);
    }
  }

  private boolean isOverseas(){
    return AccountSystemProperties.getInstance().isOverseas();
  }

  public static IdentifierCache getInstance(){
    if(instance==null){
      synchronized(IdentifierCache.class) {
        if (instance == null) {
          instance = new IdentifierCache();
        }
      }
    }
    return instance;
  }

  public synchronized void init(Context context) {
    if (initialized) {
      return;
    }

    if(!isOverseas() && generator != null){
      generator.init(context);
    }

    // Runs on the first init for every build, including overseas builds where no generator ran.
    identifier = IdentifierHelper.getIdentifier();
    initialized = true;
  }

}
