/*
 * Robolectric tests that drive the store SDK's launch screen end to end against local handlers for
 * the store, SDK, platform and sandbox login APIs, which setUp installs. Each test resets the SDK
 * singleton and initialises it again from a JSON config (init), then builds the launch activity
 * (launch). The asynchronous flow is stepped with await, which runs the main looper until a
 * condition holds. login plays the sandbox auth screen and feeds its result back to the launch
 * activity, and dialog, click and finished then read the prompts and the final result. The tests
 * cover the terms dialog, maintenance, error codes, profile registration, login retries and the
 * SDK's public helpers.
 */
package com.galratix.games.android.sdk.store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adnetwork.AdNetwork;
import android.app.*;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import api.client.PaymentResponse;
import app.config.GameConfig;
import com.galratix.games.android.R;
import com.galratix.games.android.auth.sandbox.DmmGamesSandboxAuthActivity;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;
import com.google.gson.Gson;
import errors.SdkNotInitializedException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Supplier;
import menu.Menu.MenuKind;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import resources.Ids;
import standin.*;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LaunchTest {
    static final String STORE = "api.app-store.example";
    static final String PLATFORM = "platform.app-store.example";
    final Application app = RuntimeEnvironment.getApplication();
    StoreApiEndpoints store;
    SdkApiEndpoints sdk;
    /**
     * Returned by addUser; both entries go to addPlayer, and entry 0 is what the store pages
     * receive as bundleUniqueId.
     */
    String[] player;
    /**
     * The launch activity built by the latest launch() call; started, login and finished all read
     * it, so a second launch in one test replaces what they observe.
     */
    Activity launch;

    /**
     * Named as mainActivityName in init's config, so gameStarts can recognise the hand-off to the
     * game by class name.
     */
    public static class Game extends Activity {
    }

    @Before
    public void setUp() throws Exception {
        // The SDK handlers take the platform handlers installed inline, and app1 with consumer key
        // ck matches the defaults in init. The maintenance route answers the launch's maintenance
        // call, and a test may replace it later.
        store = StoreApiEndpoints.install(STORE);
        sdk = SdkApiEndpoints.install(STORE, PlatformEndpoints.install(PLATFORM, "/rest"), PLATFORM, "/rest");
        sdk.addGame("app1", "ck", "GENERAL");
        player = new SandboxEndpoints().install().addUser("p1", "pw");
        StandInServer.get().route(STORE, "/maintenance", store);
    }

    /** A new SDK with the sandbox settings plus json. */
    StoreSdk init(String json) throws Exception {
        // StoreSdk keeps its singleton in the static field instance. A second init keeps the first
        // instance, as theSdkSurface asserts, so without this reset a test's new config would be
        // ignored.
        Field instance = StoreSdk.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // json is spliced in after mainActivityName, so it must be empty or begin with a comma.
        // The tests expect a repeated key such as appId or developmentMode to take the later
        // value.
        StoreSdk.init(app, new Gson().fromJson("{\"appId\":\"app1\",\"consumerKey\":\"ck\",\"consumerSecret\":\"cs\",\"sdkVersion\":\"1.0\","
                + "\"developmentMode\":\"SANDBOX\",\"mainActivityName\":\"" + Game.class.getName() + "\"" + json + "}",
                GameConfig.class), "device1");
        return StoreSdk.getInstance();
    }

    void launch(String json) throws Exception {
        init(json);
        // setup() runs create, start and resume, so the launch flow begins before this returns.
        launch = Robolectric.buildActivity(DmmGamesStoreSdkMainActivity.class).setup().get();
    }

    /** Runs the main thread, and its clock, until there is a value. */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        // Up to 2000 rounds, each with 5 ms of real sleep and 20 ms of looper clock: about 10 s
        // real and 40 s simulated before it fails. The sleep lets background HTTP threads finish,
        // and idleFor runs posted and delayed tasks that fall due. Null and Boolean.FALSE both
        // count as not yet, so a boolean condition can be awaited; it then returns TRUE.
        for (int i = 0; i < 2000; i++) {
            T found = value.get();
            if (found != null && !Boolean.FALSE.equals(found)) {
                return found;
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        throw new AssertionError("timed out");
    }

    /** The next screen the launch opened (Robolectric lists each start with those for a result). */
    Intent started() throws InterruptedException {
        // Each call takes one start off the activity's queue and yields null until one exists, so
        // calls must follow the order in which the launch opens screens.
        return await(() -> shadowOf(launch).getNextStartedActivityForResult()).intent;
    }

    /** Types the credentials into the sandbox screen, logs in and hands its result back. */
    void login(String password) throws InterruptedException {
        // The same intent is passed to receiveResult below, so the launch sees the reply to the
        // request it made.
        Intent intent = started();
        Activity screen = Robolectric.buildActivity(DmmGamesSandboxAuthActivity.class, intent).setup().get();
        ((TextView) screen.findViewById(Ids.user_id_input)).setText("p1");
        ((TextView) screen.findViewById(Ids.password_input)).setText(password);
        // Logs in against the sandbox user p1; the screen finishes once it has set its result.
        screen.findViewById(Ids.login_button).performClick();
        await(screen::isFinishing);
        // Returns the screen's result code and data to the launch, as Android would on finish.
        shadowOf(launch).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * ProgressDialog extends AlertDialog, so it is excluded; otherwise a loading spinner would be
     * taken for the prompt.
     */
    static AlertDialog dialog() throws InterruptedException {
        return await(() -> {
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            return shown != null && shown.isShowing() && !(shown instanceof ProgressDialog) ? shown : null;
        });
    }

    static String click(AlertDialog dialog, int button) {
        // The message is read before the click, because the click may dismiss the dialog.
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(button).performClick();
        return message;
    }

    /**
     * Waits for the launch to finish, checks its result code and returns the result intent so
     * callers can read extras such as errorCode.
     */
    Intent finished(int resultCode) throws InterruptedException {
        await(launch::isFinishing);
        assertEquals(resultCode, shadowOf(launch).getResultCode());
        return shadowOf(launch).getResultIntent();
    }

    /**
     * The next started screen must be Game, and the launch must then end with RESULT_OK.
     */
    void gameStarts() throws InterruptedException {
        assertEquals(Game.class.getName(), started().getComponent().getClassName());
        finished(Activity.RESULT_OK);
    }

    @Test
    public void sandboxLaunchRunsToTheGameAndAsksTheTermsOnce() throws Exception {
        // "100" is the user id that getUserId returns after the launch;
        // aPlayerWithoutProfileRegistersOne passes false in the last place for a player without a
        // profile.
        sdk.addPlayer(player[0], player[1], "100", true);
        launch("");
        // The SDK's own version 1.5.0 is combined with the config's sdkVersion 1.0.
        assertEquals("Ver. StoreSdk/1.5.0 1.0", ((TextView) launch.findViewById(R.id.version_text)).getText().toString());
        // The logo view and then its drawable are awaited, since neither is in place at once.
        ImageView logo = await(() -> launch.findViewById(R.id.logo_image));
        await(() -> logo.getDrawable() != null);
        assertEquals(R.drawable.logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        login("pw");
        AlertDialog terms = dialog();
        // A configuration change dismisses the showing terms dialog, and dialog() then waits for
        // the one shown again.
        launch.onConfigurationChanged(new Configuration());
        assertFalse(terms.isShowing());
        assertTrue(click(dialog(), AlertDialog.BUTTON_POSITIVE).startsWith("Please read and agree"));
        gameStarts();
        assertEquals("100", StoreSdk.getInstance().getUserId());

        // The menu opens from the launch; the page path is /general/point for the GENERAL game
        // registered in setUp.
        StoreSdk.getInstance().getMenu().open(launch, MenuKind.POINT_CHARGE);
        Intent page = started();
        assertEquals("https://" + STORE + "/general/point", page.getStringExtra("bundlePageUrl"));
        assertEquals(player[0], page.getStringExtra("bundleUniqueId"));

        // A second launch with the same player is checked to log in and go straight to the game.
        launch("");
        login("pw");
        gameStarts();
        // The terms were shown in the first launch only (again after the configuration change).
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof ProgressDialog)).count());
    }

    @Test
    public void maintenanceEndsTheLaunchUnlessItsCallFailsOrIsSkipped() throws Exception {
        // With a notice set, the launch ends cancelled with errorCode 3.
        store.setMaintenance("Down", "Back soon");
        launch("");
        assertEquals(3, finished(Activity.RESULT_CANCELED).getIntExtra("errorCode", 0));
        // Skipping the maintenance call in PRODUCTION with isSandboxEnabled still leads to the
        // sandbox login screen, not a cancelled result.
        launch(",\"isSkipMaintenanceApi\":true,\"developmentMode\":\"PRODUCTION\",\"isSandboxEnabled\":true");
        assertEquals(DmmGamesSandboxAuthActivity.class.getName(), started().getComponent().getClassName());
        // The maintenance handler now returns null, and the launch still goes on to login.
        StandInServer.get().route(STORE, "/maintenance", request -> null);
        launch("");
        assertEquals(DmmGamesSandboxAuthActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void httpAndApiFailuresShowTheirCodes() throws Exception {
        // The SDK handlers report 503. The dialog text ends with "\n" + errorCode + "_" +
        // httpStatus, here 10_503, and the negative button ends the launch with the same numbers
        // as extras.
        sdk.setUnavailable(true);
        launch("");
        assertTrue(click(dialog(), AlertDialog.BUTTON_NEGATIVE).endsWith("\n10_503"));
        Intent result = finished(Activity.RESULT_CANCELED);
        assertEquals(10, result.getIntExtra("errorCode", 0));
        assertEquals(503, result.getIntExtra("httpStatus", 0));

        sdk.setUnavailable(false);
        launch(",\"appId\":\"unknown\"");
        assertTrue(click(dialog(), AlertDialog.BUTTON_NEGATIVE).endsWith("\n12_401"));
        // This player was never added with addPlayer. The login then fails with three parts:
        // errorCode 22, HTTP 200 and API error 1002, which also comes back as apiErrorCode.
        launch("");
        login("pw");
        assertTrue(click(dialog(), AlertDialog.BUTTON_NEGATIVE).endsWith("\n22_200_1002"));
        assertEquals(1002, finished(Activity.RESULT_CANCELED).getIntExtra("apiErrorCode", 0));
    }

    @Test
    public void aPlayerWithoutProfileRegistersOne() throws Exception {
        sdk.addPlayer(player[0], player[1], "100", false);
        launch("");
        login("pw");
        Intent page = started();
        assertEquals(DmmGamesWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://" + STORE + "/profile/register", page.getStringExtra("bundlePageUrl"));
        // Cancelling the registration page leads to a dialog whose negative button ends the launch
        // with errorCode 37.
        shadowOf(launch).receiveResult(page, Activity.RESULT_CANCELED, null);
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(37, finished(Activity.RESULT_CANCELED).getIntExtra("errorCode", 0));

        // With isProfileRegisterSkipEnable the positive button of the dialog shown after login
        // leads to the game, and the player then has a profile.
        launch(",\"isProfileRegisterSkipEnable\":true");
        login("pw");
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        gameStarts();
        assertTrue(sdk.hasProfile(player[0]));
    }

    @Test
    public void aCancelledLoginEndsAndARetryableErrorLogsInAgain() throws Exception {
        launch("");
        // A cancelled login with no data ends with errorCode 2, and an OK result with no data ends
        // with errorCode 1.
        shadowOf(launch).receiveResult(started(), Activity.RESULT_CANCELED, null);
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, finished(Activity.RESULT_CANCELED).getIntExtra("errorCode", 0));
        // An OK result the helper cannot read is a failed login.
        launch("");
        shadowOf(launch).receiveResult(started(), Activity.RESULT_OK, null);
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, finished(Activity.RESULT_CANCELED).getIntExtra("errorCode", 0));

        sdk.addGame("adult", "ck", "ADULT");
        // An ADULT game in PRODUCTION with standalone auth opens a login screen with isGeneral
        // false and shows the logo_test drawable.
        launch(",\"appId\":\"adult\",\"developmentMode\":\"PRODUCTION\",\"isStandaloneAuthEnable\":true,"
                + "\"authParams\":{\"clientId\":\"c\",\"clientSecret\":\"s\"}");
        Intent login = started();
        assertFalse(login.getBooleanExtra("isGeneral", true));
        ImageView logo = launch.findViewById(R.id.logo_image);
        assertEquals(R.drawable.logo_test, shadowOf(logo.getDrawable()).getCreatedFromResId());
        // A cancelled result with isRetry true shows errorMessage as the dialog text, and its
        // positive button starts the same login screen again.
        shadowOf(launch).receiveResult(login, Activity.RESULT_CANCELED,
                new Intent().putExtra("isRetry", true).putExtra("errorMessage", "No network"));
        assertEquals("No network", click(dialog(), AlertDialog.BUTTON_POSITIVE));
        assertEquals(login.getComponent(), started().getComponent());
    }

    @Test
    public void theSdkSurface() throws Exception {
        Field instance = StoreSdk.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Before any init, getSdkVersion is only "1.5.0", and building the launch activity throws
        // SdkNotInitializedException.
        assertEquals("1.5.0", StoreSdk.getSdkVersion());
        try {
            Robolectric.buildActivity(DmmGamesStoreSdkMainActivity.class).setup();
            fail();
        } catch (SdkNotInitializedException expected) {
        }
        StoreSdk first = init(",\"sdkVersion\":\"2.0\"");
        // A second init with another config and device leaves the first instance in place, and the
        // version becomes "StoreSdk/1.5.0 " plus the kept config's sdkVersion.
        StoreSdk.init(app, new GameConfig(), "device2");
        assertSame(first, StoreSdk.getInstance());
        assertEquals("StoreSdk/1.5.0 2.0", StoreSdk.getSdkVersion());
        // Null entries are skipped and each id is followed by ", ", so [1, null, 2] gives "[ 1, 2,
        // ]"; a null list gives "[ ]".
        assertEquals("[ 1, 2, ]", StoreSdk.formatIds(Arrays.asList(1L, null, 2L)));
        assertEquals("[ ]", StoreSdk.formatIds(null));

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        first.setUniqueId("u");
        first.setSecureId("s");
        // Request code 7 comes back on the started intent, with transactionUrl, the mode, the ids,
        // a 30000 ms timeout and the SDK version as extras.
        first.startWebViewForResult(game, 7, new Gson().fromJson("{\"transactionUrl\":\"https://pay\"}",
                PaymentResponse.PaymentResponseBody.class));
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        Intent pay = started.intent;
        assertEquals(7, started.requestCode);
        assertEquals("https://pay SANDBOX u s 30000 StoreSdk/1.5.0 2.0", pay.getStringExtra("bundlePageUrl") + " "
                + pay.getStringExtra("bundleDevelopmentMode") + " " + pay.getStringExtra("bundleUniqueId") + " "
                + pay.getStringExtra("bundleSecureId") + " " + pay.getLongExtra("bundleTimeoutMillis", 0) + " "
                + pay.getStringExtra("bundleSdkVersion"));

        StoreSdk tracked = init(",\"developmentMode\":\"PRODUCTION\",\"marketingEventIds\":"
                + "{\"login\":[1],\"signup\":[2],\"boot\":[3],\"spend\":[4],\"firstBoot\":[5]}");
        // Empties the ad log so that only this step's reports are counted.
        AdNetwork.sent();
        tracked.reportElapsed(1.5);
        tracked.flushPendingPage();
        // With no user id set, reportElapsed and flushPendingPage send nothing.
        assertEquals(0, AdNetwork.sent().size());
        tracked.setUserId("100");
        tracked.reportElapsed(1.5);
        tracked.flushPendingPage();
        // After setUserId the reports are spend id 4 with the value 1.5, then signup 2, then login
        // 1, all for user 100.
        assertEquals(Arrays.asList("event 4 100 1.5", "event 2 100", "event 1 100"), AdNetwork.sent());
    }
}
