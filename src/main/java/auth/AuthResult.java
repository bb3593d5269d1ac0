package auth;

import login.LoginError;
import login.LoginResult;

/**
 * A login's outcome as the launch screen reads it: the player it gave, or the error to show and
 * whether a retry may help.
 */
public class AuthResult {
    private final String uniqueId;
    private final String secureId;
    private final String userId;
    private final String accessToken;
    private final String message;
    private final boolean retryable;

    public AuthResult(LoginResult result) {
        uniqueId = result.getUniqueId();
        secureId = result.getSecureId();
        userId = result.getUserId();
        accessToken = result.getAccessToken();
        message = null;
        retryable = false;
    }

    public AuthResult(LoginError error) {
        uniqueId = null;
        secureId = null;
        userId = null;
        accessToken = null;
        message = error.getMessage();
        retryable = error.isRetry();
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

    /** None: no login helper gives a token secret (the platform's comes with the user check). */
    public String getAccessTokenSecret() {
        return null;
    }

    public String getMessage() {
        return message;
    }

    public boolean isRetryable() {
        return retryable;
    }
}
