/*
 * A failure from either the WebView's page load or the session request.
 */
package com.galratix.android.lib.auth.model

import android.webkit.WebResourceError

sealed class InactivateError {
    class WebViewError(val error: WebResourceError) : InactivateError()

    class SessionError(val error: HttpError) : InactivateError()
}
