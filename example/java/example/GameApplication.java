/*
 * Reads game_config.json from the assets as UTF-8 JSON, maps it onto GameConfig with Gson, and
 * starts the store SDK with that config and the device's ANDROID_ID before any activity is
 * created.
 */
package example;

import android.app.Application;
import android.provider.Settings;

import app.config.GameConfig;

import com.galratix.games.android.sdk.store.StoreSdk;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The game's Application: reads its settings from assets/game_config.json and starts the SDK. */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        try (InputStream in = getAssets().open("game_config.json")) {
            GameConfig config = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8),
                    GameConfig.class);
            StoreSdk.init(this, config, Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (IOException e) {
            // If the asset is missing or unreadable, the app's start fails with an unchecked
            // exception that keeps the IOException as its cause.
            throw new IllegalStateException("No game_config.json in the assets", e);
        }
    }
}
