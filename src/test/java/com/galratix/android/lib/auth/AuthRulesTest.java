/*
 * Tests several auth-library rules under Robolectric. JWT checks accept only HS512 tokens signed
 * with the given key, and the OpenAPI callback routes each response by HTTP status and the
 * header's resultCode. The session cookie service, Custom Tabs browser choice, night-mode
 * detection, one-time ConfigService init and TokenPreferences' expiry handling are covered too.
 * Helpers build JWTs by hand and register fake browsers in the shadow package manager.
 * ConfigService holds static state, so its test resets the field by reflection before and after.
 */
package com.galratix.android.lib.auth;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.galratix.android.lib.auth.service.JWTServiceImpl.*;

import android.app.Application;
import android.content.*;
import android.webkit.CookieManager;
import com.galratix.android.lib.auth.api.HttpResponse;
import com.galratix.android.lib.auth.api.json.*;
import com.galratix.android.lib.auth.api.openapi.DMMOpenAPICallback;
import com.galratix.android.lib.auth.api.openapi.DMMOpenAPIErrorMessage;
import com.galratix.android.lib.auth.model.SessionID;
import com.galratix.android.lib.auth.pref.TokenPreferences;
import com.galratix.android.lib.auth.service.*;
import java.lang.reflect.Field;
import java.util.*;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AuthRulesTest {
    final Application app = RuntimeEnvironment.getApplication();

    /** Installs a browser: its activity views http pages, maybe by default, and maybe serves Custom Tabs. */
    static void addBrowser(String pkg, boolean isDefault, boolean customTabs) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName activity = new ComponentName(pkg, pkg + ".Browser");
        // The activity gets a VIEW filter that is BROWSABLE, optionally DEFAULT, and handles http,
        // which is what makes it count as a web browser.
        packages.addActivityIfNotPresent(activity);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        if (isDefault) view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("http");
        packages.addIntentFilterForActivity(activity, view);
        if (customTabs) {
            ComponentName service = new ComponentName(pkg, pkg + ".CustomTabs");
            packages.addServiceIfNotPresent(service);
            // Only browsers that register this Custom Tabs service action count as serving Custom
            // Tabs.
            packages.addIntentFilterForService(service, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
        }
    }

    static String base64(byte[] bytes) {
        // JWT segments use URL-safe base64 without padding.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /**
     * The token has the header as given and a fixed payload with sub u1. It is always signed with
     * HMAC-SHA512 over "header.payload", whatever alg the header names, so the "none" and HS256
     * tokens below carry a valid HS512 signature and are still rejected by their header alone.
     */
    static String jwt(String header, String secret) throws Exception {
        String input = base64(header.getBytes(UTF_8)) + "."
                + base64("{\"iss\":\"i\",\"sub\":\"u1\",\"aud\":\"a\",\"iat\":1,\"exp\":2}".getBytes(UTF_8));
        Mac mac = Mac.getInstance("HmacSHA512");
        mac.init(new SecretKeySpec(secret.getBytes(UTF_8), "HmacSHA512"));
        return input + "." + base64(mac.doFinal(input.getBytes(UTF_8)));
    }

    static String failure(CertificateResult result) {
        // Casts without checking, so a Success result makes the test fail with ClassCastException.
        return ((CertificateResult.Failure) result).getThrowable().getMessage();
    }

    @Test
    public void jwtServiceAcceptsOnlyHs512SignedWithTheKey() throws Exception {
        JWTServiceImpl service = new JWTServiceImpl();
        String good = jwt("{\"alg\":\"HS512\",\"typ\":\"JWT\"}", "key");
        assertSame(CertificateResult.Success.INSTANCE, service.certificate(good, "key"));
        // A correctly formed HS512 token signed with a different key fails the check.
        assertEquals(FAIL_TO_CERTIFICATE, failure(service.certificate(good, "other")));
        assertEquals(FAIL_TO_CERTIFICATE, failure(service.certificate(jwt("{\"alg\":\"none\"}", "key"), "key")));
        // An unsupported algorithm is reported with its name appended after a colon.
        assertEquals(UNKNOWN_ALGORITHM + ":HS256",
                failure(service.certificate(jwt("{\"alg\":\"HS256\"}", "key"), "key")));
        // Cutting off the signature segment leaves only two parts, which is also reported as a
        // failed check.
        assertEquals(FAIL_TO_CERTIFICATE,
                failure(service.certificate(good.substring(0, good.lastIndexOf('.')), "key")));
        // A header that parses as a JSON array instead of an object is reported as invalid header
        // JSON.
        assertEquals(INVALID_HEADER_JSON, failure(service.certificate(jwt("[1]", "key"), "key")));
        assertEquals(NO_HEADER_ALGORITHM, failure(service.certificate(jwt("{\"typ\":\"JWT\"}", "key"), "key")));
        // The user id is read from the payload's sub claim.
        assertEquals("u1", service.parseIdToken(good).getUserId());
    }

    @Test
    public void openApiCallbackRoutesByResultCode() {
        List<Object> got = new ArrayList<>();
        DMMOpenAPICallback<SessionIDResponse> callback = new DMMOpenAPICallback<SessionIDResponse>() {
            public void onSuccess(SessionIDResponse model) { got.add(model.getBody().getSecureId()); }
            public void onFailure(DMMOpenAPIError error) { got.add(error.getBody().getReason()); }
            public void onError(Throwable throwable) { got.add(throwable instanceof IllegalStateException ? "status" : "parse"); }
        };
        // Template for an OpenAPI body: the header carries resultCode, and the body JSON is
        // inserted as given.
        String header = "{\"header\":{\"resultCode\":%d,\"resultMessage\":\"m\"},\"body\":%s}";
        // With status 200 and resultCode 0 the body is parsed and onSuccess receives secure_id
        // "s".
        callback.onResponse(new HttpResponse(200, String.format(header, 0, "{\"unique_id\":\"u\",\"secure_id\":\"s\"}")));
        // resultCode 1 goes to onFailure; because the reason is empty, code 210013 is given that
        // code's known message.
        callback.onResponse(new HttpResponse(200, String.format(header, 1, "{\"code\":210013,\"reason\":\"\"}")));
        // A non-empty reason is passed through unchanged.
        callback.onResponse(new HttpResponse(200, String.format(header, 1, "{\"code\":1,\"reason\":\"own\"}")));
        // A non-200 status goes to onError with IllegalStateException even though the body would
        // parse as a success.
        callback.onResponse(new HttpResponse(500, String.format(header, 0, "{}")));
        // A body without the expected header goes to onError with a different exception, recorded
        // as "parse".
        callback.onResponse(new HttpResponse(200, "{}"));
        assertEquals(List.of("s", DMMOpenAPIErrorMessage.E210013.getReason(), "own", "status", "parse"), got);

        DMMOpenAPICallback<DMMOpenAPIEmptyResponse> empty = new DMMOpenAPICallback<DMMOpenAPIEmptyResponse>() {
            public void onSuccess(DMMOpenAPIEmptyResponse model) { got.add(model.getHeader().getResultCode()); }
            public void onFailure(DMMOpenAPIError error) { got.add(error); }
            public void onError(Throwable throwable) { got.add(throwable); }
        };
        // 204 with no body still calls onSuccess, with a header whose resultCode is 0; it is the
        // sixth entry, after the five above.
        empty.onResponse(new HttpResponse(204, null));
        assertEquals(0, got.get(5));
    }

    @Test
    public void cookieServiceSetsTheSessionAndKeepsOnlyOtherCookies() {
        CookieServiceImpl service = new CookieServiceImpl(app);
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie("https://www.portal-jp.example", "lang=ja");
        cookies.setCookie("https://www.portal-jp.example", "INT_SESID=x");
        // The session ID is written as secid=s1 on both portal hosts and both accounts hosts.
        service.setDMMSession(new SessionID("u", "s1"));
        for (String host : List.of("www.portal.example", "accounts.portal.example", "www.portal-jp.example",
                "accounts.portal-jp.example")) {
            assertTrue(host, cookies.getCookie("https://" + host).contains("secid=s1"));
        }
        service.renewalCookie();
        // Renewal removes the session cookies, INT_SESID included, and keeps the unrelated
        // lang=ja.
        assertEquals("lang=ja", cookies.getCookie("https://www.portal-jp.example"));
        assertNull(cookies.getCookie("https://www.portal.example"));
    }

    String browser() {
        // The resolver returns the chosen browser's ResolveInfo, or null when none qualifies.
        android.content.pm.ResolveInfo found = CustomTabsResolver.INSTANCE.findSupportedCustomTabsBrowser(app.getPackageManager());
        return found == null ? null : found.activityInfo.packageName;
    }

    @Test
    public void customTabsResolverPrefersADefaultBrowserThatServesCustomTabs() {
        assertNull(browser());
        addBrowser("com.plain", true, false);
        addBrowser("com.tabs", false, true);
        // com.plain is the default browser but lacks Custom Tabs, so the Custom Tabs browser wins.
        assertEquals("com.tabs", browser());
        addBrowser("com.default", true, true);
        // A default browser that also serves Custom Tabs beats one that only serves Custom Tabs.
        assertEquals("com.default", browser());
    }

    @Test
    public void nightModeIsOnlyUiModeNightYes() {
        RuntimeEnvironment.setQualifiers("+night");
        assertTrue(ExtensionKt.isNightMode(app));
        // Only the night qualifier counts; notnight reads as false.
        RuntimeEnvironment.setQualifiers("+notnight");
        assertFalse(ExtensionKt.isNightMode(app));
    }

    static Config config(boolean debug) {
        // The tenth argument is the debug flag; the other values only need to be valid.
        return new Config("c", "s", "ck", "cs", "games", "p", "a", 1, 1, debug, true, List.of(), true);
    }

    @Test
    public void configServiceRefusesASecondInitUnlessDebug() throws Exception {
        // The stored config is a static field, so it is cleared by reflection to start
        // uninitialized, and cleared again at the end so later tests are unaffected.
        Field stored = ConfigService.class.getDeclaredField("config");
        stored.setAccessible(true);
        stored.set(null, null);
        assertThrows(IllegalStateException.class, ConfigService.INSTANCE::getConfig);
        Config release = config(false);
        // The stored config decides whether init may run again: after a debug config the release
        // config replaces it, and after the release config any further init throws.
        DMMAuthSDK.init(config(true));
        DMMAuthSDK.init(release);
        assertSame(release, ConfigService.INSTANCE.getConfig());
        assertThrows(IllegalStateException.class, () -> DMMAuthSDK.init(config(true)));
        stored.set(null, null);
    }

    @Test
    public void tokenPreferencesReadAStoredMinusOneExpireAsAbsent() {
        TokenPreferences preferences = new TokenPreferences(app);
        // A stored -1 reads back as null, while 0 is kept as a real value.
        preferences.putAccessTokenExpire(-1);
        assertNull(preferences.getAccessTokenExpire());
        preferences.putAccessTokenExpire(0);
        assertEquals(Integer.valueOf(0), preferences.getAccessTokenExpire());
    }
}
