/*
 * The gateway's answer to a session request; its body carries the unique and secure ids that
 * SessionServiceImpl stores.
 */
package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SessionIDResponse(
    override val header: DMMOpenAPIResponse.Header,
    val body: Body,
) : DMMOpenAPIResponse {

    @Serializable
    data class Body(
        @SerialName("unique_id") val uniqueId: String,
        @SerialName("secure_id") val secureId: String,
    )
}
