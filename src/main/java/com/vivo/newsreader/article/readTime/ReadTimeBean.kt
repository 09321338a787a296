/*
 * Holds the server's reading-time reply as two Long durations: the user's read time and the target
 * time. toString prints both values for log output.
 */
package com.vivo.newsreader.article.readTime

/**
 * @ClassName ReadTimeBean
 * @Description 阅读时长数据的返回信息
 */
class ReadTimeBean {
    var realReadDuration: Long = 0
    var setReadDuration: Long = 0
    /**
     * The format is fixed text plus the two values, for example "ReadTimeBean:[
     * realReadDuration:0  setReadDuration:0 ]" for a new instance.
     */
    override fun toString(): String {
        val buffer = StringBuffer("ReadTimeBean:[")
        buffer.append("  realReadDuration:").append(realReadDuration)
        buffer.append("  setReadDuration:").append(setReadDuration)
        buffer.append(" ]")
        return buffer.toString()
    }
}
