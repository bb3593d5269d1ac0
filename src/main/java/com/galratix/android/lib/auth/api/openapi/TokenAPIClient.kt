/*
 * Requests tokens from the token endpoint with one of three grants: exchanging an access token, an
 * authorization code paired with the configured redirect URI, or a refresh token. Each public
 * method stores a TokenRequest subclass and connects. createRequest serializes the stored request
 * as JSON, with the client credentials in a Basic header.
 */
package com.galratix.android.lib.auth.api.openapi

import com.galratix.android.lib.auth.api.HttpClient
import com.galratix.android.lib.auth.api.HttpRequest
import com.galratix.android.lib.auth.api.HttpRequestBuilder
import com.galratix.android.lib.auth.api.constant.HttpMediaType
import com.galratix.android.lib.auth.api.constant.HttpMethod
import com.galratix.android.lib.auth.api.json.TokenRequest
import com.galratix.android.lib.auth.api.json.TokenResponse
import java.net.URL
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class TokenAPIClient : DMMOpenAPIClient<TokenResponse> {

    constructor(client: HttpClient) : super(client)

    /**
     * Overwritten by each grant method, so the most recently chosen grant is the one sent.
     */
    private var request: TokenRequest? = null

    override fun createRequest(): HttpRequest {
        // Throws if none of the three grant methods has run yet.
        val request = request ?: throw IllegalStateException("must select GrantType")

        return HttpRequestBuilder(URL("$baseUrl/connect/v1/token")).apply {
            method(HttpMethod.POST)
            authorizationBasic(authKey)
            accept(HttpMediaType.JSON)
            contentType(HttpMediaType.JSON)
            // The grant type subclasses are told apart by the "grant_type" field.
            val json = Json { classDiscriminator = "grant_type" }
            body(json.encodeToString(request))
        }.build()
    }

    fun exchangeToken(accessToken: String, callback: DMMOpenAPICallback<TokenResponse>? = null) {
        this.request = TokenRequest.ExchangeToken(accessToken)
        this.connect(callback)
    }

    fun issueAccessToken(authCode: String, callback: DMMOpenAPICallback<TokenResponse>? = null) {
        this.request = TokenRequest.AuthorizationCode(authCode, redirectUri)
        this.connect(callback)
    }

    fun refreshToken(refreshToken: String, callback: DMMOpenAPICallback<TokenResponse>? = null) {
        // The second field of RefreshToken is left null here.
        this.request = TokenRequest.RefreshToken(refreshToken, null)
        this.connect(callback)
    }

    companion object
}
