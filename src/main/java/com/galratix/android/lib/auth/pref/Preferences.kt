/*
 * Base for the stores below: subclasses give a file name, and each read of sharedPreferences opens
 * that private SharedPreferences file.
 */
package com.galratix.android.lib.auth.pref

import android.content.Context
import android.content.SharedPreferences

abstract class Preferences(private val context: Context) {

    protected abstract val name: String

    protected val sharedPreferences: SharedPreferences
        get(): SharedPreferences {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE)
        }

}
