package com.vivo.newsreader

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.vivo.newsreader.common.ArticleStyles
import com.vivo.newsreader.log.NewsLog

/**
 * Placeholder activity that receives the start intent, checks the authorization state and, when needed,
 * starts the real MainActivity.
 */
class LaunchActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        NewsLog.error(TAG_LAUNCH_ATIVITY, "deep on create on create on create, intent flag: " + intent.flags)
        super.onCreate(savedInstanceState)
        // Deep links, and any launch while not authorized, are forwarded to MainActivity.
        if (Intent.ACTION_VIEW == intent.action || !MainActivity.isAuthorized()) {
            // Style 0 is used for non-deep-link launches while unauthorized. Deep links get 2 when
            // authorized and 1 otherwise.
            ArticleStyles.setStyleMode(0)
            if (Intent.ACTION_VIEW == intent.action) {
                ArticleStyles.setStyleMode(
                    if (MainActivity.isAuthorized())
                        2
                    else
                        1
                )
            }
            val nintent = Intent(this, MainActivity::class.java)
            nintent.data = intent.data
            // The action is set to VIEW even for ordinary launches, so MainActivity receives every
            // forwarded start the same way.
            nintent.action = Intent.ACTION_VIEW
            startActivity(nintent)
        }

        // Always finishes, so an authorized non-deep-link launch starts nothing.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        NewsLog.error(TAG_LAUNCH_ATIVITY, "deep on destroy on destroy")
    }

    companion object {
        private const val TAG_LAUNCH_ATIVITY = "TAG_LaunchActivity"
    }
}
