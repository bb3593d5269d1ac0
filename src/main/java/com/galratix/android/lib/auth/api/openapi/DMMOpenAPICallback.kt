/*
 * Turns an HttpResponse into a typed success or a DMMOpenAPIError for subclasses. A failed
 * transport status or any thrown exception goes to onError. A header resultCode of 0 decodes the
 * whole body as the response class, and any other code decodes the body as an error.
 */
package com.galratix.android.lib.auth.api.openapi

import com.galratix.android.lib.auth.api.HttpCallback
import com.galratix.android.lib.auth.api.HttpResponse
import com.galratix.android.lib.auth.api.constant.HttpStatus
import com.galratix.android.lib.auth.api.json.DMMOpenAPIEmptyResponse
import com.galratix.android.lib.auth.api.json.DMMOpenAPIError
import com.galratix.android.lib.auth.api.json.DMMOpenAPIResponse
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.serializer

abstract class DMMOpenAPICallback<T : DMMOpenAPIResponse> : HttpCallback {

    /**
     * Holds T at runtime, because T is erased and the serializer for the body must be looked up by
     * class.
     */
    private val responseType: Class<T>

    // The element type of the (normally empty) vararg array is the response class.
    constructor(vararg type: T) {
        @Suppress("UNCHECKED_CAST")
        responseType = type::class.java.componentType as Class<T>
    }

    abstract fun onSuccess(model: T)

    abstract fun onFailure(error: DMMOpenAPIError)

    override fun onResponse(response: HttpResponse) {
        runCatching {
            if (!response.isSuccess) {
                throw IllegalStateException("API Error: Status Code -> ${response.responseCode}")
            }

            // When T is DMMOpenAPIEmptyResponse, as for token revocation, a success status alone
            // counts as success. Body parsing is skipped and a made-up header with code 0 is
            // delivered. The return leaves onResponse, since runCatching is inline.
            if (HttpStatus.isSuccess(response.responseCode) && responseType.isAssignableFrom(DMMOpenAPIEmptyResponse::class.java)) {
                @Suppress("UNCHECKED_CAST")
                onSuccess(DMMOpenAPIEmptyResponse(DMMOpenAPIResponse.Header(0, "")) as T)
                return
            }
            val body = response.body ?: throw IllegalStateException("Can not found Response")

            val json = Json
            // Only the "header" object is decoded first, so that resultCode can pick which class
            // decodes the full body.
            val headerJson = json.parseToJsonElement(body).jsonObject["header"].toString()
            val header = json.decodeFromString<DMMOpenAPIResponse.Header>(headerJson)
            when (header.resultCode) {
                0 -> {
                    @Suppress("UNCHECKED_CAST")
                    onSuccess(json.decodeFromString(json.serializersModule.serializer(responseType), body) as T)
                }
                else -> {
                    // If reason is blank but getErrorMessage knows the code, the copied error
                    // carries that reason; otherwise the error is passed on unchanged.
                    val error = json.decodeFromString<DMMOpenAPIError>(body)
                    // Fill in a known message when the server sent no reason.
                    if (error.body.reason.isBlank()) {
                        val errorMessage =
                            DMMOpenAPIErrorMessage.getErrorMessage(error.body.code)

                        if (errorMessage != null) {
                            onFailure(
                                error.copy(
                                    body = error.body.copy(
                                        reason = errorMessage.reason
                                    )
                                )
                            )
                            return
                        }
                    }
                    onFailure(error)
                }
            }
        }.onFailure {
            // This also catches exceptions thrown by the subclass's own onSuccess or onFailure.
            onError(it)
        }
    }

    companion object
}
