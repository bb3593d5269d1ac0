package com.galratix.android.lib.auth.model

import com.galratix.android.lib.auth.api.json.DMMOpenAPIError
import com.galratix.android.lib.auth.api.openapi.DMMOpenAPIErrorMessage
import java.io.IOException

sealed class HttpError(val errorCode: Int) {

    /**
     * The server answered with a resultCode other than 0; errorCode is its error code.
     */
    class ServerError(val error: DMMOpenAPIError) : HttpError(error.body.code) {
        val apiError: DMMOpenAPIErrorMessage?
            get() = DMMOpenAPIErrorMessage.getErrorMessage(error.body.code)
    }

    /**
     * No usable answer: NETWORK_ERROR when the connection failed, else UNEXPECTED_ERROR (an error
     * status, an unreadable body, an id token that fails its check).
     */
    class ClientError(val throwable: Throwable) :
        HttpError(if (throwable is IOException) NETWORK_ERROR else UNEXPECTED_ERROR)

    companion object {
        const val NETWORK_ERROR = 10000
        const val UNEXPECTED_ERROR = 10001
    }
}
