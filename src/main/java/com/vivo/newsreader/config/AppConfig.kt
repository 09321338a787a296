/*
 * Holds no state or behaviour beyond what BaseViewModel supplies.
 */
package com.vivo.newsreader.config

import com.vivo.newsreader.common.base.BaseViewModel

class AppConfig : BaseViewModel() {
    companion object
}
