/*
 * Reads and writes two session id strings in a private preference file, returning null for a key
 * never written.
 */
package com.galratix.android.lib.auth.pref

import android.content.Context

class SessionIdPreferences(context: Context) : Preferences(context) {

    private val sharedPrefsName = "dmmAuthSdk"

    override val name: String
        get() = sharedPrefsName

    fun getSecureId(): String? = sharedPreferences.getString(KEY_SECURE_ID, null)

    fun putSecureId(id: String) {
        sharedPreferences.edit().putString(KEY_SECURE_ID, id).apply()
    }

    fun getUniqueId(): String? = sharedPreferences.getString(KEY_UNIQUE_ID, null)

    fun putUniqueId(id: String) {
        sharedPreferences.edit().putString(KEY_UNIQUE_ID, id).apply()
    }

    /**
     * Clears the whole file, and TokenPreferences uses the same name, so its token keys are
     * removed too.
     */
    fun clear() = sharedPreferences.edit().clear().apply()

    companion object {
        const val KEY_SECURE_ID = "spSecureId"
        const val KEY_UNIQUE_ID = "spUniqueId"
    }
}
