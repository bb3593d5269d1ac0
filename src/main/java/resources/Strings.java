/*
 * Mirrors string resource ids from the app's generated R class as constants, so code can look up
 * the progress, connection, login and auth error texts.
 */
package resources;

import com.galratix.games.android.R;

/** The strings of the login screens and of errors.ErrorMessages. */
public final class Strings {
    public static final int progress_message = R.string.progress_message;
    public static final int connection_error = R.string.connection_error;
    public static final int login_failed = R.string.login_failed;
    public static final int auth_error_unexpected = R.string.auth_error_unexpected;
    public static final int auth_error_network = R.string.auth_error_network;
}
