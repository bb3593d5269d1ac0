/*
 * Gives Gson the shape of the session call's reply; the id is reached through
 * getEntry().getSessionId(), and entry is null when its key is missing.
 */
package sessionmodel;

import com.google.gson.annotations.SerializedName;

/** The session call's result: {"entry":{"sessionId":"..."}}. */
public class SessionIdResult {
    @SerializedName("entry")
    private Entry entry;

    public Entry getEntry() {
        return entry;
    }

    public static class Entry {
        @SerializedName("sessionId")
        private String sessionId;

        public String getSessionId() {
            return sessionId;
        }
    }
}
