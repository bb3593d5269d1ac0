package com.galratix.android.lib.auth.api

interface HttpCallback {
    fun onResponse(response: HttpResponse)

    /**
     * The request could not be built or sent, or its answer not read.
     */
    fun onError(throwable: Throwable)
}
