package com.vivo.newsreader.livedatabus.process

/**
 * 跨进程数据传递的接口
 */
interface MultiProcess
