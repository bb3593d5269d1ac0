package sessionmodel;

import json.JsonField;

/** The session call's result: {"entry":{"sessionId":"..."}}. */
public class SessionIdResult implements SessionResult {
    @JsonField("entry")
    private Entry entry;

    @Override
    public Entry getEntry() {
        return entry;
    }

    public static class Entry {
        @JsonField("sessionId")
        private String sessionId;

        public String getSessionId() {
            return sessionId;
        }
    }
}
