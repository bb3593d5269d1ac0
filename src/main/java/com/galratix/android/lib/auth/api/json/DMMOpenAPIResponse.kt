package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.Serializable

/**
 * Every answer of the gateway: {"header": {...}, "body": {...}}.
 */
interface DMMOpenAPIResponse {
    val header: Header

    /**
     * resultCode 0 is success.
     */
    @Serializable
    data class Header(val resultCode: Int, val resultMessage: String)
}
