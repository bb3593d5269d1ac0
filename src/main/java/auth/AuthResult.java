package auth;

import login.LoginError;
import login.LoginResult;

/**
 * A login's outcome as the launch screen reads it: the player it gave, or the error to show and
 * whether a retry may help.
 */
public class AuthResult {
    private final LoginResult result;
    private final LoginError error;

    public AuthResult(LoginResult result) {
        this.result = result;
        this.error = null;
    }

    public AuthResult(LoginError error) {
        this.result = null;
        this.error = error;
    }

    public String getUniqueId() {
        return result.getUniqueId();
    }

    public String getSecureId() {
        return result.getSecureId();
    }

    public String getUserId() {
        return result.getUserId();
    }

    public String getAccessToken() {
        return result.getAccessToken();
    }

    /** None: no login helper gives a token secret (the platform's comes with the user check). */
    public String getAccessTokenSecret() {
        return null;
    }

    public String getMessage() {
        return error.getMessage();
    }

    public boolean isRetryable() {
        return error.isRetry();
    }
}
