/*
 * Gives global access to one SharedPreferences. Any read made before preferences is assigned
 * throws UninitializedPropertyAccessException, and getString returns the default when the key is
 * missing.
 */
package app.common.preferences

import android.content.SharedPreferences

/**
 * Holds the app's SharedPreferences, which MyApplication stores at start.
 */
object PreferenceUtils {
    lateinit var preferences: SharedPreferences

    fun getSharedPreferences() = preferences

    fun getString(key: String, default: String): String = preferences.getString(key, default)!!
}
