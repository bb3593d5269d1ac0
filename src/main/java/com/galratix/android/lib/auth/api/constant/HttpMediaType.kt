/*
 * Media types whose value goes into Accept or Content-Type headers.
 */
package com.galratix.android.lib.auth.api.constant

enum class HttpMediaType(val value: String) {
    JSON("application/json"),
    FORM("application/x-www-form-urlencoded"),
}
