/*
 * Turns a menu selection into one of three kinds of screen: a store-app intent built by StoreApp,
 * an external ACTION_VIEW browser intent through openUrl, or the in-app web view activity through
 * openWebView. Throughout, the age category in ageConfig chooses between adult and general
 * targets. settings supplies the environment, development mode, app id and web view timeout. The
 * ids and SDK version held here reach only the web view, as intent extras. openAppUpdate and
 * openUrl are protected so a subclass can replace or reuse them, and getAgeConfig and
 * getSdkSettings expose the injected state to it.
 */
package com.galratix.games.android.menu.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.galratix.games.android.webview.DmmGamesWebViewActivity;

import config.DevelopmentMode;
import config.Environment;
import config.GameSettings;

import results.ContainerConfig.AgeCategory;
import results.ContainerConfig.AgeConfig;

import menu.Menu.MenuKind;

import menures.MenuStrings;

import storeapp.StoreApp;

import storemenu.StoreMenu;

import util.ThreadUtils;

import tracking.SdkEvent;
import tracking.SdkLogger;

/**
 * Routes each MenuKind to a store app intent, an external browser or the in-app web view.
 * setAgeConfig and setSettings must be called before open, because most handlers use ageConfig
 * and settings without a null check.
 */
public class DmmGamesAndroidStoreMenu implements StoreMenu {
    /**
     * Set only through setIds; until then the web view receives null id extras.
     */
    private String uniqueId;
    private String secureId;
    private String sdkVersion;

    private AgeConfig ageConfig;
    private GameSettings settings;

    /**
     * A null context returns before anything is logged. A kind with no case below is still logged
     * but opens nothing.
     */
    @Override
    public void open(Context context, MenuKind kind) {
        if (context == null) return;

        SdkLogger.logEvent(SdkEvent.MENU, kind.name());
        switch (kind) {
            case DMM_GAMES_STORE:
                openStore(context);
                break;
            case POINT_CHARGE:
                openPointCharge(context);
                break;
            case SETTINGS:
                openSettings(context);
                break;
            case MY_GAME:
                openMyGame(context);
                break;
            case COMMUNITY:
                openCommunity(context);
                break;
            case TERM:
                openTerms(context);
                break;
            case INQUIRY:
                openInquiry(context);
                break;
            case ANNOUNCEMENT:
                openAnnouncement(context);
                break;
            case DMM_ACCOUNT_PAGE:
                openAccountSettings(context);
                break;
            case APPLICATION_UPDATE:
                openAppUpdate(context);
                break;
            case SUBSCRIPTION_CONTRACT_PAGE:
                openSubscription(context);
                break;
        }
    }

    @Override
    public void setIds(String unique, String secure) {
        uniqueId = unique;
        secureId = secure;
    }

    @Override
    public void setSdkVersion(String version) {
        sdkVersion = version;
    }

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public void setAgeConfig(AgeConfig ageConfig) {
        this.ageConfig = ageConfig;
    }

    @Override
    public void setSettings(GameSettings settings) {
        this.settings = settings;
    }

    /**
     * SANDBOX mode has no real update to install, so it shows a long toast and opens the store
     * page instead. Otherwise StoreApp builds an update intent from the adult flag and the app id.
     * When this runs off the main thread in SANDBOX mode, context must be an Activity, because it
     * is cast to post the retry.
     */
    protected void openAppUpdate(final Context context) {
        // このメソッドをサブクラスでオーバーライドしてupdate動作をカスタマイズできる
        if (settings.getDevelopmentMode() == DevelopmentMode.SANDBOX) {
            if (!ThreadUtils.isMainThread()) {
                // UIスレッド外から呼ばれた場合はUIスレッドでやり直す
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openAppUpdate(context);
                    }
                });
                return;
            }
            Toast.makeText(context, MenuStrings.sandboxUpdateNotice, Toast.LENGTH_LONG).show();
            openStore(context);
        } else {
            Intent intent = StoreApp.createUpdateIntent(context,
                    ageConfig.getCategory() == AgeCategory.ADULT,
                    settings.getAppId());
            // setFlags replaces any flags the intent already had, and NEW_TASK is set here
            // whatever the context type.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * A null intent passes through as null, and an Activity context leaves the intent's flags
     * unchanged.
     */
    private Intent withNewTaskFlag(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }

        if (!(context instanceof Activity)) {
            // 非Activityコンテキストで実行しようとすると例外が発生するので
            // その回避として常にNewTaskeフラグを設定
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private void openAnnouncement(Context context) {
        context.startActivity(withNewTaskFlag(context, StoreApp.createAnnouncementIntent(context,
                ageConfig.getCategory() == AgeCategory.ADULT
                )));
    }

    /**
     * Two flags choose one of four hosts: adult or general domain, production or staging. Any
     * environment other than PRODUCTION counts as staging, so an adult user in a staging build
     * gets the staging adult host.
     */
    private void openAccountSettings(Context context) {
        boolean isAdult = ageConfig.getCategory() == AgeCategory.ADULT;
        boolean isProduction = settings.getEnvironment() == Environment.PRODUCTION;
        String url;
        if (isAdult) {
            url = isProduction
                ? "https://accounts.store.co.jp.example/settings"
                : "https://stg-accounts.store.co.jp.example/settings";
        } else {
            url = isProduction
                ? "https://accounts.store.com.example/settings"
                : "https://stg-accounts.store.com.example/settings";
        }
        openUrl(context, url);
    }

    private void openStore(Context context) {
        context.startActivity(withNewTaskFlag(context, StoreApp.createStoreIntent(context,
                ageConfig.getCategory() == AgeCategory.ADULT
                )));
    }

    private void openMyGame(Context context) {
        context.startActivity(withNewTaskFlag(context, StoreApp.createMyGameIntent(context,
                ageConfig.getCategory() == AgeCategory.ADULT
                )));
    }

    /**
     * Uses the same four-way choice as openAccountSettings, but with the subscription hosts.
     */
    private void openSubscription(Context context) {
        boolean isAdult = ageConfig.getCategory() == AgeCategory.ADULT;
        boolean isProduction = settings.getEnvironment() == Environment.PRODUCTION;
        String url;
        if (isAdult) {
            url = isProduction
                ? "https://subscription.games.store.co.jp.example"
                : "https://subscription.stg.games.store.co.jp.example";
        } else {
            url = isProduction
                ? "https://subscription.games.store.com.example"
                : "https://subscription.stg.games.store.com.example";
        }
        openUrl(context, url);
    }

    protected void openUrl(Context context, String url) {
        // The flag is applied before the URL is checked, so the intent is built even when nothing
        // is launched.
        Intent intent = withNewTaskFlag(context, new Intent());
        // A null URL shows the failure toast and returns without starting any activity.
        if (url == null || Uri.parse(url) == null) {
            Toast.makeText(context, MenuStrings.urlOpenFailed, Toast.LENGTH_LONG).show();
            return;
        }
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * StoreSdk.startWebViewForResult fills the same seven extra keys, so the two must stay in
     * step. Development mode travels as its enum name. The SDK version comes from getSdkVersion,
     * so a subclass that overrides it changes what the page receives.
     */
    private void openWebView(Context context, String title, String url) {
        Intent i = withNewTaskFlag(context, new Intent(context, DmmGamesWebViewActivity.class));

        i.putExtra("bundlePageUrl", url);
        i.putExtra("bundleDevelopmentMode", settings.getDevelopmentMode().name());
        i.putExtra("bundleUniqueId", uniqueId);
        i.putExtra("bundleSecureId", secureId);
        i.putExtra("bundlePageTitle", title);
        i.putExtra("bundleTimeoutMillis", settings.getWebViewTimeoutMillis());
        i.putExtra("bundleSdkVersion", getSdkVersion());

        context.startActivity(i);
    }

    /**
     * Point charge, settings and inquiry open in the web view with a title and URL taken from
     * ageConfig, while community and terms go to an external browser through openUrl.
     */
    private void openPointCharge(Context context) {
        openWebView(context, ageConfig.getTitles().getPointChargeTitle(), ageConfig.getUrls().getPointChargeUrl());
    }

    private void openSettings(Context context) {
        openWebView(context, ageConfig.getTitles().getSettingsTitle(), ageConfig.getUrls().getSettingsUrl());
    }

    private void openCommunity(Context context) {
        openUrl(context, ageConfig.getLinks().getCommunityUrl());
    }

    private void openTerms(Context context) {
        openUrl(context, ageConfig.getLinks().getTermsUrl());
    }

    private void openInquiry(Context context) {
        openWebView(context, ageConfig.getTitles().getInquiryTitle(), ageConfig.getUrls().getInquiryUrl());
    }

    /**
     * Returns null until setAgeConfig has been called, so subclasses must handle that case.
     */
    protected AgeConfig getAgeConfig() {
        return ageConfig;
    }

    protected GameSettings getSdkSettings() {
        return settings;
    }
}
