/*
 * Report sources whose ids become the fault event's trouble value.
 */
package com.vivo.newsreader.stats

sealed class ReportContext(val id: Int) {
  class ReportSourceUnknown : ReportContext(0)
  class ReportSourceDefault : ReportContext(1)
}
