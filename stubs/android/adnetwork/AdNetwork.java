// Stand-in for the ad network's SDK that the marketing events go to (an outside library that
// cannot be had here). It does no network work: it keeps each report it is sent, in order, for
// whoever reads sent().
package adnetwork;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class AdNetwork {
    private static final List<String> sent = new ArrayList<>();

    private AdNetwork() {
    }

    public static synchronized void init(Context context) {
        sent.add("init " + context.getPackageName());
    }

    /** value is null for an event that carries none. */
    public static synchronized void sendEvent(long eventId, String accountId, Double value) {
        sent.add("event " + eventId + " " + accountId + (value == null ? "" : " " + value));
    }

    public static synchronized void trackPage(String url) {
        sent.add("page " + url);
    }

    /** The reports so far, oldest first; the list is emptied. */
    public static synchronized List<String> sent() {
        List<String> copy = new ArrayList<>(sent);
        sent.clear();
        return copy;
    }
}
