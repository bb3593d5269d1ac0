package tracker;

import android.content.Context;

import config.GameSettings;

/** Reports the game's marketing events (boot, signup and login, spend, pages) to the ad network. */
public interface EventTracker {
    void initialize(Context context, GameSettings settings);

    void start(Context context);

    void sendEvent(String accountId);

    void sendValue(String accountId, double value);

    void trackPage(String url);
}
