package app.login;

import com.galratix.games.android.R;

/** The launch screen's layout. */
public final class Layouts {
    public static final int login = R.layout.login;

    private Layouts() {
    }
}
