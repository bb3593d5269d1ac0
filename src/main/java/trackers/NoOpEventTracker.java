package trackers;

import android.content.Context;

import config.GameSettings;

import tracker.EventTracker;

/** Used when events are off (sandbox, the store app's switch, or missing event ids): sends nothing. */
public class NoOpEventTracker implements EventTracker {
    @Override
    public void initialize(Context context, GameSettings settings) {
    }

    @Override
    public void start(Context context) {
    }

    @Override
    public void sendEvent(String accountId) {
    }

    @Override
    public void sendValue(String accountId, double value) {
    }

    @Override
    public void trackPage(String url) {
    }
}
