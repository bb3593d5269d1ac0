package com.galratix.android.lib.auth.api

/**
 * Sends the request that createRequest builds (it runs off the main thread) and hands the answer to
 * the callback on the main thread.
 */
abstract class APIClient<C : HttpCallback>(private val client: HttpClient) {

    abstract fun createRequest(): HttpRequest

    fun connect(callback: C?) = client.enqueue(::createRequest, callback)
}
