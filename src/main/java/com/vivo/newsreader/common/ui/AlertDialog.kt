/*
 * Shows an AlertDialog that cancels on an outside tap and restyles its buttons once it is shown.
 * On fold devices the negative button text turns black, and the positive text turns red with a
 * rounded red stroke background. On API 26+ those devices also get bold font weights. Elsewhere
 * both negative and positive text turn red. The top-level function lets Java callers pass the
 * dialog as an argument.
 */
package com.vivo.newsreader.common.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Build
import com.vivo.newsreader.common.R
import com.vivo.newsreader.common.utils.DeviceDisplayUtils
import com.vivo.newsreader.common.utils.DrawableUtils
import com.vivo.newsreader.log.NewsLog

/**
 * Both this function and the extension compile to the same static signature, so the JVM name must
 * differ.
 */
@JvmName("showSupportOs20StyleOf")
fun showSupportOs20Style(dialog: AlertDialog) = dialog.showSupportOs20Style()

fun AlertDialog.showSupportOs20Style() {
    setCanceledOnTouchOutside(true)
    // The listener is set before show() so it runs on the first display, after the dialog has
    // created its buttons.
    setOnShowListener { applyOs20ButtonStyles(this, it) }
    show()
}

private fun applyOs20ButtonStyles(dialog: AlertDialog, it: DialogInterface) {
    if (DeviceDisplayUtils.isFoldDevice()) {
        NewsLog.debug("AlertDialogKtx", "showDeleteConfirmDialog:isSupportOS20")
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(
            dialog.context.resources.getColor(R.color.black, null)
        )
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(
            dialog.context.resources.getColor(R.color.theme_red, null)
        )
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.background =
            DrawableUtils.createRoundedStrokeDrawable(
                dialog.context.resources.getDimension(R.dimen.alert_dialog_button_radius),
                dialog.context.resources.getColor(R.color.theme_red, null),
                dialog.context.resources.getDimensionPixelOffset(R.dimen.alert_dialog_button_stroke_width)
            )
        // setFontVariationSettings exists from API 26. Weight 700 is set for positive and neutral,
        // 600 for negative.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).paint
                .run {
                    setFontVariationSettings("'wght' 700")
                }
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).paint
                .run {
                    setFontVariationSettings("'wght' 700")
                }
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).paint
                .run {
                    setFontVariationSettings("'wght' 600")
                }
        }
    } else {
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(
            dialog.context.resources.getColor(R.color.theme_red, null)
        )
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(
            dialog.context.resources.getColor(R.color.theme_red, null)
        )
    }
}
