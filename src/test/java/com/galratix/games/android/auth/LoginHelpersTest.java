/*
 * Robolectric tests of three game login helpers: the sandbox login screen, the standalone
 * (optional store) helper built on DMMAuthSDK, and the helper that asks the store app to log in.
 * setUp installs the sandbox and gateway endpoints and initializes the standalone helper from a
 * GameConfig parsed with Gson. It then registers the resulting ConfigService client with the
 * gateway so code exchanges are accepted. Screens are built from the helpers' own intents. Results
 * are read back through parseResult or parseError. Static helper state is reset by reflection
 * where a test needs a fresh process.
 */
package com.galratix.games.android.auth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.os.Looper;
import android.text.*;
import android.widget.*;
import app.config.GameConfig;
import com.galratix.android.lib.auth.Config;
import com.galratix.android.lib.auth.DMMAuthSDK;
import com.galratix.android.lib.auth.pref.TokenPreferences;
import com.galratix.android.lib.auth.service.ConfigService;
import com.galratix.games.android.auth.sandbox.*;
import com.galratix.games.android.auth.standalone.*;
import com.galratix.games.android.auth.store.DmmGamesStoreAuthIntentHelper;
import com.google.gson.Gson;
import java.util.*;
import java.util.function.BooleanSupplier;
import login.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import resources.*;
import standin.*;
import storeapp.StoreApp;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginHelpersTest {
    final Application app = RuntimeEnvironment.getApplication();
    final DmmGamesStoreOptionalAuthIntentHelper standalone = new DmmGamesStoreOptionalAuthIntentHelper();
    SandboxEndpoints sandbox;
    GatewayEndpoints gateway;
    Config config;

    static GameConfig settings(String clientId) {
        // Client "games-1" gets secret "s-games-1". The read timeout 7000 is what
        // standaloneInitializeBuildsTheConfigOnce reads back from the built Config.
        return new Gson().fromJson("{\"debugEnabled\":true,\"consumerKey\":\"ck\",\"consumerSecret\":\"cs\",\"authParams\":"
                + "{\"clientId\":\"" + clientId + "\",\"clientSecret\":\"s-" + clientId + "\",\"readTimeoutMillis\":7000}}", GameConfig.class);
    }

    @Before
    public void setUp() throws Exception {
        sandbox = new SandboxEndpoints().install();
        gateway = new GatewayEndpoints().install();
        standalone.initialize(app, settings("games-1"));
        // Read only after initialize, which builds the config this registration uses.
        config = ConfigService.INSTANCE.getConfig();
        gateway.registerClient(config.getClientID(), config.getClientSecret());
    }

    /**
     * Polls up to 1000 times at 10 ms, idling the main looper so callbacks posted to the main
     * thread run, and fails with "timed out" after that.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    DmmGamesSandboxAuthActivity sandboxScreen() {
        return Robolectric.buildActivity(DmmGamesSandboxAuthActivity.class,
                new DmmGamesSandboxAuthIntentHelper().createIntent(app, null, true)).setup().get();
    }

    static TextView view(Activity screen, int id) {
        return screen.findViewById(id);
    }

    static String login(DmmGamesSandboxAuthActivity screen, String userId, String password) throws Exception {
        TextView status = view(screen, Ids.status_text);
        view(screen, Ids.user_id_input).setText(userId);
        view(screen, Ids.password_input).setText(password);
        screen.findViewById(Ids.login_button).performClick();
        // Success finishes the screen and leaves the status empty. A failure stays on screen and
        // writes a status, so either ends the wait.
        await(() -> screen.isFinishing() || status.length() > 0);
        return status.getText().toString();
    }

    @Test
    public void sandboxLoginReturnsTheIdsAndSavesTheCredentials() throws Exception {
        // ids[0] is the unique id and ids[1] the secure id.
        String[] ids = sandbox.addUser("tester", "pw");
        DmmGamesSandboxAuthActivity screen = sandboxScreen();
        ((CheckBox) screen.findViewById(Ids.save_check)).setChecked(true);
        login(screen, "tester", "pw");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent data = shadowOf(screen).getResultIntent();
        assertEquals(ids[0], data.getStringExtra("sandboxUniqueId"));
        assertEquals(ids[1], data.getStringExtra("sandboxSecureId"));

        LoginResult result = new DmmGamesSandboxAuthIntentHelper().parseResult(app, Activity.RESULT_OK, data);
        // A sandbox result reuses the unique id as the user id and the secure id as the access
        // token.
        assertArrayEquals(new String[] {ids[0], ids[1], ids[0], ids[1], "sandbox"}, new String[] {result.getUniqueId(),
                result.getSecureId(), result.getUserId(), result.getAccessToken(), result.getAuthType()});

        // With the save box checked, the next screen opens with the saved id, password and
        // checkbox.
        DmmGamesSandboxAuthActivity next = sandboxScreen();
        assertEquals("tester", view(next, Ids.user_id_input).getText().toString());
        assertEquals("pw", view(next, Ids.password_input).getText().toString());
        assertTrue(((CheckBox) next.findViewById(Ids.save_check)).isChecked());
    }

    @Test
    public void sandboxShowsLoginFailedAndConnectionErrorAndStays() throws Exception {
        sandbox.addUser("tester", "pw");
        DmmGamesSandboxAuthActivity screen = sandboxScreen();
        List<Thread> setBy = new ArrayList<>();
        view(screen, Ids.status_text).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            // Records the thread of every status change so the test can check that all of them ran
            // on the main looper thread.
            public void onTextChanged(CharSequence s, int start, int before, int count) { setBy.add(Thread.currentThread()); }
            public void afterTextChanged(Editable s) { }
        });
        assertEquals(app.getString(Strings.login_failed), login(screen, "tester", "wrong"));
        // A null answer on /login is what the screen shows as connection_error.
        StandInServer.get().route(SandboxEndpoints.HOST, "/login", request -> null);
        // Clearing the old failure text makes login wait for the new status rather than return at
        // once.
        view(screen, Ids.status_text).setText("");
        assertEquals(app.getString(Strings.connection_error), login(screen, "tester", "pw"));
        assertFalse(screen.isFinishing());
        assertEquals(Set.of(Looper.getMainLooper().getThread()), new HashSet<>(setBy));
    }

    @Test
    public void sandboxCancelAndBackCancel() throws Exception {
        DmmGamesSandboxAuthActivity screen = sandboxScreen();
        screen.findViewById(Ids.cancel_button).performClick();
        DmmGamesSandboxAuthActivity back = sandboxScreen();
        back.onBackPressed();
        for (Activity each : new Activity[] {screen, back}) {
            assertTrue(each.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(each).getResultCode());
        }
        // A cancelled result is not a LoginResult: parseResult throws.
        assertThrows(LoginException.class, () -> new DmmGamesSandboxAuthIntentHelper()
                .parseResult(app, Activity.RESULT_CANCELED, shadowOf(back).getResultIntent()));
    }

    String code(String userId) {
        return gateway.authorize(config.getClientID(), userId, config.getRedirectUri());
    }

    Activity standaloneScreen(String code) throws Exception {
        // The code goes in the dmm_auth_code extra. The screen exchanges it and finishes, and the
        // helper waits for that.
        Intent intent = standalone.createIntent(app, null, true).putExtra("dmm_auth_code", code);
        Activity screen = Robolectric.buildActivity(DmmGamesStoreOptionalAuthActivity.class, intent).setup().get();
        await(screen::isFinishing);
        return screen;
    }

    @Test
    public void standaloneIssuesTokenAndSessionFromTheCode() throws Exception {
        Activity screen = standaloneScreen(code("player-1"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        LoginResult result = standalone.parseResult(app, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals("player-1", result.getUserId());
        assertTrue(gateway.isActive(result.getAccessToken()));
        assertNotNull(result.getUniqueId());
        assertNotNull(result.getSecureId());
        assertEquals("standalone", result.getAuthType());
    }

    @Test
    public void standaloneOpensTheLoginScreenWhenUnauthorizedAndReportsItsCancel() throws Exception {
        Intent intent = standalone.createIntent(app, null, false);
        Activity screen = Robolectric.buildActivity(DmmGamesStoreOptionalAuthActivity.class, intent).setup().get();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Without a code and without a stored login, the helper opens the SDK's login activity.
        assertEquals("com.galratix.android.lib.auth.AuthActivity", started.getComponent().getClassName());
        ActivityController<? extends Activity> login = Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
        // Finishing the login screen with no redirect is the cancel the helper then reports.
        login.get().finish();
        login.destroy();
        // The closed login screen is a cancel worth retrying.
        LoginError error = standalone.parseError(app, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("USER_OPERATION", error.getErrorCode());
        assertEquals(app.getString(Strings.auth_error_unexpected), error.getMessage());
        assertTrue(error.isRetry());
        // parseError gives null for a successful result.
        assertNull(standalone.parseError(app, Activity.RESULT_OK, new Intent()));
    }

    @Test
    public void standaloneRefreshesAnExpiredTokenAndGoesOnWhileItIsInPeriod() throws Exception {
        // A one-second lifetime lets the token expire during the test without changing the clock.
        gateway.tokenLifetime = 1;
        standaloneScreen(code("player-2"));
        DMMAuthSDK sdk = new DMMAuthSDK(app);
        String expired = sdk.getAccessToken();
        await(() -> !gateway.isActive(expired));
        gateway.tokenLifetime = 3600;
        // E210013 from the session call: the token is refreshed, then the session issued.
        Activity screen = standaloneScreen(null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String fresh = sdk.getAccessToken();
        assertNotEquals(expired, fresh);
        // The same while the token still looks valid here: TOKEN_IS_IN_PERIOD goes on to the session,
        // which the token renewed meanwhile (as the gateway answers the first call) then passes.
        TokenPreferences tokens = new TokenPreferences(app);
        tokens.putAccessToken(expired);
        List<String> sent = Collections.synchronizedList(new ArrayList<>());
        // Each call records its Authorization header and then swaps the stored token for the fresh
        // one before the gateway answers. The first call is rejected as expired, and the helper's
        // second call carries the fresh token.
        StandInServer.get().route(GatewayEndpoints.HOST, "/connect/v1/issueSessionId", request -> {
            sent.add(request.header("Authorization"));
            tokens.putAccessToken(fresh);
            return gateway.issueSessionId(request);
        });
        Intent intent = standalone.createIntent(app, null, true);
        screen = Robolectric.buildActivity(DmmGamesStoreOptionalAuthActivity.class, intent).setup().get();
        await(screen::isFinishing);
        assertEquals(List.of("Bearer " + expired, "Bearer " + fresh), sent);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(fresh, standalone.parseResult(app, Activity.RESULT_OK, shadowOf(screen).getResultIntent()).getAccessToken());
    }

    @Test
    public void standaloneLogoutAfterInitializeForgetsThePlayer() throws Exception {
        standaloneScreen(code("player-4"));
        // Clearing the static sdk field and then running initialize again shows that logout does
        // not need a login screen to have opened.
        java.lang.reflect.Field sdk = DmmGamesStoreOptionalAuthIntentHelper.class.getDeclaredField("sdk");
        sdk.setAccessible(true);
        sdk.set(null, null);
        // As in a new process: the helper is initialized, and no login screen has opened.
        standalone.initialize(app, settings("games-1"));
        standalone.logout();
        assertFalse(new DMMAuthSDK(app).isAuthorized());
    }

    @Test
    public void standaloneNetworkErrorIsRetryableWithTheNetworkMessage() throws Exception {
        // A null answer on the token call is reported as AUTH_NETWORK_ERROR with the network
        // message, and it can be retried.
        StandInServer.get().route(GatewayEndpoints.HOST, "/connect/v1/token", request -> null);
        Activity screen = standaloneScreen(code("player-3"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        LoginError error = standalone.parseError(app, Activity.RESULT_CANCELED, shadowOf(screen).getResultIntent());
        assertEquals("AUTH_NETWORK_ERROR", error.getErrorCode());
        assertEquals(app.getString(Strings.auth_error_network), error.getMessage());
        assertTrue(error.isRetry());
    }

    @Test
    public void standaloneInitializeBuildsTheConfigOnce() throws Exception {
        java.lang.reflect.Field initialized = DmmGamesStoreOptionalAuthIntentHelper.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // Resetting the static flag lets the next initialize build the config again. The second
        // call then shows it is built only once.
        initialized.set(null, false);
        // A game whose package is not the SDK's: its redirect still comes back to the login screen.
        Context game = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.other.game";
            }
        };
        standalone.initialize(game, settings("games-2"));
        Config built = ConfigService.INSTANCE.getConfig();
        standalone.initialize(app, settings("games-3"));
        // The games-3 settings are ignored and the games-2 config object stays.
        assertSame(built, ConfigService.INSTANCE.getConfig());
        assertEquals("games-2", built.getClientID());
        // The config names the standalone activity and the game's package, yet the redirect URI
        // resolves to AuthActivity in the manifest.
        assertEquals(DmmGamesStoreOptionalAuthActivity.class.getName(), built.getRedirectActivity());
        assertEquals("com.other.game", built.getPackageName());
        Intent redirect = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(built.getRedirectUri() + "?code=c"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals("com.galratix.android.lib.auth.AuthActivity",
                app.getPackageManager().resolveActivity(redirect, 0).activityInfo.name);
        assertEquals(7000, built.getReadTimeout());
        // The settings give no connect timeout, so 10000 is the value in the built config.
        assertEquals(10000, built.getConnectTimeout());
        assertTrue(built.isDebug() && built.isCacheEnabled());
    }

    @Test
    public void storeAppHelperOpensTheStoreAppLoginAndReadsItsAnswer() throws Exception {
        DmmGamesStoreAuthIntentHelper store = new DmmGamesStoreAuthIntentHelper();
        store.initialize(app, settings("games-1"));
        ComponentName login = new ComponentName(StoreApp.PACKAGE, "store.Login");
        IntentFilter filter = new IntentFilter(DmmGamesStoreAuthIntentHelper.ACTION_LOGIN);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A store-app activity with the ACTION_LOGIN filter and the default category lets the
        // helper's intent resolve to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(login);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(login, filter);
        assertEquals(login, store.createIntent(app, null, true).resolveActivity(app.getPackageManager()));

        // The store app's extras map to unique id "u", secure id "s", user id "o" and access token
        // "t", with auth type "store".
        Intent answer = new Intent().putExtra("exploitIdFromPortalApp", "u").putExtra("secureIdFromPortalApp", "s")
                .putExtra("com.galratix.app.store.dmmOpenId", "o").putExtra("com.galratix.app.store.dmmAccessToken", "t");
        LoginResult result = store.parseResult(app, Activity.RESULT_OK, answer);
        assertArrayEquals(new String[] {"u", "s", "o", "t", "store"}, new String[] {result.getUniqueId(),
                result.getSecureId(), result.getUserId(), result.getAccessToken(), result.getAuthType()});
        assertThrows(LoginException.class, () -> store.parseResult(app, Activity.RESULT_CANCELED, answer));
    }
}
