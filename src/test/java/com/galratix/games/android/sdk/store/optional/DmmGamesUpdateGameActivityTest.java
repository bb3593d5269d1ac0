/*
 * Tests the update screen, which loads an app's update info from the store API for the bundleAppId
 * extra and fills a title, a detail line and a download button. show builds the screen and polls
 * until the title is non-empty, because the info arrives in the background. An app the store does
 * not know also ends with a non-empty failure title, so the same wait serves both cases.
 */
package com.galratix.games.android.sdk.store.optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.galratix.games.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import standin.StoreApiEndpoints;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DmmGamesUpdateGameActivityTest {
    private static DmmGamesUpdateGameActivity show(String appId) throws InterruptedException {
        DmmGamesUpdateGameActivity activity = Robolectric.buildActivity(DmmGamesUpdateGameActivity.class,
                new Intent().putExtra("bundleAppId", appId)).setup().get();
        TextView title = activity.findViewById(R.id.update_title);
        // Up to 200 rounds of 50 ms real sleep, about 10 s. idle() runs posted tasks without
        // moving the clock. After the last round show returns anyway, and the assertions then
        // fail.
        for (int i = 0; i < 200 && title.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static String text(DmmGamesUpdateGameActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoresUpdateInfoAndOpensItsDownload() throws Exception {
        StoreApiEndpoints store = StoreApiEndpoints.install("api.app-store.example");
        // Version code 42, name 4.2 and the download URL, plus the title and size; the detail line
        // reads "Version " + name + ", " + size + " bytes".
        store.release("app7", 42, "4.2", "https://dl.example/app7.apk");
        store.describe("app7", "Game Seven", "1024");

        DmmGamesUpdateGameActivity activity = show("app7");
        assertEquals("Game Seven", text(activity, R.id.update_title));
        assertEquals("Version 4.2, 1024 bytes", text(activity, R.id.update_detail));
        activity.findViewById(R.id.update_download).performClick();
        // The button opens the release's URL with ACTION_VIEW.
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://dl.example/app7.apk", download.getAction() + " " + download.getDataString());

        // an app the store does not know: a failure text and no download
        DmmGamesUpdateGameActivity unknown = show("app8");
        assertEquals(unknown.getString(R.string.update_info_failed), text(unknown, R.id.update_title));
        assertFalse(((Button) unknown.findViewById(R.id.update_download)).isEnabled());
    }
}
