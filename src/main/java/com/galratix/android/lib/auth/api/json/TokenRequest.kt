package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The token endpoint's requests; the serial name of each is its "grant_type".
 */
@Serializable
internal sealed class TokenRequest {

    @Serializable
    @SerialName("exchange_token")
    data class ExchangeToken(@SerialName("access_token") val accessToken: String) : TokenRequest()

    @Serializable
    @SerialName("authorization_code")
    data class AuthorizationCode(
        @SerialName("code") val authCode: String,
        @SerialName("redirect_uri") val redirectUri: String,
    ) : TokenRequest()

    /**
     * A null scope is left out: the refreshed token keeps the scope it had.
     */
    @Serializable
    @SerialName("refresh_token")
    data class RefreshToken(
        @SerialName("refresh_token") val refreshToken: String,
        val scope: String? = null,
    ) : TokenRequest()
}
