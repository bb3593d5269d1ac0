/*
 * The gateway's answer to a token request. Every body field lacks a default, so decoding fails
 * when one is missing. TokenServiceImpl stores the end time as now plus expiresIn: for example,
 * 3600 received at 1000 gives 4600.
 */
package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TokenResponse(
    override val header: DMMOpenAPIResponse.Header,
    val body: Body,
) : DMMOpenAPIResponse {

    /**
     * expiresIn: the access token's lifetime in seconds.
     */
    @Serializable
    data class Body(
        @SerialName("access_token") val accessToken: String,
        @SerialName("refresh_token") val refreshToken: String,
        @SerialName("id_token") val idToken: String,
        @SerialName("expires_in") val expiresIn: Int,
        val scope: String,
        @SerialName("token_type") val tokenType: String,
    )
}
