package com.vivo.newsreader.common

import com.vivo.newsreader.common.utils.FoldableUtils

/**
 * 根据是否为折叠屏设备,区分普通手机与折叠屏手机的样式
 */
object ArticleStyles {
    private val isNexDevice = FoldableUtils.isFoldableDevice()
    private var styleMode = 0
    fun getStyleMode() = styleMode
    fun setStyleMode(mode: Int) {
        styleMode = mode
    }
    private var firstInFromDeepLink = 0
    fun isFirstInFromDeepLink() = firstInFromDeepLink
    fun setFirstInFromNewsDeepLink(value: Int) {
        firstInFromDeepLink = value
    }
    /**
     * isNexDevice is read once when this object initializes, so every style below stays fixed for the
     * process. Foldables use one "nexNormal" style for small, middle and big.
     */
    fun getSmallStyle() = if (isNexDevice) "nexNormal" else "cSmall"
    fun getMiddleStyle() = if (isNexDevice) "nexNormal" else "cMiddle"
    fun getBigStyle() = if (isNexDevice) "nexNormal" else "cBig"
    fun getBigGraph1Style() = if (isNexDevice) "nexBigGraph1" else "cBigGraph1"
    fun getBigGraph2Style() = if (isNexDevice) "nexBigGraph2" else "cBigGraph2"
    fun getMultiGraph1Left1Style() = if (isNexDevice) "nexMultiGraph1_left1" else "cMultiGraph1_left1"
    fun getMultiGraph1Right1Style() = if (isNexDevice) "nexMultiGraph1_right1" else "cMultiGraph1_right1"
    fun getMultiGraph1Right2Style() = if (isNexDevice) "nexMultiGraph1_right2" else "cMultiGraph1_right2"
    fun getMultiGraph2Left1Style() = if (isNexDevice) "nexMultiGraph2_left1" else "cMultiGraph2_left1"
    fun getMultiGraph2Left2Style() = if (isNexDevice) "nexMultiGraph2_left2" else "cMultiGraph2_left2"
    fun getMultiGraph2Right1Style() = if (isNexDevice) "nexMultiGraph2_right1" else "cMultiGraph2_right1"
    fun getMultiGraph3UpLeft1Style() = if (isNexDevice) "nexMultiGraph3_upLeft1" else "cMultiGraph3_upLeft1"
    fun getMultiGraph3UpRight1Style() = if (isNexDevice) "nexMultiGraph3_upRight1" else "cMultiGraph3_upRight1"
    fun getMultiGraph3Down1Style() = if (isNexDevice) "nexMultiGraph3_down1" else "cMultiGraph3_down1"
    /** The image type of the underline picture under a three-image card. */
    const val UNDERLINE = "underline"
    fun getDeviceType() = if (isNexDevice) "nex" else "phone"
    private val allTypes =
        arrayListOf("quote", "common", "CoLargeFont", "CoInsight", "CoTopic", "CoWeek", "bigGraphOne", "bigGraphTwo", "multiGraphOne", "multiGraphTwo", "AuthorSuggestion", "multiGraphThree", "CoBigGraph")
    /**
     * Every entry here also appears in allTypes.
     */
    val bigTypes = arrayListOf("CoLargeFont", "CoTopic", "CoWeek", "bigGraphOne", "bigGraphTwo", "CoBigGraph")
    val threeLayoutIds = mutableListOf(0, 1, 2)
    val fourLayoutIds = mutableListOf(0, 1, 2, 3)
    /**
     * Swaps positions 1 and 2 and keeps 0 and 3, so index 1 maps to 2 and index 2 maps to 1.
     */
    val indexMap = hashMapOf(0 to 0, 1 to 2, 2 to 1, 3 to 3)
    /**
     * Inverse of indexMap. Because that mapping is a swap, both maps hold the same pairs.
     */
    val reverseIndexMap = hashMapOf(0 to 0, 2 to 1, 1 to 2, 3 to 3)

    fun getAllTypes() = allTypes
}

/** The font sizes a setting may hold. */
fun getSmallStyle() = ArticleStyles.threeLayoutIds

/** The background textures a setting may hold. */
fun getBigStyle() = ArticleStyles.fourLayoutIds

/** Texture for each grade of the texture seek bar. */
fun getMiddleStyle() = ArticleStyles.indexMap

/** Grade of the texture seek bar for each texture. */
fun getMultiGraph1Left1Style() = ArticleStyles.reverseIndexMap
