/*
 * Asks the server to issue a session ID for a user. issueSessionId stores a userId request and an
 * access token in fields and then connects with the callback; createRequest reads those fields to
 * build a JSON POST. The fields are never cleared, so they keep the last values set.
 */
package com.galratix.android.lib.auth.api.openapi

import com.galratix.android.lib.auth.api.HttpClient
import com.galratix.android.lib.auth.api.HttpRequest
import com.galratix.android.lib.auth.api.HttpRequestBuilder
import com.galratix.android.lib.auth.api.constant.HttpMediaType
import com.galratix.android.lib.auth.api.constant.HttpMethod
import com.galratix.android.lib.auth.api.json.IssueSessionIdRequest
import com.galratix.android.lib.auth.api.json.SessionIDResponse
import java.net.URL
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class IssueSessionAPIClient : DMMOpenAPIClient<SessionIDResponse> {

    constructor(client: HttpClient) : super(client)

    private var request: IssueSessionIdRequest? = null
    private var accessToken: String? = null

    override fun createRequest(): HttpRequest {
        // Both checks throw if createRequest runs before issueSessionId has set the fields.
        val request = request ?: throw IllegalStateException("must set userId")
        val token = accessToken ?: throw IllegalStateException("must set access_token")

        return HttpRequestBuilder(URL("$baseUrl/connect/v1/issueSessionId")).apply {
            method(HttpMethod.POST)
            // This endpoint takes the user's access token as a Bearer header, not the Basic client
            // credential that TokenAPIClient sends.
            authorizationBearer(token)
            accept(HttpMediaType.JSON)
            contentType(HttpMediaType.JSON)
            body(Json.encodeToString(request))
        }.build()
    }

    fun issueSessionId(
        userId: String,
        accessToken: String,
        callback: DMMOpenAPICallback<SessionIDResponse>? = null,
    ) {
        this.request = IssueSessionIdRequest(userId)
        this.accessToken = accessToken
        connect(callback)
    }

    companion object
}
