/*
 * Holds one request's URL, method, headers and optional body for HttpClient.
 */
package com.galratix.android.lib.auth.api

import com.galratix.android.lib.auth.api.constant.HttpMethod
import java.net.URL

class HttpRequest(
    val url: URL,
    val method: HttpMethod,
    val headers: Map<String, String>,
    val body: String?,
)
