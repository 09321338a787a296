/*
 * Switches a view's night-mode handling by calling a setNightMode(int) method through reflection.
 * applyNightMode picks the declaring class by API level. invokeByClassName loads that class and
 * hands off to invokeMethod, which makes the method accessible and invokes it on the view. Any
 * failure is logged and the call becomes a no-op. setNightMode and setViewNightMode are plain
 * aliases.
 */
package com.vivo.newsreader.common.utils.mode

import android.os.Build
import android.view.View
import com.vivo.newsreader.log.NewsLog

/**
 * 夜间/亮色模式工具类
 */
object NightModeViewHelper {
    private const val V29_CLASS_NAME = "android.view.View"
    private const val PRE_V29_CLASS_NAME = "android.view.VivoBaseView"
    private const val FUNC_NIGHT_MODE = "setNightMode"

    val instance get() = this

    fun setNightMode(targetView: View, mode: Int) = applyNightMode(targetView, mode)

    fun setViewNightMode(targetView: View, mode: Int) = applyNightMode(targetView, mode)

    /**
     * 修改特定view 的nightMode调节逻辑
     */
    @android.annotation.SuppressLint("PrivateApi")
    fun applyNightMode(targetView: View, mode: Int) {
        // From Q the method is looked up on View; before Q it is looked up on the class named by
        // PRE_V29_CLASS_NAME, which targetView must be an instance of.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            invokeByClassName(
                V29_CLASS_NAME,
                targetView,
                FUNC_NIGHT_MODE,
                arrayOf(Int::class.javaPrimitiveType!!),
                mode
            )
        } else {
            invokeByClassName(
                PRE_V29_CLASS_NAME,
                targetView,
                FUNC_NIGHT_MODE,
                arrayOf(Int::class.javaPrimitiveType!!),
                mode
            )
        }
    }

    /**
     * 按类名反射调用方法，出错时记录日志并返回 null
     */
    private fun invokeByClassName(
        className: String,
        target: Any?,
        methodName: String,
        parameterTypes: Array<Class<*>>,
        vararg args: Any?
    ): Any? {
        try {
            val targetClass = Class.forName(className)
            return invokeMethod(targetClass, target, methodName, parameterTypes, *args)
        } catch (exception: Exception) {
            NewsLog.error(javaClass.simpleName, "invoke error", exception)
        }
        return null
    }

    @Throws(Exception::class)
    fun invokeMethod(
        clazz: Class<*>,
        target: Any?,
        methodName: String?,
        parameterTypes: Array<Class<*>>,
        vararg args: Any?
    ): Any? {
        // getDeclaredMethod finds only methods declared directly on clazz and otherwise throws
        // NoSuchMethodException, which callers of invokeMethod must catch.
        val targetMethod = clazz.getDeclaredMethod(methodName, *parameterTypes)
        targetMethod.isAccessible = true
        return targetMethod.invoke(target, *args)
    }
}
