/*
 * Runs the account-withdrawal flow in a WebView and reports its outcome through the static
 * InactivateAccountObserver. The page is loaded with a session, and navigation is watched. Links
 * to outside hosts go to external apps, visits to the complete or cancel URL end the screen, and a
 * flag tracks whether the payment step is on screen. Success also logs the user out through the
 * SDK before finishing.
 */
package com.galratix.android.lib.auth

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.galratix.android.lib.auth.listener.SessionEventCancelReason
import com.galratix.android.lib.auth.listener.SessionEventListener
import com.galratix.android.lib.auth.model.HttpError
import com.galratix.android.lib.auth.model.InactivateError
import com.galratix.android.lib.auth.model.SessionID
import com.galratix.android.lib.auth.view.DMMWebView
import com.google.android.material.appbar.MaterialToolbar

internal class InactivateAccountActivity : AppCompatActivity() {

    private val authSdk by lazy { DMMAuthSDK(this) }
    /**
     * Set from each navigated settings URL; while true, navigation is never intercepted.
     */
    private var paymentFlow = false

    private val progressBar by lazy { findViewById<ProgressBar>(R.id.progress_bar) }

    private val toolbar by lazy { findViewById<MaterialToolbar>(R.id.toolbar) }

    private val blockedClickView by lazy { findViewById<View>(R.id.blocked_click_view) }

    private val webView by lazy { findViewById<DMMWebView>(R.id.web_view) }

    /**
     * A missing extra means the general flow.
     */
    private val isGeneralFlow by lazy { intent.getBooleanExtra(KEY_IS_GENERAL, true) }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_inactivate_dmm_account)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finishWithCancel(InactivateCancelReason.USER_OPERATION) }
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : android.webkit.WebViewClient() {
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                // The error is reported, but the activity stays open on the failed page.
                InactivateAccountObserver.notifyFailure(InactivateError.WebViewError(error))
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                setLoadingState(isLoading = false)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                setLoadingState(isLoading = true)
            }

            override fun onPageCommitVisible(webView: WebView?, url: String?) {
                super.onPageCommitVisible(webView, url)

                // Injects a style rule hiding the page's header and footer once the page first
                // becomes visible.
                this@InactivateAccountActivity.webView.evaluateJavascript(HIDE_HEADER_SCRIPT, null)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return shouldOverrideUrl(url ?: "") {
                    super.shouldOverrideUrlLoading(view, url)
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = request?.url?.toString() ?: ""
                return shouldOverrideUrl(url) {
                    super.shouldOverrideUrlLoading(view, request)
                }
            }

            override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                when {
                    // Only an exact match of the whole URL, scheme and trailing slash included,
                    // ends the screen.
                    isCompleteUrl(url) -> finishWithSuccess()
                    isCancelUrl(url) -> finishWithCancel(InactivateCancelReason.USER_OPERATION)
                }
            }
        }
        // Session success needs no action; a failed session reports the error and closes without a
        // cancel notice, and a cancelled one is mapped to a withdrawal cancel reason.
        webView.loadUrlWithSession(SETTING_URL, object : SessionEventListener {
            override fun onStartSession() {}

            override fun onCompleteSession(result: SessionID) {}

            override fun onFailedSession(error: HttpError) {
                InactivateAccountObserver.notifyFailure(InactivateError.SessionError(error))
                finish()
            }

            override fun onCancelSessions(reason: SessionEventCancelReason) =
                finishWithCancel(reason.toInactivateCancelReason())

        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Back walks the WebView history first and shows the loading overlay until the
                // earlier page finishes; with no history the key goes to the default handling.
                if (webView.canGoBack()) {
                    webView.goBack()
                    setLoadingState(isLoading = true)
                    true
                } else {
                    super.onKeyDown(keyCode, event)
                }
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onBackPressed() {
        // The default handling finishes the activity; the cancel notice is sent afterwards.
        super.onBackPressed()
        finishWithCancel(InactivateCancelReason.USER_OPERATION)
    }

    private fun setLoadingState(isLoading: Boolean) {
        progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        // The overlay view is shown with the progress bar so taps cannot reach the page while it
        // loads.
        blockedClickView.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private fun finishWithSuccess() {
        InactivateAccountObserver.notifySuccess()
        // Logout revokes the stored token after observers have been told of success.
        authSdk.logout()
        finish()
    }

    private fun finishWithCancel(reason: InactivateCancelReason) {
        InactivateAccountObserver.notifyCancel(reason)
        finish()
    }

    // With no app for the link, the screen stays on its page.
    private fun openExternalUrl(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
        }
    }

    /**
     * Returning true stops the WebView from loading the URL; defaultImpl supplies the
     * WebViewClient's own answer for all other cases.
     */
    private fun shouldOverrideUrl(url: String, defaultImpl: () -> Boolean): Boolean {
        // Hosts outside the allowed domains are opened in an external app
        if (!urlPattern.matches(url)) {
            openExternalUrl(url)
            return true
        }
        // Entering a known settings page updates whether the payment step is shown
        if (settingsPaths.any(url::contains)) {
            // Example: a URL containing inactivate/payment sets the flag, a later
            // inactivate/reason URL clears it, and a URL matching no entry leaves it as it was.
            paymentFlow = url.contains("inactivate/payment")
        }
        // In the general flow, pages on the adult domain are blocked
        return if (paymentFlow) false else (isGeneralFlow && url.contains("site-jp.example")) || defaultImpl()
    }

    private fun isCompleteUrl(url: String?) = "https://accounts.site.example/settings/inactivate/complete" == url

    private fun isCancelUrl(url: String?) = "https://accounts.site.example/settings/inactivate/cancel" == url

    companion object {
        private const val SETTING_URL = "https://accounts.site.example/settings/inactivate/"
        private const val HIDE_HEADER_SCRIPT = """(function() {
  var styleElement = document.createElement('style');
  styleElement.type = 'text/css';
  styleElement.appendChild(document.createTextNode('header, footer { display: none !important; }'));
  document.head.appendChild(styleElement);
})();"""
        const val KEY_IS_GENERAL = "key_is_general"

        private val urlPattern = "^((http|https):\\/\\/)?([a-zA-Z0-9-]+\\.)*(site\\.example|site-jp\\.example|site-corp\\.example)(\\/.*)?\$".toRegex()
        /**
         * Entries are matched by substring, so settings/premium also covers
         * settings/premium/cancel.
         */
        private val settingsPaths = listOf(
            "settings/inactivate",
            "inactivate/payment",
            "inactivate/reason",
            "inactivate/r18com",
            "inactivate/complete",
            "mail-information",
            "settings/premium/cancel",
            "settings/premium"
        )
    }
}
