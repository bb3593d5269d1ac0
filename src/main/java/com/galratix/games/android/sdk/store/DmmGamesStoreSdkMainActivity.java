/*
 * Runs the store SDK's startup screen on top of a shared login activity and binds it to the
 * StoreSdk singleton. A successful login builds the store menu, copies the returned ids and tokens
 * into StoreSdk and ApiConfig, then calls requestUserCheck. A failed login goes to the auth
 * client's failure handler. Registration either follows the parent flow or, when skipping is
 * enabled, calls the profile register API on the component's executor and maps each failure to its
 * own error code. Once the session is ready, failed checks are reported, the game's main activity
 * starts after a delay, and this screen finishes.
 */
package com.galratix.games.android.sdk.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import api.client.ApiConfig;

import auth.AuthException;
import auth.AuthResult;

import check.CheckReporter;

import config.GameSettings;

import app.login.LoginActivity;
import app.login.SdkComponent;

import logging.Logger;

import errors.SdkErrorCode;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import menu.MenuFactory;

import store.api.ErrorResponse;
import store.api.ErrorResponse.ErrorDetail;

import register.ProfileRegisterApi;

import storemenu.StoreMenu;

import tracking.LogPhase;
import tracking.SdkLogger;

public class DmmGamesStoreSdkMainActivity
extends LoginActivity {
    @Override
    protected Context getAppContext() {
        return this;
    }

    @Override
    protected SdkComponent getSdkComponent() {
        return StoreSdk.getInstance();
    }

    @Override
    protected void requestConfig() {
        // The parent's config request runs first. The event tracker is then started with the
        // application context rather than this activity.
        super.requestConfig();

        StoreSdk.getInstance().getBridge().start(getApplicationContext());
    }

    @Override
    protected String getAppVersion() {
        return StoreSdk.getSdkVersion();
    }

    @Override
    protected boolean isInitialized() {
        // True once StoreSdk.init has created the singleton.
        return StoreSdk.getInstance() != null;
    }

    @Override
    protected void onSessionReady() {
        launchMainAfterDelay();
    }

    protected void launchMainAfterDelay() {
        
        // チェックに引っかかった場合に通知を行う
        if (!getSdkComponent().isCheckPassed()) {
            CheckReporter.report(getSdkComponent().getSettings().getAppId(), getSdkComponent().getCheckResult());
        }

        // Settings are read now, before the 1000 ms delay, and captured by the posted task.
        final GameSettings settings = getSdkComponent().getSettings();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The main activity class is looked up by the name in settings. A missing or wrong
                // name is only logged, and in every case the finally block returns RESULT_OK and
                // finishes this screen.
                try {
                    Intent i = new Intent(getAppContext(),
                                          Class.forName(settings.getMainActivityName()));
                    startActivity(i);
                } catch (Throwable th) {
                    th.printStackTrace(Logger.out());
                } finally {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, 1000);
    }

    @Override
    protected void onLoginResult(int resultCode, Intent data) {
        // A non-OK result goes to the auth client's failure handler, and that handler's outcome
        // goes to handleAuthResult.
        if (resultCode != RESULT_OK) {
            handleAuthResult(getSdkComponent()
                            .getAuthClient()
                            .handleFailure(this, resultCode, data));
            return;
        }
        try {
            AuthResult result = getSdkComponent()
                           .getAuthClient()
                           .handleSuccess(this, resultCode, data);
            StoreSdk instance = StoreSdk.getInstance();
            // The menu is created and given the login ids before it is stored, so it holds them as
            // soon as StoreSdk exposes it.
            StoreMenu menu = MenuFactory
                .create(instance.getContext(),
                   instance.getSettings(),
                   StoreSdk.getSdkVersion());
            menu.setIds(result.getUniqueId(), result.getSecureId());
            instance.setMenu(menu);
            instance.setUniqueId(result.getUniqueId());
            instance.setAccessToken(result.getAccessToken());
            instance.setAccessTokenSecret(result.getAccessTokenSecret());
            ApiConfig.setUniqueId(result.getUniqueId());
            instance.setSecureId(result.getSecureId());
            SdkLogger.setUserId(result.getUserId());
            requestUserCheck();
        } catch (AuthException ex) {
            ex.printStackTrace();
            SdkErrorCode error = SdkErrorCode.LOGIN_FAILED;
            SdkLogger.logError(LogPhase.INITIALIZE, error.getCode());
            showErrorWithThrowable(error, ex);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SdkComponent sdkComponent = StoreSdk.getInstance();
        // The logo is shown only when the singleton and its settings both exist; otherwise
        // restoration goes straight to the parent.
        if (sdkComponent != null
         && sdkComponent.getSettings() != null) {
            showLogoImage();
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onRegisterRequested() {
        final SdkComponent component = getSdkComponent();
        final GameSettings settings = component.getSettings();
        // A null or false isProfileRegisterSkipEnable uses the normal registration flow.
        if (settings == null
         || settings.getIsProfileRegisterSkipEnable() == null
         || !settings.getIsProfileRegisterSkipEnable()) {
            super.onRegisterRequested();
            return;
        }

        // 自動登録が有効な場合は登録APIの結果を別スレッドで待つ
        ExecutorService threadPool = component.getExecutor();
        // The request runs on the executor, and a second task on the same executor waits on its
        // Future, so this method returns at once and the UI thread does not wait.
        final Future<ProfileRegisterApi.Response> registration =
            new ProfileRegisterApi.Request(component.getHttpClient(), component.getApiHost())
                   .execute(threadPool);
        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                int statusCode;
                try {
                    // Checks run in this order: connection error, API error, missing model, then
                    // the error body. The first one found shows its error, logs it and stops.
                    ProfileRegisterApi.Response response = registration.get();

                    {
                        Throwable th = response.getConnectionError();
                        if (th != null) {
                            showErrorWithThrowable(SdkErrorCode.PROFILE_AUTH_REGISTER_CONNECTION, th);
                            SdkLogger.logError(LogPhase.INITIALIZE, SdkErrorCode.PROFILE_AUTH_REGISTER_CONNECTION.code);
                            return;
                        }
                    }
                    {
                        Throwable th = response.getApiError();
                        if (th != null) {
                            showErrorWithThrowable(SdkErrorCode.PROFILE_AUTO_REGISTER_API_FAILED, th);
                            SdkLogger.logError(LogPhase.INITIALIZE, SdkErrorCode.PROFILE_AUTO_REGISTER_API_FAILED.code);
                            return;
                        }
                    }

                    statusCode = response.getStatusCode();
                    ErrorResponse errorResponse = response.getModel();
                    if (errorResponse == null) {
                        showErrorCode(SdkErrorCode.PROFILE_AUTO_REGISTER_MODEL_NULL);
                        SdkLogger.logError(LogPhase.INITIALIZE, SdkErrorCode.PROFILE_AUTO_REGISTER_MODEL_NULL.code);
                        return;
                    } else {
                        SdkErrorCode errorCode = SdkErrorCode.PROFILE_AUTO_REGISTER_API_FAILED;

                        // Integer division gives the status class. 404 / 100 is 4, so that is an
                        // HTTP status error, while 201 / 100 is 2 and keeps API_FAILED.
                        if (statusCode / 100 != 2) {
                            // 200系以外はHTTPステータスのエラーとして扱う
                            errorCode = SdkErrorCode.PROFILE_AUTO_REGISTER_HTTP_STATUS;
                        }
                        ErrorDetail detail = errorResponse.getError();

                        // An error detail fails the registration at any status. Without a detail,
                        // only a non-2xx status fails, so a 2xx response with no detail falls
                        // through to requestUserCheck.
                        if (detail != null) {
                            showErrorWithApiCode(errorCode, null, statusCode, detail.getCode());
                            SdkLogger.logHttpError(LogPhase.INITIALIZE, errorCode.code, statusCode, response.getRawBody());
                            return;
                        } else if (errorCode == SdkErrorCode.PROFILE_AUTO_REGISTER_HTTP_STATUS) {
                            showErrorWithStatus(
                                errorCode,
                                null,
                                statusCode);
                            SdkLogger.logHttpError(LogPhase.INITIALIZE, errorCode.code, statusCode, response.getRawBody());
                             return;
                        }
                    }

                    requestUserCheck();
                } catch (ExecutionException e) {
                    showErrorWithThrowable(SdkErrorCode.PROFILE_AUTO_REGISTER_EXECUTION, e);
                    SdkLogger.logError(LogPhase.INITIALIZE, SdkErrorCode.PROFILE_AUTO_REGISTER_EXECUTION.code);
                    return;
                } catch (InterruptedException e) {
                    showErrorWithThrowable(SdkErrorCode.PROFILE_AUTO_REGISTER_INTERRUPTED, e);
                    SdkLogger.logError(LogPhase.INITIALIZE, SdkErrorCode.PROFILE_AUTO_REGISTER_INTERRUPTED.code);
                    return;
                } catch (Throwable th) {
                    showErrorWithThrowable(SdkErrorCode.PROFILE_AUTO_REGISTER_FATAL, th);
                    SdkLogger.logError(LogPhase.INITIALIZE, SdkErrorCode.PROFILE_AUTO_REGISTER_FATAL.code);
                    return;
                }
            }
        });
    }

    @Override
    protected void onRegisterResult(int resultCode, Intent data) {
        // Any non-OK result from the registration screen, including the user backing out, is
        // treated as a cancel.
        if (resultCode != RESULT_OK) {
            SdkLogger.logError(LogPhase.INITIALIZE, SdkErrorCode.PROFILE_REGISTER_CANCEL.getCode());
            showErrorCode(SdkErrorCode.PROFILE_REGISTER_CANCEL);
            return;
        }

        requestUserCheck();
    }

    @Override
    protected void onConfigLoaded() {
        StoreSdk.getInstance().flushPendingPage();
    }
}
