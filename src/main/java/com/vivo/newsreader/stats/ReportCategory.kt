/*
 * Report categories whose ids become the fault event level.
 */
package com.vivo.newsreader.stats

sealed class ReportCategory(val id: Int) {
  class ErrorCategory : ReportCategory(1)
  class NetworkErrorCategory : ReportCategory(2)
  class SlowRequestCategory : ReportCategory(3)
}
