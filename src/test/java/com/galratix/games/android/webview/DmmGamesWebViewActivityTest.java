/*
 * Robolectric tests for the web view screen, which is opened with extras for the URL, mode,
 * session ids, title, timeout and SDK version. open builds it with fixed extras, and view takes
 * the WebView as the first child of the content frame. Robolectric's WebView loads nothing, so the
 * tests call the WebViewClient callbacks by hand. They check page reporting through the static
 * listener, the cookies, the user agent, the finishing URL scheme, the load timeout and back.
 */
package com.galratix.games.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class DmmGamesWebViewActivityTest {
    private static final String URL = "https://pay.example/charge";

    /**
     * The 5000 ms timeout is what the second test's 4900 ms and 100 ms steps straddle.
     */
    private static DmmGamesWebViewActivity open() {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), DmmGamesWebViewActivity.class)
                .putExtra("bundlePageUrl", URL)
                .putExtra("bundleDevelopmentMode", "PRODUCTION")
                .putExtra("bundleUniqueId", "u1")
                .putExtra("bundleSecureId", "s1")
                .putExtra("bundlePageTitle", "Charge")
                .putExtra("bundleTimeoutMillis", 5000L)
                .putExtra("bundleSdkVersion", "sdk 1.0");
        return Robolectric.buildActivity(DmmGamesWebViewActivity.class, page).setup().get();
    }

    private static WebView view(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void loadsThePageWithTheSessionCookiesReportsLoadsAndEndsOk() {
        List<String> loaded = new ArrayList<>();
        // The listener is static, so it must be set before open; it collects each URL passed to
        // onPageFinished.
        DmmGamesWebViewActivity.setPageListener(loaded::add);
        DmmGamesWebViewActivity activity = open();
        WebView view = view(activity);
        ShadowWebView web = shadowOf(view);

        assertEquals("Charge", activity.getTitle());
        assertEquals(URL, web.getLastLoadedUrl());
        // The cookies for the page URL come from bundleUniqueId and bundleSecureId.
        assertEquals("login_session_id=u1; login_secure_id=s1", CookieManager.getInstance().getCookie(URL));
        web.getWebViewClient().onPageFinished(view, URL);
        assertEquals(Collections.singletonList(URL), loaded);
        // The SDK version is appended to the user agent after a space.
        assertTrue(view.getSettings().getUserAgentString().endsWith(" sdk 1.0"));
        // An ordinary https link returns false, so the WebView loads it. A galratixsdk: URL is
        // taken by the screen, which finishes with RESULT_OK and that URL as the result data.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(view, "https://pay.example/next"));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "galratixsdk://done?paid=1"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("galratixsdk://done?paid=1", shadowOf(activity).getResultIntent().getDataString());
    }

    @Test
    public void cancelsOnBackAndWhenThePageDoesNotLoadInTime() {
        DmmGamesWebViewActivity slow = open();
        // 4900 ms of looper clock leaves the screen open; 100 ms more reaches the 5000 ms timeout,
        // and it finishes cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(slow.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(slow.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(slow).getResultCode());

        DmmGamesWebViewActivity loaded = open();
        // After onPageFinished, 6000 ms pass without a finish, so a finished load stops the
        // timeout; back then cancels.
        shadowOf(view(loaded)).getWebViewClient().onPageFinished(view(loaded), URL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertFalse(loaded.isFinishing());
        loaded.onBackPressed();
        assertTrue(loaded.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(loaded).getResultCode());
    }
}
