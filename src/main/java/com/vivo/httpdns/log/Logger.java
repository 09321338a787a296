package com.vivo.httpdns.log;

/**
 * This package's name for the SDK's logger (com.vivo.monitor.log.Logger).
 */
public class Logger extends com.vivo.monitor.log.Logger {
}
