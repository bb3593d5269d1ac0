/*
 * Robolectric tests of where the store menus send each MenuKind. setUp gives a menu its GameConfig
 * and AgeConfig parsed from JSON, plus ids and an SDK version. open() returns the ACTION_VIEW
 * target, marked " @app" when the store app package receives it, and page() returns the extras of
 * an in-game DmmGamesWebViewActivity. The expected hosts and adult flags follow from the category
 * and the mode and environment passed to setUp, case by case. The optional menu uses web pages and
 * an update activity in place of store-app links until the store app is installed.
 */
package com.galratix.games.android.menu.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import app.config.GameConfig;
import app.menu.MenuInfo;

import com.galratix.games.android.menu.store.optional.DmmGamesAndroidOptionalStoreMenu;
import com.galratix.games.android.sdk.store.optional.DmmGamesUpdateGameActivity;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;
import com.google.gson.Gson;

import menu.Menu.MenuKind;
import menures.MenuStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import results.ContainerConfig.AgeConfig;

import storeapp.StoreApp;

@RunWith(RobolectricTestRunner.class)
public class StoreMenuTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Generic so each caller gets back the menu subclass it passed in, ready for open.
     */
    private static <M extends DmmGamesAndroidStoreMenu> M setUp(M menu, String category, String mode, String env) {
        Gson gson = new Gson();
        menu.setSettings(gson.fromJson("{\"appId\":\"app1\",\"developmentMode\":\"" + mode
                + "\",\"environment\":\"" + env + "\",\"webViewTimeoutMillis\":9000}", GameConfig.class));
        menu.setAgeConfig(gson.fromJson("{\"category\":\"" + category + "\",\"titles\":{\"pointCharge\":\"PT\","
                + "\"settings\":\"ST\",\"inquiry\":\"IT\"},\"urls\":{\"pointCharge\":\"https://w/p\","
                + "\"settings\":\"https://w/s\",\"inquiry\":\"https://w/i\"},\"links\":"
                + "{\"community\":\"https://w/c\",\"terms\":\"https://w/t\"}}", AgeConfig.class));
        menu.setIds("u1", "s1");
        menu.setSdkVersion("v1");
        return menu;
    }

    private String open(DmmGamesAndroidStoreMenu menu, MenuKind kind) {
        menu.open(activity, kind);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next.getDataString() + (StoreApp.PACKAGE.equals(next.getPackage()) ? " @app" : "");
    }

    private Bundle page(DmmGamesAndroidStoreMenu menu, MenuKind kind) {
        menu.open(activity, kind);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DmmGamesWebViewActivity.class.getName(), next.getComponent().getClassName());
        return next.getExtras();
    }

    @Test
    public void storeMenuOpensTheRightPageForEachKind() {
        DmmGamesAndroidStoreMenu adult = setUp(new DmmGamesAndroidStoreMenu(), "ADULT", "PRODUCTION", "PRODUCTION");
        assertEquals("galratixstore://store?adult=true @app", open(adult, MenuKind.DMM_GAMES_STORE));
        assertEquals("galratixstore://mygame?adult=true @app", open(adult, MenuKind.MY_GAME));
        assertEquals("galratixstore://announcement?adult=true @app", open(adult, MenuKind.ANNOUNCEMENT));
        // The update link carries the appId "app1" from the settings.
        assertEquals("galratixstore://update?adult=true&app_id=app1 @app", open(adult, MenuKind.APPLICATION_UPDATE));
        assertEquals("https://accounts.store.co.jp.example/settings", open(adult, MenuKind.DMM_ACCOUNT_PAGE));
        assertEquals("https://subscription.games.store.co.jp.example", open(adult, MenuKind.SUBSCRIPTION_CONTRACT_PAGE));
        assertEquals("https://w/c", open(adult, MenuKind.COMMUNITY));
        assertEquals("https://w/t", open(adult, MenuKind.TERM));

        Bundle extras = page(adult, MenuKind.POINT_CHARGE);
        // Each extra comes from setUp: the pointCharge URL and title, the development mode,
        // setIds, webViewTimeoutMillis and setSdkVersion.
        assertEquals("https://w/p PRODUCTION u1 s1 PT 9000 v1", extras.getString("bundlePageUrl") + " "
                + extras.getString("bundleDevelopmentMode") + " " + extras.getString("bundleUniqueId") + " "
                + extras.getString("bundleSecureId") + " " + extras.getString("bundlePageTitle") + " "
                + extras.getLong("bundleTimeoutMillis") + " " + extras.getString("bundleSdkVersion"));
        assertEquals("https://w/s", page(adult, MenuKind.SETTINGS).getString("bundlePageUrl"));
        assertEquals("IT", page(adult, MenuKind.INQUIRY).getString("bundlePageTitle"));

        DmmGamesAndroidStoreMenu general = setUp(new DmmGamesAndroidStoreMenu(), "GENERAL", "SANDBOX", "DEVELOP");
        assertEquals("https://stg-accounts.store.com.example/settings", open(general, MenuKind.DMM_ACCOUNT_PAGE));
        assertEquals("https://subscription.stg.games.store.com.example", open(general, MenuKind.SUBSCRIPTION_CONTRACT_PAGE));
        // sandbox: no update, a notice and the store
        assertEquals("galratixstore://store?adult=false @app", open(general, MenuKind.APPLICATION_UPDATE));
        assertEquals(activity.getString(MenuStrings.sandboxUpdateNotice), ShadowToast.getTextOfLatestToast());

        // A null activity starts nothing. openUrl with a null URL shows the urlOpenFailed toast,
        // and no intent follows either call.
        general.open(null, MenuKind.DMM_GAMES_STORE);
        general.openUrl(activity, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(MenuStrings.urlOpenFailed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionalMenuOpensWebPagesWithoutTheStoreAppAndTheUpdateScreen() {
        DmmGamesAndroidOptionalStoreMenu adult = setUp(new DmmGamesAndroidOptionalStoreMenu(), "ADULT", "PRODUCTION", "STAGING");
        assertEquals("https://message.games.store.co.jp.example/list/", open(adult, MenuKind.ANNOUNCEMENT));
        assertEquals("https://library.stg.games.store.co.jp.example/", open(adult, MenuKind.MY_GAME));
        DmmGamesAndroidOptionalStoreMenu general = setUp(new DmmGamesAndroidOptionalStoreMenu(), "GENERAL", "PRODUCTION", "DEVELOP");
        assertEquals("https://library.games.store.com.example/", open(general, MenuKind.MY_GAME));

        // The optional menu opens its own update activity and passes the appId.
        adult.open(activity, MenuKind.APPLICATION_UPDATE);
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(DmmGamesUpdateGameActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("app1", update.getStringExtra("bundleAppId"));

        // the store app installed: its own pages, and its switch for the SDK's events
        PackageInfo store = new PackageInfo();
        store.packageName = StoreApp.PACKAGE;
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.metaData = new Bundle();
        // Before the package is installed the flag reads false. Once installed, the metadata
        // boolean turns it on.
        assertFalse(StoreApp.isEventDisabled(activity));
        store.applicationInfo.metaData.putBoolean(StoreApp.EVENT_DISABLED, true);
        shadowOf(activity.getPackageManager()).installPackage(store);
        assertTrue(StoreApp.isEventDisabled(activity));
        // With the store app installed, the same MY_GAME that opened a library web page now goes
        // to the store app.
        assertEquals("galratixstore://mygame?adult=false @app", open(general, MenuKind.MY_GAME));
    }

    @Test
    public void menuInfoMapsMenuKindTexts() {
        Gson gson = new Gson();
        // Lower-case names map to the enum. Unknown or missing names leave the menu kind null.
        assertEquals(MenuKind.POINT_CHARGE, gson.fromJson("{\"menuKind\":\"point_charge\"}", MenuInfo.class).getMenu());
        assertEquals(MenuKind.DMM_ACCOUNT_PAGE, gson.fromJson("{\"menuKind\":\"DMM_ACCOUNT_PAGE\"}", MenuInfo.class).getMenu());
        assertNull(gson.fromJson("{\"menuKind\":\"shop\"}", MenuInfo.class).getMenu());
        assertNull(gson.fromJson("{}", MenuInfo.class).getMenu());
    }
}
