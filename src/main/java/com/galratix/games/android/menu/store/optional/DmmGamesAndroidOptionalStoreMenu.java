/*
 * Extends the store menu so that announcements and the game library still open when the store app
 * is absent. In that case the browser is sent to message-list or library pages whose domain suffix
 * follows the age category. Every other kind, and these two when the store app is present, goes to
 * the parent. App updates first try a dedicated update activity and fall back to the parent's
 * update flow on any failure.
 */
package com.galratix.games.android.menu.store.optional;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galratix.games.android.menu.store.DmmGamesAndroidStoreMenu;
import com.galratix.games.android.sdk.store.optional.DmmGamesUpdateGameActivity;

import config.GameSettings;

import results.ContainerConfig.AgeCategory;

import logging.Logger;

import java.util.Locale;

import menu.Menu.MenuKind;

import storeapp.StoreApp;

public class DmmGamesAndroidOptionalStoreMenu
extends DmmGamesAndroidStoreMenu {
    /**
     * Null-safe, unlike the parent: with no age config the user counts as non-adult, which gives
     * the com suffix.
     */
    private boolean isAdult() {
        return getAgeConfig() != null && getAgeConfig().getCategory() == AgeCategory.ADULT;
    }

    private String getDomainSuffix() {
        return isAdult() ? "co.jp" : "com";
    }

    private String getLibraryUrl() {
        GameSettings settings = getSdkSettings();
        String url = "https://library.games.store.%s.example/";
        // The staging host is used only when settings and environment are both non-null and
        // isStaging is true. For example, an adult staging build formats the staging template with
        // co.jp.
        if (settings != null
         && settings.getEnvironment() != null
         && settings.getEnvironment().isStaging()) {
            url = "https://library.stg.games.store.%s.example/";
        }
        return String.format(Locale.ENGLISH, url, getDomainSuffix());
    }

    private String getMessageUrl() {
        String url = "https://message.games.store.%s.example/list/";
        return String.format(Locale.ENGLISH, url, getDomainSuffix());
    }

    private boolean needsBrowserFallback(Context context, MenuKind kind) {
        // Because of short-circuit evaluation, the store-app check runs only for ANNOUNCEMENT and
        // MY_GAME.
        return (kind == MenuKind.ANNOUNCEMENT
             || kind == MenuKind.MY_GAME)
         && !StoreApp.isStoreAppAvailable(context);
    }

    private String getUrlFor(MenuKind kind) {
        if (kind == MenuKind.ANNOUNCEMENT) {
            return getMessageUrl();
        } else if (kind == MenuKind.MY_GAME) {
            return getLibraryUrl();
        }
        return null;
    }

    @Override
    public void open(Context context, MenuKind kind) {
        if (!needsBrowserFallback(context, kind)) {
            super.open(context, kind);
            return;
        }

        // Reached only for the two fallback kinds, so getUrlFor returns a URL here and the null
        // branch below is a guard.
        String url = getUrlFor(kind);
        if (url == null) {
            /* 該当が無い場合は親へコード移動 */
            super.open(context, kind);
            return;
        }

        openUrl(context, url);
    }

    @Override
    protected void openAppUpdate(final Context context) {
        // Catching Throwable covers linkage errors as well as failures in startActivity. Each is
        // logged to the error stream and then handled by the parent's update flow.
        try {
            // 更新画面のクラスを参照できない場合は親の動作に戻る
            int repId = DmmGamesUpdateGameActivity.marker;
            Intent intent = new Intent(context, DmmGamesUpdateGameActivity.class);
            intent.putExtra("bundleAppId", getSdkSettings().getAppId());
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Throwable th) {
            th.printStackTrace(Logger.err());
            super.openAppUpdate(context);
        }
    }
}
