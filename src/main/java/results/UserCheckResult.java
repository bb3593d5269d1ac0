package results;

import json.JsonField;

/** The user check's reply: when OK, its data is the player's platform user and credentials. */
public class UserCheckResult extends ApiResult {
    @JsonField("data")
    private User data;

    @Override
    public Object getData() {
        return data;
    }

    public static class User {
        @JsonField("userId")
        private String userId;

        @JsonField("sessionTag")
        private String sessionTag;

        @JsonField("token")
        private String token;

        @JsonField("tokenSecret")
        private String tokenSecret;

        public String getUserId() {
            return userId;
        }

        public String getSessionTag() {
            return sessionTag;
        }

        public String getToken() {
            return token;
        }

        public String getTokenSecret() {
            return tokenSecret;
        }
    }
}
