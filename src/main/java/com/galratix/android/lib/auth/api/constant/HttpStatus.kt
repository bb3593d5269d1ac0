/*
 * Counts codes 200 through 299, both ends included, as success.
 */
package com.galratix.android.lib.auth.api.constant

object HttpStatus {
    fun isSuccess(code: Int): Boolean = code in 200..299
}
