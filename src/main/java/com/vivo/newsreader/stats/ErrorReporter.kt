/*
 * Turns an error description into a FaultEvent and reports it. report drops the call unless a
 * category and a context are both given, packs their ids and the other arguments into an
 * ErrorData, adds a stack trace from the throwable, and passes it to sendEvent. sendEvent copies
 * only fields that are set, treating -1 and empty strings as unset.
 */
package com.vivo.newsreader.stats

import android.text.TextUtils
import com.vivo.newsreader.log.NewsLog
import vivo.app.event.FaultEvent

object ErrorReporter {

  fun report(errorSubType: Int = -1, category: ReportCategory? = null, reason: Int = -1,
             context: ReportContext? = null, extraMsg: String? = null, exceptionSrc: String? = null,
             throwable: Throwable? =null) {

    if (category == null || context == null) {
      return
    }

    val errorData = ErrorData(
        errorSubType = errorSubType,
        level = category.id,
        reason = reason,
        trouble = context.id,
        extraMsg = extraMsg,
        exceptionSrc = exceptionSrc)

    if (throwable != null) {
      // The cause's stack trace is kept when there is one; otherwise the exception's own is
      // used.
      errorData.expsrc = stackTraceOf(throwable.cause ?: throwable)
    }

    sendEvent(errorData)
  }

  private fun sendEvent(event: ErrorData?) {
    // level and trouble come from category.id and context.id, so a -1 id is logged and dropped.
    if (event == null || event.level == -1 || event.trouble == -1) {
      NewsLog.error(javaClass.simpleName, "invalid params, event: $event")
      return
    }

    val faultEvent = FaultEvent(10106, "1.1.4.70", event.level, event.trouble)

    if (event.errorSubType != -1) {
      faultEvent.setSubType("10106_" + event.errorSubType)
    }

    // The sub-type and reason strings share the prefix "10106_": errorSubType 3 and reason 7 give
    // "10106_3" and "10106_3_7", and with no sub-type the reason is "10106_-1_7".
    if (event.reason != -1) {
      faultEvent.setReason("10106_" + event.errorSubType + "_" + event.reason)
    }

    if (!event.extraMsg.isNullOrEmpty()) {
      faultEvent.putData(1, event.extraMsg)
    }

    if (!TextUtils.isEmpty(event.exceptionSrc)) {
      faultEvent.setExpsrc(event.exceptionSrc)
    }

    if (!TextUtils.isEmpty(event.expsrc)) {
      faultEvent.putData(2, event.expsrc)
    }

    faultEvent.report()
  }

  private fun stackTraceOf(exception: Throwable?): String? {
    if (exception == null) {
      NewsLog.error(javaClass.simpleName, "exception is null")
      return null
    }

    // The result is the throwable's toString line, then one line per stack frame, each ending in a
    // newline.
    val stackTrace = exception.stackTrace
    val sb = StringBuilder()
      .append(exception.toString())
      .append("\n")
    for (element in stackTrace) {
      sb.append(element.toString())
          .append("\n")
    }
    return sb.toString()
  }

  /**
   * expsrc is mutable because report fills it in after construction; toString leaves it out.
   */
  class ErrorData(val errorSubType: Int = -1, val level: Int = -1,
                  val reason: Int = -1, val trouble: Int = -1,
                  val extraMsg: String? = null, val exceptionSrc: String? = null,
                  var expsrc: String? = null) {

    override fun toString(): String {
      return "errorSubType: $errorSubType, level: $level, reason: $reason," +
          "extraMsg:$extraMsg, trouble: $trouble, exceptionSrc: $exceptionSrc"
    }
  }
}
