/*
 * Revokes an access token with a form-encoded POST. Because T is DMMOpenAPIEmptyResponse,
 * DMMOpenAPICallback judges success by status code alone and does not parse the body.
 */
package com.galratix.android.lib.auth.api.openapi

import com.galratix.android.lib.auth.api.HttpClient
import com.galratix.android.lib.auth.api.HttpRequest
import com.galratix.android.lib.auth.api.HttpRequestBuilder
import com.galratix.android.lib.auth.api.constant.HttpMediaType
import com.galratix.android.lib.auth.api.constant.HttpMethod
import com.galratix.android.lib.auth.api.json.DMMOpenAPIEmptyResponse
import java.net.URL

class RevokeTokenAPIClient : DMMOpenAPIClient<DMMOpenAPIEmptyResponse> {

    constructor(client: HttpClient) : super(client)

    /**
     * Accessing this before revokeAccessToken sets it throws UninitializedPropertyAccessException.
     */
    private lateinit var accessToken: String

    override fun createRequest(): HttpRequest {
        val url = URL("$baseUrl/authorization/v1/token/revoke")
        // The token is the only form field, and no Authorization header is added.
        val formBody = "token=$accessToken"
        return HttpRequestBuilder(url).apply {
            method(HttpMethod.POST)
            accept(HttpMediaType.JSON)
            contentType(HttpMediaType.FORM)
            body(formBody)
        }.build()
    }

    fun revokeAccessToken(accessToken: String, callback: DMMOpenAPICallback<DMMOpenAPIEmptyResponse>? = null) {
        this.accessToken = accessToken
        this.connect(callback)
    }

    companion object
}
