/*
 * Holds one static debug flag for reporting, set to false.
 */
package com.vivo.net.report;

public class ReportConfig {
  public static final Boolean DEBUG = false;
}
