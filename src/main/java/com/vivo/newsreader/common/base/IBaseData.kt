/*
 * Declares an empty marker interface with no members.
 */
package com.vivo.newsreader.common.base

interface IBaseData
