/*
 * Keeps the store SDK as a process-wide singleton on top of SdkComponent; init creates it once and
 * getInstance reads it. At construction it chooses an event tracker. The no-op tracker is used
 * when events are disabled, the mode is SANDBOX, or any of four event id lists is empty; otherwise
 * the id-based tracker is used. It also registers a page listener that passes reported pages to
 * that tracker. It further holds the store menu set after login, builds the payment web view
 * intent, and forwards pending-page and elapsed-time events once an account id is known.
 */
package com.galratix.games.android.sdk.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import api.client.PaymentResponse;

import com.galratix.games.android.webview.DmmGamesWebViewActivity;

import config.DevelopmentMode;
import config.GameSettings;

import app.login.SdkComponent;

import logging.Logger;

import errors.SdkNotInitializedException;

import java.util.List;

import menu.Menu;

import pageevent.PageListener;

import payment.PaymentStrings;

import storeapp.StoreApp;

import tracker.EventTracker;

import trackers.EventIdTracker;
import trackers.NoOpEventTracker;

public class StoreSdk
extends SdkComponent {
    /**
     * volatile so that getInstance, which is not synchronized, sees the instance published by the
     * synchronized init.
     */
    private static volatile StoreSdk instance;
    private final EventTracker bridge;
    private Menu menu;
    /**
     * Passes each page URL it receives to the tracker whenever a tracker exists.
     */
    private PageListener listener = new PageListener() {
            @Override
            public void onPageLoaded(String url) {
                if (StoreSdk.this.bridge == null) return;

                StoreSdk.this.bridge.trackPage(url);
            }
        };

    private StoreSdk(Context context, GameSettings settings, String deviceId) {
        super(context, settings, deviceId);

        // appContext comes from the superclass constructor, so that constructor must run first.
        // The tracker is then initialised with the application context, and the listener is
        // registered last.
        bridge = createBridge(settings, StoreApp.isEventDisabled(appContext));
        bridge.initialize(context.getApplicationContext(), settings);
        DmmGamesWebViewActivity.setPageListener(listener);
    }

    /**
     * A second call is ignored, even with different settings. Any failure during construction is
     * rethrown as SdkNotInitializedException and leaves instance null, so init can be called
     * again.
     */
    public static synchronized void init(Context context,
                            GameSettings settings,
                            String deviceId) {
        if (instance != null) {
            return;
        }
        try {
            instance = new StoreSdk(context, settings, deviceId);
        } catch (Throwable th) {
            throw new SdkNotInitializedException(th);
        }
    }

    public static StoreSdk getInstance() {
        return instance;
    }

    private static EventTracker
    createBridge(GameSettings settings, boolean disableEvent) {
        if (disableEvent
         || !hasAllEventIds(settings)) {
            return new NoOpEventTracker();
        } else {
            return new EventIdTracker();
        }
    }

    private static boolean hasIds(final List<Long> ids) {
        return ids != null && ids.size() > 0;
    }

    /**
     * Null gives "[ ]". Null entries are skipped and every value is followed by ", ", so [1, 2]
     * prints as "[ 1, 2, ]" and an empty list prints as "[ ]".
     */
    public static String formatIds(List<Long> ids) {
        if (ids == null) {
            return "[ ]";
        } else {
            StringBuilder s = new StringBuilder("[ ");
            for (Long l : ids) {
                if (l == null) {
                    continue;
                }
                s.append(l);
                s.append(", ");
            }
            s.append(']');
            return s.toString();
        }
    }

    /**
     * Needs the first-boot, boot, signup and spend lists all to be non-empty.
     */
    private static boolean hasAllEventIds(GameSettings settings) {
        if (settings.getDevelopmentMode() == DevelopmentMode.SANDBOX) {
            // SANDBOXではイベントを送らない
            return false;
        }

        return hasIds(settings.getFirstBootEventIds())
            && hasIds(settings.getBootEventIds())
            && hasIds(settings.getSignupEventIds())
            && hasIds(settings.getSpendEventIds());
    }

    /**
     * The consumer secret is masked. Development mode and environment are dereferenced, so both
     * must be non-null whenever settings is.
     */
    @Override
    protected void printSettings(GameSettings settings) {
        if (settings == null) {
            Logger.out().println("##### Setting is null #####");
            return;
        }
        Logger.out().println("##############");
        Logger.out().println("Settings {"
                                + "\n\tappId = \"" + settings.getAppId()+"\""
                                + "\n\tconsumerKey = \"" + settings.getConsumerKey()+"\""
                                + "\n\tconsumerSecret = \"" + "********"+"\""
                                + "\n\tdevelopmentMode = \"" + settings.getDevelopmentMode().name()+"\""
                                + "\n\tenvironment = \"" + settings.getEnvironment().name()+"\""
                                + "\n\tgameName = \"" + settings.getGameName()+"\""
                                + "\n\tmainActivityName = \"" + settings.getMainActivityName()+"\""
                                + "\n\toauthSignaturePublicKey = \"" + settings.getOauthSignaturePublicKey()+"\""
                                + "\n\twebViewTimeoutMillis = \"" + settings.getWebViewTimeoutMillis()+"\""
                                + "\n\tfirstBootEventIds = \"" + formatIds(settings.getFirstBootEventIds())+"\""
                                + "\n\tbootEventIds = \"" + formatIds(settings.getBootEventIds())+"\""
                                + "\n\tsignupEventIds = \"" + formatIds(settings.getSignupEventIds())+"\""
                                + "\n\tspendEventIds = \"" + formatIds(settings.getSpendEventIds())+"\""
                                + "\n\tloginEventIds = \"" + formatIds(settings.getLoginEventIds())+"\""
                                + "\n}");
        Logger.out().println("##############");
    }

    @Override
    protected String getVersion() {
        return "1.5.0";
    }

    /**
     * Before init, or when there are no settings, this returns the bare constant. Afterwards it
     * joins sdkName and the settings' SDK version with a space.
     */
    public static String getSdkVersion() {
        if (getInstance() == null
         || getInstance().getSettings() == null) {
            return "1.5.0";
        }
        return getInstance().sdkName + " " + getInstance().getSettings().getSdkVersion();
    }

    /**
     * Sends the same extras as the store menu's web view, but starts the activity for a result, so
     * the caller gets the outcome under requestCode.
     */
    public void startWebViewForResult(Activity activity, int requestCode, PaymentResponse.PaymentResponseBody paymentResult) {
        Intent i = new Intent(activity, DmmGamesWebViewActivity.class);
        i.putExtra("bundlePageUrl", paymentResult.getTransactionUrl());
        i.putExtra("bundleDevelopmentMode", this.settings.getDevelopmentMode().name());
        i.putExtra("bundleUniqueId", uniqueId);
        i.putExtra("bundleSecureId", secureId);
        i.putExtra("bundlePageTitle", activity.getString(PaymentStrings.pageTitle));
        i.putExtra("bundleTimeoutMillis", this.settings.getWebViewTimeoutMillis());
        i.putExtra("bundleSdkVersion", getSdkVersion());

        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Sends the pending-page event only once an account id is known; before that the call simply
     * returns.
     */
    void flushPendingPage() {
        if (accountId == null) {
            return;
        }
        if (bridge == null) {
            return;
        }

        bridge.sendEvent(accountId);
    }

    /**
     * Uses the same guard as flushPendingPage and sends the elapsed value exactly as given.
     */
    public void reportElapsed(double elapsed) {
        if (accountId == null) {
            return;
        }
        if (bridge == null) {
            return;
        }

        bridge.sendValue(accountId, elapsed);
    }

    EventTracker getBridge() {
        return bridge;
    }

    /**
     * Null until a successful login sets it through setMenu.
     */
    public Menu getMenu() {
        return menu;
    }

    void setMenu(Menu menu) {
        this.menu = menu;
    }
}
