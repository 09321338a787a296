/*
 * Base contract every module service implements so the manager can initialize it.
 */
package com.vivo.newsreader.frameapi.service

interface ModuleService {
    fun init()
}
