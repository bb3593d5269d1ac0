/*
 * Exposes the launch screen's string resource ids as constants under shorter names.
 */
package app.login;

import com.galratix.games.android.R;

/** The launch screen's texts. */
public final class Strings {
    public static final int versionFormat = R.string.login_version_format;
    public static final int errorTitle = R.string.login_error_title;
    public static final int close = R.string.login_close;
    public static final int retry = R.string.login_retry;

    /**
     * The private constructor blocks instances, since only the static ids are used.
     */
    private Strings() {
    }
}
