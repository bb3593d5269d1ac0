/*
 * Collects the method, headers and body for one fixed URL, then turns them into an HttpRequest.
 */
package com.galratix.android.lib.auth.api

import com.galratix.android.lib.auth.api.constant.HttpMediaType
import com.galratix.android.lib.auth.api.constant.HttpMethod
import java.net.URL

class HttpRequestBuilder(private val url: URL) {

    /**
     * Must be set through method before build, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var requestMethod: HttpMethod
    private val requestHeaders = mutableMapOf<String, String>()
    private var requestBody: String? = null

    fun method(method: HttpMethod) {
        requestMethod = method
    }

    fun authorizationBearer(token: String) {
        requestHeaders["Authorization"] = "Bearer $token"
    }

    /**
     * credentials: "clientId:clientSecret" already in Base64.
     */
    fun authorizationBasic(credentials: String) {
        // Uses the same Authorization key as authorizationBearer, so whichever is called last
        // wins.
        requestHeaders["Authorization"] = "Basic $credentials"
    }

    fun accept(type: HttpMediaType) {
        requestHeaders["Accept"] = type.value
    }

    fun contentType(type: HttpMediaType) {
        requestHeaders["Content-Type"] = type.value
    }

    fun body(body: String) {
        requestBody = body
    }

    /**
     * toMap copies the headers, so later builder calls do not change an already built request.
     */
    fun build() = HttpRequest(url, requestMethod, requestHeaders.toMap(), requestBody)
}
