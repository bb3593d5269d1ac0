package login;

/**
 * The player a login screen returned: the ids of the game session, the platform user id and its
 * access token, and the kind of login that gave them.
 */
public class LoginResult {
    private final String uniqueId;
    private final String secureId;
    private final String userId;
    private final String accessToken;
    private final String authType;

    public LoginResult(String uniqueId, String secureId, String userId, String accessToken, String authType) {
        this.uniqueId = uniqueId;
        this.secureId = secureId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.authType = authType;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getSecureId() {
        return secureId;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAuthType() {
        return authType;
    }
}
