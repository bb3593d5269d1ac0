/*
 * The request methods; HttpClient sends the constant's name as requestMethod.
 */
package com.galratix.android.lib.auth.api.constant

enum class HttpMethod {
    POST,
}
