package errors;

import android.content.Context;

import resources.Strings;

/** The messages shown for an auth error, read from the string resources. */
public enum ErrorMessages {
    UNEXPECTED(Strings.auth_error_unexpected),
    NETWORK(Strings.auth_error_network);

    private final int resId;

    ErrorMessages(int resId) {
        this.resId = resId;
    }

    public String getMessage(Context context) {
        return context.getString(resId);
    }
}
