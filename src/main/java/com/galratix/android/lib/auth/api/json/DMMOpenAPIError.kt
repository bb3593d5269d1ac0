package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.Serializable

/**
 * An answer whose header.resultCode is not 0.
 */
@Serializable
data class DMMOpenAPIError(val header: DMMOpenAPIResponse.Header, val body: Body) {

    @Serializable
    data class Body(val code: Int, val reason: String)
}
