package menu;

import android.content.Context;

import com.galratix.games.android.menu.store.DmmGamesAndroidStoreMenu;
import com.galratix.games.android.menu.store.optional.DmmGamesAndroidOptionalStoreMenu;
import com.galratix.games.android.sdk.store.StoreSdk;

import config.GameSettings;

import storemenu.StoreMenu;

/**
 * Builds the store menu after login: the optional menu, with its browser fallbacks, when standalone
 * auth is on, else the store menu; with the settings, the SDK version and the server's age config.
 */
public final class MenuFactory {
    private MenuFactory() {
    }

    public static StoreMenu create(Context context, GameSettings settings, String sdkVersion) {
        StoreMenu menu = settings.isStandaloneAuthEnable()
                ? new DmmGamesAndroidOptionalStoreMenu()
                : new DmmGamesAndroidStoreMenu();
        menu.setSettings(settings);
        menu.setSdkVersion(sdkVersion);
        menu.setAgeConfig(StoreSdk.getInstance().getAgeConfig());
        return menu;
    }
}
