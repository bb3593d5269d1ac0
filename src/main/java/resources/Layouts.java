/*
 * Exposes the sandbox login screen's layout resource id as a constant.
 */
package resources;

import com.galratix.games.android.R;

public final class Layouts {
    public static final int activity_sandbox_auth = R.layout.activity_sandbox_auth;
}
