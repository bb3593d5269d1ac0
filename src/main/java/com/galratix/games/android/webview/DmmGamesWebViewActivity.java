/*
 * onCreate runs in a fixed order. It writes and flushes the two session cookies for the page URL,
 * builds the WebView with JavaScript on and the SDK version added to the user agent, arms the
 * timeout, and only then loads the URL, so the first request already carries the cookies. Each
 * finished page disarms the timeout and is reported to the static page listener, which every
 * instance shares. onDestroy disarms the timeout again and destroys the WebView.
 */
package com.galratix.games.android.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import config.DevelopmentMode;

import pageevent.PageListener;

/**
 * Shows one store page (point charge, settings, inquiry, payment, profile registration), signed in
 * by session cookies made from the player's unique and secure id. The page flow ends when the page
 * navigates to a link of FINISH_SCHEME: the activity then finishes with RESULT_OK and that link as
 * data. Back, or a page not loaded within bundleTimeoutMillis, finishes with RESULT_CANCELED.
 */
public class DmmGamesWebViewActivity extends Activity {
    public static final String FINISH_SCHEME = "galratixsdk";

    /**
     * Static and volatile because setPageListener may be called from any thread while
     * onPageFinished reads it on the UI thread. It outlives each activity and applies to all of
     * them.
     */
    private static volatile PageListener pageListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted in onCreate with bundleTimeoutMillis, default 30000 ms, and removed when a page
     * finishes or the activity is destroyed.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            setResult(RESULT_CANCELED);
            finish();
        }
    };
    private WebView webView;

    public static void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("bundlePageUrl");
        setTitle(intent.getStringExtra("bundlePageTitle"));
        // Remote debugging is on only when bundleDevelopmentMode parses to SANDBOX. The setting is
        // static and covers every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(DevelopmentMode.SANDBOX
                == DevelopmentMode.fromString(intent.getStringExtra("bundleDevelopmentMode")));

        CookieManager cookies = CookieManager.getInstance();
        cookies.setAcceptCookie(true);
        // Each cookie is scoped to the page URL; a missing id extra sets no cookie.
        setCookie(cookies, url, "login_session_id", intent.getStringExtra("bundleUniqueId"));
        setCookie(cookies, url, "login_secure_id", intent.getStringExtra("bundleSecureId"));
        // flush persists the cookies before the first load reads them.
        cookies.flush();

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Appends bundleSdkVersion after a space, so the server still receives the WebView's
        // default agent in front of it.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString()
                + " " + intent.getStringExtra("bundleSdkVersion"));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                Uri uri = Uri.parse(link);
                // Returning false lets the WebView load any other link itself.
                if (!FINISH_SCHEME.equals(uri.getScheme())) {
                    return false;
                }
                setResult(RESULT_OK, new Intent().setData(uri));
                finish();
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String loaded) {
                // Removing a callback that is no longer queued does nothing, so later page loads
                // are harmless here.
                handler.removeCallbacks(timeout);
                // Read once into a local so that a concurrent setPageListener(null) cannot clear
                // it between the check and the call.
                PageListener listener = pageListener;
                if (listener != null) {
                    listener.onPageLoaded(loaded);
                }
            }
        });
        setContentView(webView);
        // Armed before loadUrl so the wait covers the whole first load; for example, an extra of
        // 5000 cancels after 5 seconds if no page has finished.
        handler.postDelayed(timeout, intent.getLongExtra("bundleTimeoutMillis", 30000L));
        webView.loadUrl(url);
    }

    private static void setCookie(CookieManager cookies, String url, String name, String value) {
        if (value != null) {
            // The secure attribute limits sending the cookie to HTTPS requests.
            cookies.setCookie(url, name + "=" + value + "; secure");
        }
    }

    @Override
    protected void onDestroy() {
        // Removed here as well, so the timeout cannot fire on a destroyed activity when no page
        // ever finished.
        handler.removeCallbacks(timeout);
        webView.destroy();
        super.onDestroy();
    }
}
