/*
 * Gives Gson the shape of the user check reply: ApiResult's status fields plus a data object read
 * into User. User's four strings come from the keys userId, sessionTag, token and tokenSecret.
 */
package results;

import com.google.gson.annotations.SerializedName;

/** The user check's reply: when OK, its data is the player's platform user and credentials. */
public class UserCheckResult extends ApiResult {
    @SerializedName("data")
    private User data;

    /**
     * Typed as Object for ApiResult, so a cast to User is needed to reach its getters.
     */
    @Override
    public Object getData() {
        return data;
    }

    public static class User {
        @SerializedName("userId")
        private String userId;

        @SerializedName("sessionTag")
        private String sessionTag;

        @SerializedName("token")
        private String token;

        @SerializedName("tokenSecret")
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
