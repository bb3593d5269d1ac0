/*
 * Tells whether the context's current configuration is in night mode; only UI_MODE_NIGHT_YES gives
 * true, while no, undefined or any other value gives false.
 */
package com.galratix.android.lib.auth

import android.content.Context
import android.content.res.Configuration

internal val Context.isNightMode: Boolean
    get() {
        val flag = this.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return when (flag) {
            Configuration.UI_MODE_NIGHT_NO,
            Configuration.UI_MODE_NIGHT_UNDEFINED -> false
            Configuration.UI_MODE_NIGHT_YES -> true
            else -> false
        }
    }
