package check;

import android.text.TextUtils;

import java.util.List;

import tracking.SdkEvent;
import tracking.SdkLogger;

/**
 * Reports the items the SDK's device check tripped on to the store's usage log, as a CHECK event of
 * the game the usage logs name. Reporting never blocks the launch.
 */
public final class CheckReporter {
    private CheckReporter() {
    }

    public static void report(String appId, List<String> failures) {
        SdkLogger.logEvent(SdkEvent.CHECK, TextUtils.join(",", failures));
    }
}
