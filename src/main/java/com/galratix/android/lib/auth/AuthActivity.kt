package com.galratix.android.lib.auth

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.browser.customtabs.CustomTabsIntent
import com.galratix.android.lib.auth.listener.TokenEventCancelReason
import com.galratix.android.lib.auth.listener.TokenEventListener
import com.galratix.android.lib.auth.model.HttpError
import com.galratix.android.lib.auth.service.ConfigService
import com.galratix.android.lib.auth.view.DMMWebView

/**
 * The login or registration screen. The sign-in page opens in a Custom Tab when a browser supports
 * them and no WebView is forced, else in a DMMWebView. Its redirect to Config.redirectUri brings the
 * authorization code (through onNewIntent from the Custom Tab, through the WebViewClient in the
 * WebView), which is exchanged for tokens before onSuccess is reported. Ending any other way (back,
 * the tab closed, a redirect without code) reports a cancel; every end releases the observer.
 */
internal class AuthActivity : Activity() {

    private val config by lazy { ConfigService.getConfig() }

    @Suppress("DEPRECATION")
    private val request by lazy { intent.getSerializableExtra("authentication_request") as AuthenticationRequest }

    private var customTabsBrowser: String? = null
    private var customTabOpened = false
    private var exchanging = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Made again (the screen turned) while the Custom Tab is open.
        customTabOpened = savedInstanceState != null
        customTabsBrowser = CustomTabsResolver.findSupportedCustomTabsBrowser(packageManager)
            ?.takeIf { config.isCustomTabsEnabled && !intent.getBooleanExtra("force_launch_web_view", false) }
            ?.activityInfo?.packageName
        if (customTabsBrowser == null) {
            setContentView(R.layout.activity_auth)
            val webView = findViewById<DMMWebView>(R.id.web_view)
            webView.settings.javaScriptEnabled = true
            webView.webViewClient = object : WebViewClient() {
                @Deprecated("Also called through the WebResourceRequest overload")
                override fun shouldOverrideUrlLoading(view: WebView, url: String) = onRedirect(Uri.parse(url))
            }
            webView.loadUrl(signInUrl())
        }
    }

    /**
     * The first resume opens the Custom Tab; a later one without the redirect means it was closed.
     */
    override fun onResume() {
        super.onResume()
        val browser = customTabsBrowser ?: return
        when {
            exchanging -> Unit
            customTabOpened -> finish()
            else -> {
                val scheme = if (isNightMode) CustomTabsIntent.COLOR_SCHEME_DARK else CustomTabsIntent.COLOR_SCHEME_LIGHT
                CustomTabsIntent.Builder().setColorScheme(scheme).build()
                    .also { it.intent.setPackage(browser) }
                    .launchUrl(this, Uri.parse(signInUrl()))
                customTabOpened = true
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.data?.let(::onRedirect)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) AuthActivityObserver.notifyCancel(TokenEventCancelReason.USER_OPERATION)
    }

    private fun signInUrl(): String {
        val domain = if (request.isGeneral) "site.example" else "site-jp.example"
        return Uri.parse("https://accounts.$domain/service/oauth/authorize").buildUpon()
            .appendQueryParameter("client_id", config.clientID)
            .appendQueryParameter("redirect_uri", config.redirectUri)
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("prompt", request.type.prompt)
            .apply { config.webPageOptions.forEach { appendQueryParameter(it.name.lowercase(), "1") } }
            .build().toString()
    }

    /**
     * True when uri is the redirect, whose code is exchanged for tokens.
     */
    private fun onRedirect(uri: Uri): Boolean {
        if (!uri.toString().startsWith(config.redirectUri)) return false
        val code = uri.getQueryParameter("code")
        if (code == null) {
            finish()
            return true
        }
        exchanging = true
        DMMAuthSDK(this).issueAccessToken(code, object : TokenEventListener {
            override fun onStartPublishToken() {}

            override fun onCompleteLogin(message: String) {
                AuthActivityObserver.notifySuccess(code)
                finish()
            }

            override fun onFailedLogin(error: HttpError) {
                AuthActivityObserver.notifyFailure(error)
                finish()
            }

            override fun onCancelLogin(reason: TokenEventCancelReason) {
                AuthActivityObserver.notifyCancel(reason)
                finish()
            }
        })
        return true
    }
}
