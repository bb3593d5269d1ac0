package trackers;

import android.content.Context;
import android.content.SharedPreferences;

import adnetwork.AdNetwork;

import config.GameSettings;

import java.util.List;

import tracker.EventTracker;

/**
 * Sends the event ids of the settings to the ad network: the boot ids at each start and the first
 * boot ids at the first start only, the signup ids at an account's first login and the login ids at
 * each, the spend ids with the value spent.
 */
public class EventIdTracker implements EventTracker {
    private static final String PREFS = "event_id_tracker";
    private static final String FIRST_BOOT_SENT = "first_boot_sent";
    private static final String SIGNUP_SENT = "signup_sent_";

    private GameSettings settings;
    private SharedPreferences prefs;

    @Override
    public void initialize(Context context, GameSettings settings) {
        this.settings = settings;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        AdNetwork.init(context);
    }

    @Override
    public void start(Context context) {
        if (!prefs.getBoolean(FIRST_BOOT_SENT, false)) {
            send(settings.getFirstBootEventIds(), null, null);
            prefs.edit().putBoolean(FIRST_BOOT_SENT, true).apply();
        }
        send(settings.getBootEventIds(), null, null);
    }

    @Override
    public void sendEvent(String accountId) {
        if (!prefs.getBoolean(SIGNUP_SENT + accountId, false)) {
            send(settings.getSignupEventIds(), accountId, null);
            prefs.edit().putBoolean(SIGNUP_SENT + accountId, true).apply();
        }
        send(settings.getLoginEventIds(), accountId, null);
    }

    @Override
    public void sendValue(String accountId, double value) {
        send(settings.getSpendEventIds(), accountId, value);
    }

    @Override
    public void trackPage(String url) {
        AdNetwork.trackPage(url);
    }

    /** Null lists (login ids are optional) and null entries are skipped. */
    private static void send(List<Long> ids, String accountId, Double value) {
        if (ids == null) {
            return;
        }
        for (Long id : ids) {
            if (id != null) {
                AdNetwork.sendEvent(id, accountId, value);
            }
        }
    }
}
