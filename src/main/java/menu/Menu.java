package menu;

import android.content.Context;

/**
 * The store menu a game opens through StoreSdk.getInstance().getMenu().
 */
public interface Menu {
    enum MenuKind {
        DMM_GAMES_STORE,
        POINT_CHARGE,
        SETTINGS,
        MY_GAME,
        COMMUNITY,
        TERM,
        INQUIRY,
        ANNOUNCEMENT,
        DMM_ACCOUNT_PAGE,
        APPLICATION_UPDATE,
        SUBSCRIPTION_CONTRACT_PAGE;

        /** The server's menuKind text is the name in any case; null or an unknown text gives null. */
        public static MenuKind fromValue(String value) {
            for (MenuKind kind : values()) {
                if (kind.name().equalsIgnoreCase(value)) {
                    return kind;
                }
            }
            return null;
        }
    }

    void open(Context context, MenuKind kind);
}
