package login;

/**
 * Why a login screen failed: the message to show, the error's code and whether trying again may
 * help.
 */
public class LoginError {
    private final String message;
    private final String errorCode;
    private final boolean isRetry;

    public LoginError(String message, String errorCode, boolean isRetry) {
        this.message = message;
        this.errorCode = errorCode;
        this.isRetry = isRetry;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public boolean isRetry() {
        return isRetry;
    }
}
