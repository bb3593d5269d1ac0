package com.galratix.android.lib.auth.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.galratix.android.lib.auth.DMMAuthSDK
import com.galratix.android.lib.auth.listener.SessionEventListener
import com.galratix.android.lib.auth.model.SessionID

internal class DMMWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    /**
     * Issues a session for the signed-in user, sets its cookies and only then loads url. Start,
     * failure and cancel go to the listener as they come.
     */
    fun loadUrlWithSession(url: String, listener: SessionEventListener) {
        val authSdk = DMMAuthSDK(context)
        authSdk.issueSessionID(object : SessionEventListener by listener {
            override fun onCompleteSession(result: SessionID) {
                authSdk.setDMMSession(result)
                loadUrl(url)
                listener.onCompleteSession(result)
            }
        })
    }
}
