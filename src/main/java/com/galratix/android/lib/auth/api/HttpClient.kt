/*
 * Runs each request on a cached thread pool. enqueue calls the request factory and execute on a
 * worker thread, then posts the result or the thrown error to the main looper, where the callback,
 * if any, gets onResponse or onError. execute opens one HttpURLConnection per request, writes the
 * body when there is one, reads the success or error body as text, and disconnects in every case.
 */
package com.galratix.android.lib.auth.api

import android.os.Handler
import android.os.Looper
import com.galratix.android.lib.auth.api.constant.HttpStatus
import java.net.HttpURLConnection
import java.util.concurrent.Executors

/**
 * Sends requests on HttpURLConnection, on a background thread, and answers on the main thread.
 */
class HttpClient(
    private val connectTimeout: Int,
    private val readTimeout: Int,
    private val useCaches: Boolean,
) {
    private val executor = Executors.newCachedThreadPool()
    private val mainHandler = Handler(Looper.getMainLooper())

    internal fun enqueue(request: () -> HttpRequest, callback: HttpCallback?) {
        executor.execute {
            // runCatching catches any Throwable, from building the request, connecting or reading,
            // so the failure still reaches onError.
            val result = runCatching { execute(request()) }
            mainHandler.post {
                result.fold({ callback?.onResponse(it) }, { callback?.onError(it) })
            }
        }
    }

    private fun execute(request: HttpRequest): HttpResponse {
        val connection = request.url.openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = connectTimeout
            connection.readTimeout = readTimeout
            connection.useCaches = useCaches
            connection.requestMethod = request.method.name
            // Headers are set before the output stream is opened; once connected,
            // HttpURLConnection rejects new request properties.
            request.headers.forEach(connection::setRequestProperty)
            request.body?.let { body ->
                connection.doOutput = true
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            val code = connection.responseCode
            // A status outside 200..299 reads errorStream instead, which can be null and then
            // gives a null body.
            val stream = if (HttpStatus.isSuccess(code)) connection.inputStream else connection.errorStream
            return HttpResponse(code, stream?.bufferedReader()?.use { it.readText() })
        } finally {
            connection.disconnect()
        }
    }
}
