package com.vivo.newsreader.common.base

/**
 * 可能用于业务相关、后台报错提示信息异常
 */
class BaseException(message: String) : Exception(message)
