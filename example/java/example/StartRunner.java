package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galratix.games.android.R;
import com.galratix.games.android.sdk.store.StoreSdk;

import config.GameSettings;

import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import resources.Ids;
import standin.PlatformEndpoints;
import standin.SandboxEndpoints;
import standin.SdkApiEndpoints;
import standin.StoreApiEndpoints;

/**
 * Boots the example game under Robolectric (its Application has started the SDK from
 * game_config.json), with the stand-in server playing the store, platform and sandbox servers, and
 * walks the launch as a player would: the launcher, the sandbox login typed in, the terms, the
 * game. It prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartRunner {
    private static final String STORE = "api.app-store.example";
    private static final String PLATFORM = "platform.app-store.example";

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The settings come from the SDK that the Application started, so the game registered
        // below has the same app id and consumer key the SDK sends.
        GameSettings settings = StoreSdk.getInstance().getSettings();
        StoreApiEndpoints.install(STORE);
        PlatformEndpoints platform = PlatformEndpoints.install(PLATFORM, "/rest");
        SdkApiEndpoints sdk = SdkApiEndpoints.install(STORE, platform, PLATFORM, "/rest");
        sdk.addGame(settings.getAppId(), settings.getConsumerKey(), "GENERAL");
        // addUser returns two ids, which are passed to addPlayer in the same order.
        String[] ids = new SandboxEndpoints().install().addUser("player1", "secret1");
        sdk.addPlayer(ids[0], ids[1], "10001", true);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is loaded by its name from the launch intent, and setup drives it
        // through create, start and resume.
        Activity launch = show(Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get());
        System.out.println("  " + ((TextView) launch.findViewById(R.id.version_text)).getText());

        // await waits for a non-null value, so a hidden logo maps to null and keeps it polling.
        await(() -> launch.findViewById(R.id.logo_image).getVisibility() == View.VISIBLE ? true : null);
        System.out.println("  logo shown (the server config is loaded)");
        // The login screen is started for a result, so its intent is kept to deliver that result
        // back to the matching request.
        Intent loginIntent = await(() -> shadowOf(launch).getNextStartedActivityForResult()).intent;
        // Takes the same login start out of the plain started-activity queue, which records it
        // too, so the later wait for the game's intent does not return it.
        shadowOf(launch).getNextStartedActivity();
        Activity login = show(Robolectric.buildActivity(
                Class.forName(loginIntent.getComponent().getClassName()).asSubclass(Activity.class), loginIntent).setup().get());
        ((TextView) login.findViewById(Ids.user_id_input)).setText("player1");
        ((TextView) login.findViewById(Ids.password_input)).setText("secret1");
        System.out.println("  typed player1 / ******, pressed login");
        login.findViewById(Ids.login_button).performClick();
        await(() -> login.isFinishing() ? true : null);
        // Keeps the progress dialog shown after login, so the wait for the terms can tell the next
        // dialog apart from it.
        Dialog progress = ShadowAlertDialog.getLatestDialog();
        // Delivers the finished login screen's result code and intent to the launch activity, as
        // Android would on its return.
        shadowOf(launch).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        // The first latest dialog that is not the progress one is taken as the terms dialog.
        AlertDialog terms = await(() -> ShadowAlertDialog.getLatestDialog() == progress ? null
                : (AlertDialog) ShadowAlertDialog.getLatestDialog());
        System.out.println("screen: " + shadowOf(terms).getTitle() + " (dialog)\n  " + shadowOf(terms).getMessage());
        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        System.out.println("  pressed " + terms.getButton(AlertDialog.BUTTON_POSITIVE).getText());

        // After the player agrees, the launch activity starts the game; that intent is awaited and
        // built like the other screens.
        Intent game = await(() -> shadowOf(launch).getNextStartedActivity());
        Activity main = show(Robolectric.buildActivity(
                Class.forName(game.getComponent().getClassName()).asSubclass(Activity.class), game).setup().get());
        // The game's activity sets a lone TextView as its content view, so that view is the first
        // child of the content frame.
        System.out.println("  " + ((TextView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).getText());
        System.out.println("launch screen finished: " + (launch.isFinishing()
                && shadowOf(launch).getResultCode() == Activity.RESULT_OK ? "RESULT_OK" : "not OK"));
    }

    private static Activity show(Activity activity) {
        System.out.println("screen: " + activity.getClass().getName());
        return activity;
    }

    /** Runs the main thread (its clock too: the logo and the start wait) until there is a value. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // Up to 2000 rounds of 5 ms real sleep plus 20 ms of looper time, about 10 seconds real
        // and 40 seconds simulated, before giving up.
        for (int i = 0; i < 2000; i++) {
            T found = value.get();
            if (found != null) {
                return found;
            }
            // The real sleep gives the SDK's background threads time to post their work to the
            // main looper before it is idled.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        throw new IllegalStateException("the launch stopped");
    }
}
