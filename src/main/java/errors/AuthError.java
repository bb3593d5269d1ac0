package errors;

import android.content.Context;

/** A failed login of the standalone auth screen, as it is handed back to the caller. */
public interface AuthError {
    /** The error's code, sent back as the "errorCode" extra. */
    String getCode();

    String getMessage(Context context);

    /** Whether logging in again may help. */
    boolean isRetryable();

    /** Whether the stored tokens are to be discarded. */
    boolean requiresLogout();
}
