/*
 * Robolectric tests that drive DMMAuthSDK against the gateway endpoints installed in setUp. Each
 * test hands the SDK a Recorder that logs every callback, then polls with await until the
 * asynchronous callbacks arrive. login() gets an authorization code from the gateway and exchanges
 * it, so most tests begin from an authorized user. The screen tests launch activities through the
 * SDK, take the started intent and build that activity with Robolectric. They then act on its
 * Custom Tab intent or its WebViewClient as a browser would.
 */
package com.galratix.android.lib.auth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.webkit.*;
import android.widget.*;
import com.galratix.android.lib.auth.api.openapi.DMMOpenAPIErrorMessage;
import com.galratix.android.lib.auth.listener.*;
import com.galratix.android.lib.auth.model.*;
import com.galratix.android.lib.auth.pref.*;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import standin.GatewayEndpoints;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AuthSdkTest {
    static final String CLIENT = "client-1";
    static final String SECRET = "secret-1";
    static final String SETTINGS = "https://accounts.site.example/settings/inactivate/";

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The SNS_AUTH_LINK option is what customTab later checks as sns_auth_link=1 on the login page
     * URI.
     */
    final Config config = new Config(CLIENT, SECRET, "ck", "cs", "games", app.getPackageName(), "app.Redirect",
            5000, 5000, true, true, List.of(WebPageOption.SNS_AUTH_LINK), true);
    GatewayEndpoints gateway;
    DMMAuthSDK sdk;

    /** Every listener of the library, noting what it hears. */
    static class Recorder implements TokenEventListener, SessionEventListener, AuthenticationListener,
            InactivateAccountListener {
        /**
         * Events are kept in arrival order and compared with List.equals. Token and session starts
         * both log "start". Errors and cancel reasons are stored as the objects themselves, so an
         * assertion can match an enum constant or cast the entry to read it.
         */
        final List<Object> events = new ArrayList<>();

        public void onStartPublishToken() { events.add("start"); }
        public void onCompleteLogin(String message) { events.add("complete"); }
        public void onFailedLogin(HttpError error) { events.add(error); }
        public void onCancelLogin(TokenEventCancelReason reason) { events.add(reason); }
        public void onStartSession() { events.add("start"); }
        public void onCompleteSession(SessionID result) { events.add(result); }
        public void onFailedSession(HttpError error) { events.add(error); }
        public void onCancelSessions(SessionEventCancelReason reason) { events.add(reason); }
        /**
         * The code is prefixed with "success:" so it is never confused with the plain "success" of
         * the withdrawal listener.
         */
        public void onSuccess(String code) { events.add("success:" + code); }
        public void onCancel(TokenEventCancelReason reason) { events.add(reason); }
        public void onFailure(HttpError error) { events.add(error); }
        public void onSuccess() { events.add("success"); }
        public void onFailure(InactivateError error) { events.add(error); }
        public void onCancel(InactivateCancelReason reason) { events.add(reason); }
    }

    @Before
    public void setUp() throws Exception {
        // The library gets the config before the gateway is set up and before the SDK instance is
        // built from the application.
        DMMAuthSDK.init(config);
        gateway = new GatewayEndpoints().install();
        gateway.registerClient(CLIENT, SECRET);
        sdk = new DMMAuthSDK(app);
    }

    /**
     * Polls at most 1000 times with a 10 ms sleep, about 10 seconds, then fails with "timed out".
     * Idling the main looper on each turn runs callbacks posted to the main thread, which would
     * otherwise never fire under Robolectric.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Waits for at least count events; more may have come, and the caller's equality check catches
     * extras.
     */
    static Recorder awaitEvents(Recorder recorder, int count) throws InterruptedException {
        await(() -> recorder.events.size() >= count);
        return recorder;
    }

    /**
     * Builds the URI the login page would redirect to, for example redirectUri + "?code=abc" when
     * the gateway issues "abc".
     */
    String redirect(String user) {
        return config.getRedirectUri() + "?code=" + gateway.authorize(CLIENT, user, config.getRedirectUri());
    }

    void login(String user) throws InterruptedException {
        Recorder recorder = new Recorder();
        // Parsing the redirect back out yields the bare code, "abc" in that example.
        sdk.issueAccessToken(Uri.parse(redirect(user)).getQueryParameter("code"), recorder);
        assertEquals(List.of("start", "complete"), awaitEvents(recorder, 2).events);
    }

    @Test
    public void issueAccessTokenStoresTheTokens() throws Exception {
        assertFalse(sdk.isAuthorized());
        login("user-1");
        // Epoch seconds, the unit getTokenExpire is checked in. With now = 1000 the expiry must be
        // 4600 plus or minus 2.
        long now = System.currentTimeMillis() / 1000;
        assertTrue(gateway.isActive(sdk.getAccessToken()));
        assertEquals("user-1", sdk.getIdToken().getUserId());
        assertNotNull(sdk.getRefreshToken());
        assertTrue(Math.abs(sdk.getTokenExpire() - (now + 3600)) <= 2);
        assertEquals("openid", sdk.getTokenScope());
        assertEquals("Bearer", sdk.getTokenType());
        assertTrue(sdk.isAuthorized());
    }

    @Test
    public void refreshAccessTokenIfNeededKeepsAValidTokenAndReplacesAnExpiredOne() throws Exception {
        Recorder nothing = new Recorder();
        // No await here: with nothing stored, the NO_REFRESH_TOKEN cancel arrives before the call
        // returns. The same holds below for TOKEN_IS_IN_PERIOD.
        sdk.refreshAccessTokenIfNeeded(nothing);
        assertEquals(List.of(TokenEventCancelReason.NO_REFRESH_TOKEN), nothing.events);
        login("user-2");
        Recorder valid = new Recorder();
        sdk.refreshAccessTokenIfNeeded(valid);
        assertEquals(List.of(TokenEventCancelReason.TOKEN_IS_IN_PERIOD), valid.events);

        // A lifetime of 0 makes the next issued token expired at once. It is put back to 3600
        // before the refresh so the new token is valid.
        gateway.tokenLifetime = 0;
        login("user-2");
        String expired = sdk.getAccessToken();
        gateway.tokenLifetime = 3600;
        Recorder refreshed = new Recorder();
        sdk.refreshAccessTokenIfNeeded(refreshed);
        assertEquals(List.of("start", "complete"), awaitEvents(refreshed, 2).events);
        assertNotEquals(expired, sdk.getAccessToken());
        assertTrue(gateway.isActive(sdk.getAccessToken()));
    }

    @Test
    public void issueSessionIdNeedsAUserAndATokenAndStoresTheIds() throws Exception {
        Recorder noUser = new Recorder();
        sdk.issueSessionID(noUser);
        assertEquals(List.of(SessionEventCancelReason.NO_USER_ID), noUser.events);
        login("user-3");
        String token = sdk.getAccessToken();
        TokenPreferences tokens = new TokenPreferences(app);
        // TokenPreferences reads the same storage as the SDK. A blank token counts as missing and
        // yields NO_ACCESS_TOKEN.
        tokens.putAccessToken(" ");
        Recorder noToken = new Recorder();
        sdk.issueSessionID(noToken);
        assertEquals(List.of(SessionEventCancelReason.NO_ACCESS_TOKEN), noToken.events);

        tokens.putAccessToken(token);
        Recorder issued = new Recorder();
        sdk.issueSessionID(issued);
        // Index 1 follows the "start" event.
        SessionID id = (SessionID) awaitEvents(issued, 2).events.get(1);
        SessionIdPreferences ids = new SessionIdPreferences(app);
        assertEquals(id.getUniqueId(), ids.getUniqueId());
        assertEquals(id.getSecureId(), ids.getSecureId());
        // An expired token: the server asks for a refresh.
        gateway.tokenLifetime = 0;
        login("user-3");
        Recorder expired = new Recorder();
        sdk.issueSessionID(expired);
        // The gateway rejects the expired token, and the failure carries API error E210013.
        HttpError.ServerError error = (HttpError.ServerError) awaitEvents(expired, 2).events.get(1);
        assertEquals(DMMOpenAPIErrorMessage.E210013, error.getApiError());
    }

    @Test
    public void logoutRevokesClearsAndRenewsTheCookies() throws Exception {
        login("user-4");
        String token = sdk.getAccessToken();
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie("https://www.portal.example", "keep=1");
        cookies.setCookie("https://www.portal.example", "secid=s");
        // The access token is cleared before logout returns, and only the secid cookie is removed.
        // Revocation at the gateway finishes later, hence the await.
        sdk.logout();
        assertNull(sdk.getAccessToken());
        assertEquals("keep=1", cookies.getCookie("https://www.portal.example"));
        await(() -> !gateway.isActive(token));
    }

    <T extends Activity> ActivityController<T> start(Class<T> type, Runnable launch) {
        // The launch must start exactly the expected activity. Building it from that intent and
        // calling setup runs create, start and resume.
        launch.run();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup();
    }

    Uri customTab(ActivityController<AuthActivity> auth) {
        // The browser package is the one AuthRulesTest.addBrowser registers, so the page opens
        // there as a Custom Tab.
        Intent tab = shadowOf(auth.get()).getNextStartedActivity();
        assertEquals("com.browser", tab.getPackage());
        assertEquals(config.getRedirectUri(), tab.getData().getQueryParameter("redirect_uri"));
        assertEquals("1", tab.getData().getQueryParameter("sns_auth_link"));
        return tab.getData();
    }

    static WebView web(Activity activity) {
        return activity.findViewById(R.id.web_view);
    }

    static WebViewClient client(Activity activity) {
        return shadowOf(web(activity)).getWebViewClient();
    }

    @Test
    public void loginAndRegisterScreensExchangeTheCodeBeforeSuccess() throws Exception {
        AuthRulesTest.addBrowser("com.browser", true, true);
        Recorder login = new Recorder();
        ActivityController<AuthActivity> auth = start(AuthActivity.class, () -> sdk.launchLoginScreen(true, login));
        assertEquals("login", customTab(auth).getQueryParameter("prompt"));
        // A second launch while the login screen is open starts no activity.
        sdk.launchLoginScreen(true, new Recorder());
        assertNull(shadowOf(app).getNextStartedActivity());
        String redirect = redirect("user-5");
        // The redirect reaches the open screen through onNewIntent. The screen exchanges the code,
        // reports success with that code and then finishes.
        auth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect)));
        assertEquals(List.of("success:" + Uri.parse(redirect).getQueryParameter("code")), awaitEvents(login, 1).events);
        assertEquals("user-5", sdk.getUserId());
        assertTrue(auth.get().isFinishing());
        auth.destroy();

        // Registration in a Custom Tab, closed without the redirect.
        Recorder register = new Recorder();
        auth = start(AuthActivity.class, () -> sdk.launchRegisterScreen(false, register));
        Uri page = customTab(auth);
        assertEquals("create", page.getQueryParameter("prompt"));
        assertEquals("accounts.site-jp.example", page.getHost());
        // Coming back to the screen and closing it with no redirect reports USER_OPERATION.
        auth.pause().resume().destroy();
        assertEquals(List.of(TokenEventCancelReason.USER_OPERATION), register.events);

        // The WebView, forced.
        Recorder forced = new Recorder();
        AuthActivity webLogin = start(AuthActivity.class, () -> sdk.launchLoginScreenForIntent(true, forced)).get();
        assertTrue(shadowOf(web(webLogin)).getLastLoadedUrl().startsWith("https://accounts.site.example/"));
        // Pages on the accounts host stay in the WebView (false). The redirect URL is taken over
        // (true) and its code exchanged.
        assertFalse(client(webLogin).shouldOverrideUrlLoading(web(webLogin), "https://accounts.site.example/next"));
        redirect = redirect("user-6");
        assertTrue(client(webLogin).shouldOverrideUrlLoading(web(webLogin), redirect));
        assertEquals(List.of("success:" + Uri.parse(redirect).getQueryParameter("code")), awaitEvents(forced, 1).events);
        assertEquals("user-6", sdk.getUserId());
    }

    InactivateAccountActivity withdraw(Recorder recorder, boolean loads) throws Exception {
        // With loads false the caller only needs the screen, which finishes on its own when no
        // user is logged in.
        InactivateAccountActivity screen = start(InactivateAccountActivity.class, () -> sdk.withdraw(true, recorder)).get();
        // With loads true this waits until the WebView has loaded the settings page.
        await(() -> !loads || SETTINGS.equals(shadowOf(web(screen)).getLastLoadedUrl()));
        return screen;
    }

    @Test
    public void withdrawRunsTheWithdrawalPages() throws Exception {
        Recorder noUser = new Recorder();
        assertTrue(withdraw(noUser, false).isFinishing());
        assertEquals(List.of(InactivateCancelReason.NO_USER_ID), noUser.events);
        login("user-7");

        Recorder cancelUrl = new Recorder();
        InactivateAccountActivity screen = withdraw(cancelUrl, true);
        // Visiting the cancel path, pressing back and clicking the toolbar's navigation button
        // each cancel one withdrawal. The loop after them checks each one.
        client(screen).doUpdateVisitedHistory(web(screen), SETTINGS + "cancel", false);
        Recorder back = new Recorder();
        withdraw(back, true).onBackPressed();
        Recorder toolbar = new Recorder();
        Toolbar bar = withdraw(toolbar, true).findViewById(R.id.toolbar);
        // The toolbar's navigation icon is an ImageButton child, so clicking every ImageButton
        // presses it.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        for (Recorder recorder : List.of(cancelUrl, back, toolbar)) {
            assertEquals(List.of(InactivateCancelReason.USER_OPERATION), recorder.events);
        }

        Recorder done = new Recorder();
        screen = withdraw(done, true);
        String secureId = new SessionIdPreferences(app).getSecureId();
        // The secure id stored for the session is set as the secid cookie on the portal accounts
        // host before the page loads.
        assertTrue(CookieManager.getInstance().getCookie("https://accounts.portal.example").contains("secid=" + secureId));
        WebView web = web(screen);
        WebViewClient client = client(screen);
        // A foreign URL is taken from the WebView and sent out as an ACTION_VIEW intent with that
        // URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://other.example/page"));
        Intent outside = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://other.example/page", outside.getDataString());
        // With checkActivities on, starting an unresolvable intent fails. The mailto URL is still
        // taken over (true) and the call does not throw.
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@other.example"));
        shadowOf(app).checkActivities(false);
        // Before the payment page this URL is taken from the WebView. Once the payment page has
        // loaded, the same URL stays inside (false).
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.site-jp.example/a"));
        assertFalse(client.shouldOverrideUrlLoading(web, SETTINGS + "payment"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.site-jp.example/a"));
        String token = sdk.getAccessToken();
        // The complete path reports success, finishes the screen and logs out. Revocation of the
        // old token is awaited because it ends later.
        client.doUpdateVisitedHistory(web, SETTINGS + "complete", false);
        assertEquals(List.of("success"), done.events);
        assertTrue(screen.isFinishing());
        assertFalse(sdk.isAuthorized());
        await(() -> !gateway.isActive(token));
    }
}
