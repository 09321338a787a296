package com.vivo.newsreader.video.model

/**
 * The Video tab's list as the recommend/os/video request answers it.
 */
typealias VideoTabListBean = List<VideoListBean>
