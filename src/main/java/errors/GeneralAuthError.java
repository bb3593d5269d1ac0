/*
 * An AuthError whose four answers are fixed at construction; only the message stays an
 * ErrorMessages constant, read from resources when getMessage gets a context.
 */
package errors;

import android.content.Context;

public class GeneralAuthError implements AuthError {
    private final String code;
    private final ErrorMessages message;
    private final boolean retryable;
    private final boolean requiresLogout;

    public GeneralAuthError(String code, ErrorMessages message, boolean retryable, boolean requiresLogout) {
        this.code = code;
        this.message = message;
        this.retryable = retryable;
        this.requiresLogout = requiresLogout;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getMessage(Context context) {
        // A null message from the constructor fails here rather than when the error is built.
        return message.getMessage(context);
    }

    @Override
    public boolean isRetryable() {
        return retryable;
    }

    @Override
    public boolean requiresLogout() {
        return requiresLogout;
    }
}
