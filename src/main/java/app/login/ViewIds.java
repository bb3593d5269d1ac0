package app.login;

import com.galratix.games.android.R;

/** The views of the launch screen's layout. */
public final class ViewIds {
    public static final int versionText = R.id.version_text;
    public static final int logoImage = R.id.logo_image;

    private ViewIds() {
    }
}
