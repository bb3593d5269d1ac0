/*
 * Shared base for the OpenAPI clients. It reads the client id, secret and redirect URI from
 * ConfigService once per instance, and derives the Basic credential and base URL that subclasses
 * put into their requests.
 */
package com.galratix.android.lib.auth.api.openapi

import android.util.Base64
import com.galratix.android.lib.auth.Config
import com.galratix.android.lib.auth.api.APIClient
import com.galratix.android.lib.auth.api.HttpClient
import com.galratix.android.lib.auth.api.json.DMMOpenAPIResponse
import com.galratix.android.lib.auth.service.ConfigService

abstract class DMMOpenAPIClient<T : DMMOpenAPIResponse> : APIClient<DMMOpenAPICallback<T>> {

    constructor(client: HttpClient) : super(client)

    private val config: Config = ConfigService.getConfig()
    private val clientId: String = config.clientID
    private val clientSecret: String = config.clientSecret
    protected val redirectUri: String = config.redirectUri

    /**
     * Recomputed on each access as Base64 of "id:secret" with no line breaks, the form HTTP Basic
     * expects.
     */
    protected val authKey: String
        get() = Base64.encodeToString("$clientId:$clientSecret".toByteArray(), Base64.NO_WRAP)
    protected val baseUrl: String
        get() = "https://gateway.example"
}
