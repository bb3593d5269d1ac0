package app.login;

import com.galratix.games.android.R;

/** The launch screen's logos: logoTest for adult (R18) games, logo for the others. */
public final class Drawables {
    public static final int logo = R.drawable.logo;
    public static final int logoTest = R.drawable.logo_test;

    private Drawables() {
    }
}
