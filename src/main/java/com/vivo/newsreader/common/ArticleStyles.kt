package com.vivo.newsreader.common

import com.vivo.newsreader.common.utils.FoldableUtils

/**
 * 根据是否为折叠屏设备,区分普通手机与折叠屏手机的样式
 */

private val isNexDevice = FoldableUtils.instance.isFoldableDevice()
var styleMode = 0
/**
 * isNexDevice is read once when this file initializes, so every style below stays fixed for the
 * process. Foldables use one "nexNormal" style for small, middle and big.
 */
val smallStyle = if (isNexDevice) "nexNormal" else "cSmall"
val middleStyle = if (isNexDevice) "nexNormal" else "cMiddle"
val bigStyle = if (isNexDevice) "nexNormal" else "cBig"
val bigGraph1Style = if (isNexDevice) "nexBigGraph1" else "cBigGraph1"
val bigGraph2Style = if (isNexDevice) "nexBigGraph2" else "cBigGraph2"
val multiGraph1Left1Style = if (isNexDevice) "nexMultiGraph1_left1" else "cMultiGraph1_left1"
val multiGraph1Right1Style = if (isNexDevice) "nexMultiGraph1_right1" else "cMultiGraph1_right1"
val multiGraph1Right2Style = if (isNexDevice) "nexMultiGraph1_right2" else "cMultiGraph1_right2"
val multiGraph2Left1Style = if (isNexDevice) "nexMultiGraph2_left1" else "cMultiGraph2_left1"
val multiGraph2Left2Style = if (isNexDevice) "nexMultiGraph2_left2" else "cMultiGraph2_left2"
val multiGraph2Right1Style = if (isNexDevice) "nexMultiGraph2_right1" else "cMultiGraph2_right1"
val multiGraph3UpLeft1Style = if (isNexDevice) "nexMultiGraph3_upLeft1" else "cMultiGraph3_upLeft1"
val multiGraph3UpRight1Style = if (isNexDevice) "nexMultiGraph3_upRight1" else "cMultiGraph3_upRight1"
val multiGraph3Down1Style = if (isNexDevice) "nexMultiGraph3_down1" else "cMultiGraph3_down1"
val deviceType = if (isNexDevice) "nex" else "phone"
val allTypes =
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
