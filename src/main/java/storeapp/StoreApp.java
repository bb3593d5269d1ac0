package storeapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

/**
 * The store app, an outside program. Its pages open through links of its own scheme, sent to its
 * package only; a flag in its manifest meta-data switches the SDK's marketing events off.
 */
public final class StoreApp {
    public static final String PACKAGE = "com.galratix.app.store";
    public static final String SCHEME = "galratixstore";
    /** Boolean meta-data of the store app: true turns the SDK's event tracking off. */
    public static final String EVENT_DISABLED = PACKAGE + ".EVENT_DISABLED";

    private StoreApp() {
    }

    public static boolean isStoreAppAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isEventDisabled(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(PACKAGE, PackageManager.GET_META_DATA).metaData;
            return meta != null && meta.getBoolean(EVENT_DISABLED);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Intent createStoreIntent(Context context, boolean isAdult) {
        return create("store", isAdult, null);
    }

    public static Intent createMyGameIntent(Context context, boolean isAdult) {
        return create("mygame", isAdult, null);
    }

    public static Intent createAnnouncementIntent(Context context, boolean isAdult) {
        return create("announcement", isAdult, null);
    }

    /** The store app's page of the game with this app id, where it can be updated. */
    public static Intent createUpdateIntent(Context context, boolean isAdult, String appId) {
        return create("update", isAdult, appId);
    }

    private static Intent create(String page, boolean isAdult, String appId) {
        Uri.Builder uri = new Uri.Builder().scheme(SCHEME).authority(page)
                .appendQueryParameter("adult", String.valueOf(isAdult));
        if (appId != null) {
            uri.appendQueryParameter("app_id", appId);
        }
        return new Intent(Intent.ACTION_VIEW, uri.build()).setPackage(PACKAGE);
    }
}
