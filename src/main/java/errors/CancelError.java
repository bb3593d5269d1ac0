package errors;

import android.content.Context;

import com.galratix.android.lib.auth.listener.TokenEventCancelReason;

/**
 * Why no token was issued, one constant for each TokenEventCancelReason. Without a refresh token
 * the tokens left are of no use and are discarded.
 */
public enum CancelError implements AuthError {
    TOKEN_IS_IN_PERIOD(false),
    NO_REFRESH_TOKEN(true),
    USER_OPERATION(false);

    private final boolean requiresLogout;

    CancelError(boolean requiresLogout) {
        this.requiresLogout = requiresLogout;
    }

    public static CancelError fromReason(TokenEventCancelReason reason) {
        return valueOf(reason.name());
    }

    @Override
    public String getCode() {
        return name();
    }

    @Override
    public String getMessage(Context context) {
        return ErrorMessages.UNEXPECTED.getMessage(context);
    }

    @Override
    public boolean isRetryable() {
        return true;
    }

    @Override
    public boolean requiresLogout() {
        return requiresLogout;
    }
}
