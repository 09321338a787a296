package com.vivo.util;

/**
 * Stand-in for the maker's LogUtils that the account SDK (com.evmerel.account) logs through:
 * the SDK logger shim under this name.
 */
public class LogUtils extends com.vivo.monitor.log.Logger {
}
