/*
 * Stores the access token with its expiry, scope and type, plus the id and refresh tokens, each
 * under its own key in a private preference file; getters return null for keys not yet written.
 */
package com.galratix.android.lib.auth.pref

import android.content.Context

class TokenPreferences(
    context: Context
) : Preferences(context) {

    /**
     * Same file name as SessionIdPreferences, so both classes share one file.
     */
    private val sharedPrefsName = "dmmAuthSdk"

    override val name: String
        get() = sharedPrefsName

    fun getAccessToken(): String? = sharedPreferences.getString(KEY_TOKEN, null)

    /**
     * apply() updates memory at once and writes to disk in the background, so a following get sees
     * the new value.
     */
    fun putAccessToken(token: String) {
        sharedPreferences.edit().putString(KEY_TOKEN, token).apply()
    }

    /**
     * -1 marks a missing value: after putAccessTokenExpire(3600) this returns 3600, but a stored
     * -1 reads back as null.
     */
    fun getAccessTokenExpire(): Int? = sharedPreferences.getInt(KEY_TOKEN_EXPIRE, -1).takeIf { it != -1 }

    fun putAccessTokenExpire(expire: Int) {
        sharedPreferences.edit().putInt(KEY_TOKEN_EXPIRE, expire).apply()
    }

    fun getAccessTokenScope(): String? = sharedPreferences.getString(KEY_TOKEN_SCOPE, null)

    fun putAccessTokenScope(scope: String) {
        sharedPreferences.edit().putString(KEY_TOKEN_SCOPE, scope).apply()
    }

    fun getAccessTokenType(): String? = sharedPreferences.getString(KEY_TOKEN_TYPE, null)

    fun putAccessTokenType(type: String) {
        sharedPreferences.edit().putString(KEY_TOKEN_TYPE, type).apply()
    }

    fun getIdToken(): String? = sharedPreferences.getString(KEY_ID_TOKEN, null)

    fun putIdToken(token: String) {
        sharedPreferences.edit().putString(KEY_ID_TOKEN, token).apply()
    }

    fun getRefreshToken(): String? = sharedPreferences.getString(KEY_REFRESH_TOKEN, null)

    fun putRefreshToken(token: String) {
        sharedPreferences.edit().putString(KEY_REFRESH_TOKEN, token).apply()
    }

    /**
     * Removes every key in the shared file, the session ids included.
     */
    fun clear() = sharedPreferences.edit().clear().apply()

    companion object {
        const val KEY_TOKEN = "spAccessToken"
        const val KEY_TOKEN_EXPIRE = "spAccessTokenExpire"
        const val KEY_TOKEN_SCOPE = "spAccessTokenScope"
        const val KEY_TOKEN_TYPE = "spAccessTokenType"
        const val KEY_ID_TOKEN = "spIdToken"
        const val KEY_REFRESH_TOKEN = "spRefreshToken"
    }
}
