/*
 * Holds two menu string resource ids as constants; the private constructor keeps it from being
 * instantiated.
 */
package menures;

import com.galratix.games.android.R;

public final class MenuStrings {
    public static final int sandboxUpdateNotice = R.string.menu_sandbox_update_notice;
    public static final int urlOpenFailed = R.string.menu_url_open_failed;

    private MenuStrings() {
    }
}
