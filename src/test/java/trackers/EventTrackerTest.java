/*
 * Tests EventIdTracker, which turns the configured marketingEventIds into AdNetwork reports. ids
 * builds settings from a JSON fragment, and use runs one tracker through initialize, start,
 * sendEvent, sendValue and trackPage in that order. Each assertion reads and empties the AdNetwork
 * log. Each use makes a new tracker, yet first boot and signup are not sent again, so that record
 * lasts beyond the tracker object.
 */
package trackers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import adnetwork.AdNetwork;

import app.config.GameConfig;

import com.google.gson.Gson;

import config.GameSettings;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tracker.EventTracker;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {
    private static GameSettings ids(String json) {
        // Parsed as GameConfig and returned as GameSettings.
        return new Gson().fromJson("{\"marketingEventIds\":" + json + "}", GameConfig.class);
    }

    private static void use(EventTracker tracker, GameSettings settings, String account) {
        Context app = RuntimeEnvironment.getApplication();
        // initialize reports "init" with the package name. start sends the boot ids with a null
        // account, sendEvent sends signup then login ids, sendValue sends the spend ids with
        // 120.5, and trackPage sends the page.
        tracker.initialize(app, settings);
        tracker.start(app);
        tracker.sendEvent(account);
        tracker.sendValue(account, 120.5);
        tracker.trackPage("https://page.example/");
    }

    @Test
    public void eventIdTrackerReportsEachKindWithItsIdsAndTheFirstBootAndSignupOnce() {
        // Empties the log before counting.
        AdNetwork.sent();
        String init = "init " + RuntimeEnvironment.getApplication().getPackageName();
        // boot [3,4] gives one event per id, in list order.
        use(new EventIdTracker(), ids("{\"login\":[1],\"signup\":[2],\"boot\":[3,4],\"spend\":[5],\"firstBoot\":[6]}"), "acc");
        assertEquals(Arrays.asList(init, "event 6 null", "event 3 null", "event 4 null", "event 2 acc", "event 1 acc",
                "event 5 acc 120.5", "page https://page.example/"), AdNetwork.sent());

        // a later start is no first boot; the account's second login is no signup; null entries send nothing
        use(new EventIdTracker(), ids("{\"login\":[1,null],\"signup\":[2],\"boot\":[3],\"spend\":[5],\"firstBoot\":[6]}"), "acc");
        assertEquals(Arrays.asList(init, "event 3 null", "event 1 acc", "event 5 acc 120.5", "page https://page.example/"), AdNetwork.sent());

        // another account signs up; no login ids send nothing
        use(new EventIdTracker(), ids("{\"signup\":[2],\"boot\":[3],\"spend\":[5]}"), "acc2");
        assertEquals(Arrays.asList(init, "event 3 null", "event 2 acc2", "event 5 acc2 120.5", "page https://page.example/"), AdNetwork.sent());
    }
}
