package errors;

import android.content.Context;

/**
 * The sign-in gateway's OpenAPI errors, named as DMMOpenAPIErrorMessage names them. Each but
 * E210013 means the stored grant is of no use: the tokens are discarded and a new login may help.
 */
public enum OpenApiError implements AuthError {
    E210001,
    E210002,
    E210003,
    E210011,
    /** The access token has expired: refresh it and try again. */
    E210013;

    /** The constant of this name, or null. */
    public static AuthError fromName(String name) {
        for (OpenApiError error : values()) {
            if (error.name().equals(name)) {
                return error;
            }
        }
        return null;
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
        return true;
    }
}
