/*
 * Backs a Kotlin delegated property with the app-private SharedPreferences file "default".
 * getValue and setValue pass to readValue and writeValue, which choose the typed getter or putter
 * from the runtime type of the default or of the assigned value. Long, String, Int, Boolean and
 * Float are stored natively. Any other type is Java-serialized into a string entry. Use the
 * two-argument constructor, since both accessors need the key and default to be set.
 */
package com.vivo.newsreader.common.utils.preference

import android.content.Context
import android.content.SharedPreferences
import com.vivo.newsreader.common.base.BaseApplication
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset
import kotlin.reflect.KProperty

class PreferenceDelegate<T : Any> {
    private var keyName: String? = null
    private var defaultValue: T? = null

    constructor()

    constructor(keyName: String, defaultValue: T) {
        this.keyName = keyName
        this.defaultValue = defaultValue
    }

    /**
     * Opened on first access, so BaseApplication.INSTANCE must be set by then; every delegate
     * reads and writes the same "default" file.
     */
    private val prefs by lazy { BaseApplication.INSTANCE.getSharedPreferences("default", Context.MODE_PRIVATE) }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return readValue(keyName!!, defaultValue!!)
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        writeValue(keyName!!, value)
    }

    private fun readValue(name: String, defaultValue: T): T {
        @Suppress("UNCHECKED_CAST")
        return with(prefs) {
            // Dispatch follows the default's type, so a stored entry must have been written with
            // that type: a default of 0 reads with getInt, 0L with getLong. For other types the
            // serialized default is the getString fallback, so a missing key deserializes to a new
            // object equal in content to the default.
            val res: Any = when (defaultValue) {
                is Long -> getLong(name, defaultValue)
                is String -> getString(name, defaultValue)
                is Int -> getInt(name, defaultValue)
                is Boolean -> getBoolean(name, defaultValue)
                is Float -> getFloat(name, defaultValue)
                else -> getString(name, serialize(defaultValue))?.let { deserialize<Any>(it) }
            }!!

            // T is erased, so this cast is not checked here; a mismatched type fails where the
            // caller uses the value.
            return res as T
        }
    }

    private fun writeValue(name: String, value: T) {
        val prefsEditor: SharedPreferences.Editor = prefs.edit()
        // The branch matches readValue's dispatch; apply() updates the in-memory values at once
        // and writes to disk in the background.
        with(prefsEditor) {
            when (value) {
                is Long -> putLong(name, value)
                is String -> putString(name, value)
                is Int -> putInt(name, value)
                is Boolean -> putBoolean(name, value)
                is Float -> putFloat(name, value)
                else -> putString(name, serialize(value))
            }
        }.apply()
    }

    // Other types are stored as URL-encoded Java serialization
    private fun serialize(obj: Any?): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
        objectOutputStream.writeObject(obj)
        // ISO-8859-1 maps each byte 0–255 to exactly one char, so the bytes survive as a String;
        // deserialize undoes the URL encoding first, then this step.
        val serializedObject = byteArrayOutputStream.toString("ISO-8859-1")
        val res = URLEncoder.encode(serializedObject, "UTF-8")
        objectOutputStream.close()
        byteArrayOutputStream.close()
        return res
    }

    private fun <R> deserialize(str: String): R {
        val redStr: String = URLDecoder.decode(str, "UTF-8")

        // Using the same charset as serialize turns each char back into its original byte.
        val byteArrayInputStream = ByteArrayInputStream(redStr.toByteArray(charset = Charset.forName("ISO-8859-1")))
        val objectInputStream = ObjectInputStream(byteArrayInputStream)

        @Suppress("UNCHECKED_CAST")
        val res: R = (objectInputStream.readObject() as R)

        objectInputStream.close()
        byteArrayInputStream.close()

        return res
    }

    companion object

}
