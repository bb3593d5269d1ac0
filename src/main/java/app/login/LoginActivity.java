/*
 * Runs a login screen from start to a ready session. onCreate checks for maintenance. If there is
 * none, or the check fails, the server config is requested. A loaded config shows the logo, and
 * three seconds later the login activity is launched. Subclasses receive the login and
 * registration results and may call requestUserCheck, which either opens profile registration or
 * publishes the user's credentials and then runs the terms step before onSessionReady. Network
 * waits run on the SDK component's executor, and dialogs are moved to the UI thread; error paths
 * finish with RESULT_CANCELED and an Intent carrying the error details as extras.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import api.client.ApiConfig;
import api.client.ApiSupport;

import auth.AuthResult;
import dialog.SimpleDialog;
import errors.SdkError;
import errors.SdkErrorCode;
import errors.SdkNotInitializedException;
import listener.OnCompleteListener;
import logging.Logger;
import maintenance.MaintenanceChecker;
import network.Api;
import requests.ConfigRequest;
import requests.ConfigResponse;
import requests.UserCheckRequest;
import requests.UserCheckResponse;
import results.ApiResult;
import results.ContainerConfig;
import results.UserCheckResult;
import config.DevelopmentMode;
import config.GameSettings;
import store.api.MaintenanceResponse;
import tracking.LogPhase;
import tracking.SdkEvent;
import tracking.SdkLogger;
import util.ThreadUtils;

import com.galratix.games.android.terms.TermsManager;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public abstract class LoginActivity extends Activity {

	/**
	 * Request codes that let onActivityResult tell the login activity's result from the
	 * registration web view's result.
	 */
	private static final int REQUEST_CODE_LOGIN = 10000;
	private static final int REQUEST_CODE_REGISTER = 10001;

	/**
	 * Extra keys of the result Intent handed back to the caller when this activity finishes on an
	 * error path.
	 */
	private static final String kErrorCode = "errorCode";
	private static final String kHttpStatus = "httpStatus";
	private static final String kApiErrorCode = "apiErrorCode";
	private static final String kThrowable = "throwable";
	private static final String kBody = "body";

	/**
	 * Created in onCreate on the main thread, so runnables posted to it run on the UI thread.
	 */
	protected Handler handler;

	/**
	 * Posted to the UI thread once the config has loaded, because it touches views; it then
	 * schedules the login step 3000 ms later.
	 */
	private final Runnable splashRunnable = new Runnable() {
		@Override
		public void run() {
			showLogoImage();
			handler.postDelayed(loginRunnable, 3000L);
		}
	};

	/**
	 * Builds the login Intent from the extras this activity was started with; the third argument
	 * is true outside test mode and false in test mode.
	 */
	private final Runnable loginRunnable = new Runnable() {
		@Override
		public void run() {
			SdkLogger.logEvent(SdkEvent.LOGIN_START, "");

			Intent intent = getSdkComponent().getLoginLauncher().createLoginIntent(getAppContext(), getIntent().getExtras(), !getSdkComponent().isTestMode());
			startActivityForResult(intent, REQUEST_CODE_LOGIN);
		}
	};

	/**
	 * Written on executor threads (LoginTask's constructor and the terms completion listener) and
	 * read on the UI thread, hence volatile.
	 */
	private volatile TermsManager termsManager;

	protected abstract void onLoginResult(int resultCode, Intent data);

	protected abstract boolean isInitialized();

	protected abstract SdkComponent getSdkComponent();

	protected abstract Context getAppContext();

	protected abstract String getAppVersion();

	/**
	 * Default does nothing; called on the executor thread after the user id is stored but before
	 * the session tag and credentials are set.
	 */
	protected void onConfigLoaded() { }

	/**
	 * Called either directly on the executor thread when terms are already agreed, or from the
	 * terms completion listener.
	 */
	protected abstract void onSessionReady();

	/**
	 * Returns false before the SDK is initialized or when no game settings exist; otherwise true
	 * for SANDBOX mode or when the sandbox flag is set. The result is passed to the maintenance
	 * check.
	 */
	private boolean isSandbox() {
		if (!isInitialized()) {
			return false;
		}

		GameSettings settings = getSdkComponent().getGameSettings();
		if (settings == null) {
			return false;
		}

		return settings.getDevelopmentMode() == DevelopmentMode.SANDBOX || settings.isSandboxEnabled();
	}

	private int getLogoResId() {
		return getSdkComponent().isTestMode() ? Drawables.logoTest : Drawables.logo;
	}

	/**
	 * Used by the Retry button; it reruns only the login step, without the logo delay.
	 */
	private void startLogin() {
		runOnUiThread(loginRunnable);
	}

	private void finishWithLoginFailed() {
		Intent i = new Intent();
		i.putExtra(kErrorCode, SdkErrorCode.LOGIN_FAILED.code);
		setResult(RESULT_CANCELED, i);
		finish();
	}

	private void finishWithLoginFailedResult() {
		Intent intent = new Intent();
		intent.putExtra(kErrorCode, SdkErrorCode.LOGIN_FAILED.code);
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	/**
	 * Null arguments are left out of the extras, so a receiver should test hasExtra before reading
	 * the optional ones. The throwable is stored as a Serializable extra, and only the body's text
	 * is stored.
	 */
	private void finishWithError(SdkError code, Integer httpStatus, Integer apiCode, Throwable t, ApiConfig.SignedResponse.SignedResponseBody body) {
		Intent i = new Intent();
		i.putExtra(kErrorCode, code.getCode());
		if (httpStatus != null) {
			i.putExtra(kHttpStatus, httpStatus.intValue());
		}
		if (apiCode != null) {
			i.putExtra(kApiErrorCode, apiCode.intValue());
		}
		if (t != null) {
			i.putExtra(kThrowable, t);
		}
		if (body != null) {
			i.putExtra(kBody, body.getBody());
		}
		setResult(RESULT_CANCELED, i);
		finish();
	}

	protected void showErrorCode(SdkErrorCode code) {
		showErrorWithThrowable(code, null);
	}

	protected void showErrorWithStatus(SdkErrorCode code, String describe, Integer status) {
		showErrorDialog(code, describe, status, null, null, null);
	}

	protected void showErrorWithApiCode(SdkErrorCode code, String describe, Integer status, Integer apiCode) {
		showErrorDialog(code, describe, status, apiCode, null, null);
	}

	/**
	 * The describe text is the numeric code itself, so the dialog message ends with that code.
	 */
	protected void showErrorWithThrowable(SdkErrorCode code, Throwable t) {
		showErrorDialog(code, Integer.toString(code.code), null, null, t, null);
	}

	protected void showAppVersion() {
		TextView tvAppVersion = findViewById(ViewIds.versionText);
		if (tvAppVersion != null) {
			tvAppVersion.setText(getString(Strings.versionFormat, getAppVersion()));
		}
	}

	protected void showLogoImage() {
		ImageView ivLogo = findViewById(ViewIds.logoImage);
		if (ivLogo != null) {
			ivLogo.setImageResource(getLogoResId());
			ivLogo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * With a null code nothing is shown and the activity stays open. Otherwise describe is
	 * appended to the localized message with no separator, and closing the dialog finishes through
	 * finishWithError with all the given details.
	 */
	protected void showErrorDialog(SdkError code, String describe, Integer status, Integer apiCode, Throwable throwable, ApiConfig.SignedResponse.SignedResponseBody body) {
		if (code == null) {
			return;
		}

		// the dialog has to be shown from the UI thread
		if (!ThreadUtils.isMainThread()) {
			// ConfigTask and UserCheckTask call here from executor threads; the re-entry through
			// showErrorOnUi repeats the null check and then passes the thread test.
			runOnUiThread(() -> showErrorOnUi(code,  describe, status, apiCode, throwable, body));
			return;
		}

		String message = code.getMessage(this);
		if (describe != null) {
			message += describe;
		}
		new SimpleDialog(
				getString(Strings.errorTitle),
				message,
				getString(Strings.close),
				() -> finishWithError(code, status, apiCode, throwable, body))
				.show(this);
	}

	private void showErrorOnUi(SdkError code, String describe, Integer status, Integer apiCode, Throwable throwable, ApiConfig.SignedResponse.SignedResponseBody body) {
		showErrorDialog(code, describe, status, apiCode, throwable, body);
	}

	/**
	 * A null result is treated as a cancel and logged. A retryable result offers Close, which
	 * finishes as LOGIN_FAILED, and Retry, which relaunches login. Any other result offers only
	 * Close.
	 */
	protected void handleAuthResult(AuthResult result) {
		if (result == null) {
			SdkErrorCode error = SdkErrorCode.LOGIN_CANCEL;
			SdkLogger.logError(LogPhase.INITIALIZE, error.getCode());
			showErrorCode(error);
		} else if (result.isRetryable()) {
			new SimpleDialog(
					getString(Strings.errorTitle),
					result.getMessage(),
					getString(Strings.close),
					() -> finishWithLoginFailed(),
					getString(Strings.retry),
					() -> startLogin())
					.show(this);
		} else {
			new SimpleDialog(
					getString(Strings.errorTitle),
					result.getMessage(),
					getString(Strings.close),
					() -> finishWithLoginFailedResult())
					.show(this);
		}
	}

	/**
	 * The request is started on the executor, and ConfigTask then waits on its Future on an
	 * executor thread, so the UI thread never blocks.
	 */
	protected void requestConfig() {
		Api.BaseApiRequest<ConfigResponse> req =
				new ConfigRequest(getSdkComponent().getApiClient(), getSdkComponent().getApiCredentials());

		ExecutorService es = getSdkComponent().getExecutor();
		Future<ConfigResponse> future = req.execute(getSdkComponent().getExecutor());
		es.submit(new ConfigTask(future));
	}

	private class ConfigTask implements Runnable {
		private final Future<ConfigResponse> future;

		public ConfigTask(Future<ConfigResponse> future) {
			this.future = future;
		}

		private void handleConfigResult(ConfigResponse result) {
			ContainerConfig response = result.getResult();

			// Integer division by 100 keeps only the status class. For example, 503 gives 5, so a
			// 503 with no parsed result reports CONFIG_GET_HTTP_STATUS with describe "<code>_503".
			// A non-2xx status with a parsed result falls through to the later checks.
			if (result.getHttpStatus() / 100 != 2 && response == null) {
				SdkErrorCode error = SdkErrorCode.CONFIG_GET_HTTP_STATUS;
				SdkLogger.logHttpError(LogPhase.INITIALIZE, error.getCode(), result.getHttpStatus(), result.getBody());
				showErrorWithStatus(error, error.code + "_" + result.getHttpStatus(), result.getHttpStatus());
			} else if (response == null) {
				SdkErrorCode error = SdkErrorCode.CONFIG_GET_API_RESULT_NONE;
				SdkLogger.logHttpError(LogPhase.INITIALIZE, error.getCode(), result.getHttpStatus(), result.getBody());
				showErrorWithStatus(error, error.code + "_" + result.getHttpStatus(), result.getHttpStatus());
			} else if (response.getStatus() != ApiResult.Status.OK) {
				Logger.out().println(response.getMessage());
				SdkErrorCode error = SdkErrorCode.CONFIG_GET_API_FAILED;
				SdkLogger.logHttpError(LogPhase.INITIALIZE, error.getCode(), result.getHttpStatus(), result.getBody());
				showErrorWithStatus(error, error.code + "_" + result.getHttpStatus(), result.getHttpStatus());
			} else {
				// Assumes an OK config response carries ConfigData in its data.
				getSdkComponent().setConfig((ContainerConfig.ConfigData) response.getData());

				runOnUiThread(LoginActivity.this.splashRunnable);
			}
		}

		@Override
		public void run() {
			// ExecutionException wraps a failure inside the request. The final Throwable catch
			// also covers exceptions thrown by handleConfigResult itself, such as a failed cast,
			// so every failure ends in an error dialog.
			try {
				handleConfigResult(this.future.get());
			} catch (ExecutionException e) {
				e.printStackTrace(Logger.out());
				SdkErrorCode error = SdkErrorCode.CONFIG_GET_EXECUTION;
				SdkLogger.logError(LogPhase.INITIALIZE, error.getCode());
				showErrorWithThrowable(error, e);
			} catch (InterruptedException e) {
				e.printStackTrace(Logger.out());
				SdkErrorCode error = SdkErrorCode.CONFIG_GET_INTERRUPTED;
				SdkLogger.logError(LogPhase.INITIALIZE, error.getCode());
				showErrorWithThrowable(error, e);
			} catch (Throwable e) {
				e.printStackTrace(Logger.out());
				SdkErrorCode error = SdkErrorCode.CONFIG_GET_FATAL;
				SdkLogger.logError(LogPhase.INITIALIZE, error.getCode());
				showErrorWithThrowable(error, e);
			}
		}
	}

	protected void onRegisterRequested() {
		openProfileRegistration();
	}

	private void openProfileRegistration() {
		SdkLogger.logEvent(SdkEvent.REGISTER_PROFILE, "");
		Intent intent = new Intent(this, DmmGamesWebViewActivity.class);
		intent.putExtra("bundlePageUrl", getSdkComponent().getProfilePage().getUrl().getValue());
		intent.putExtra("bundleDevelopmentMode", getSdkComponent().getGameSettings().getDevelopmentMode().name());
		intent.putExtra("bundleUniqueId", getSdkComponent().getUniqueId());
		intent.putExtra("bundleSecureId", getSdkComponent().getSecureId());
		intent.putExtra("bundlePageTitle", getSdkComponent().getProfilePage().getTitle().getValue());
		intent.putExtra("bundleTimeoutMillis", getSdkComponent().getGameSettings().getWebViewTimeoutMillis());
		intent.putExtra("bundleSdkVersion", getSdkComponent().sdkInfo.getSdkVersion());

		startActivityForResult(intent, REQUEST_CODE_REGISTER);
	}

	protected abstract void onRegisterResult(int resultCode, Intent data);

	/**
	 * Follows the same request-then-wait pattern as requestConfig, identifying the user by the
	 * component's unique id.
	 */
	protected void requestUserCheck() {
		Api.BaseApiRequest<UserCheckResponse> req = new UserCheckRequest(getSdkComponent().getApiClient(), getSdkComponent().getUniqueId(), getSdkComponent().getApiCredentials());
		ExecutorService es = getSdkComponent().getExecutor();
		es.submit(new UserCheckTask(req.execute(es)));
	}

	private class UserCheckTask implements Runnable {

		private final Future<UserCheckResponse> future;

		public UserCheckTask(Future<UserCheckResponse> future) {
			this.future = future;
		}

		private void handleUserCheckResult(UserCheckResponse result) {
			SdkComponent component = getSdkComponent();

			UserCheckResult response = result.getResult();
			if (result.getHttpStatus() / 100 != 2 && response == null) {
				SdkErrorCode error = SdkErrorCode.USER_CHECK_HTTP_STATUS;
				SdkLogger.logHttpError(LogPhase.INITIALIZE, error.getCode(), result.getHttpStatus(), result.getBody());
				showErrorWithStatus(error, error.code + "_" + result.getHttpStatus(), result.getHttpStatus());
			} else if (response == null) {
				SdkErrorCode error = SdkErrorCode.USER_CHECK_API_RESULT_NONE;
				SdkLogger.logHttpError(LogPhase.INITIALIZE, error.getCode(), result.getHttpStatus(), result.getBody());
				showErrorWithStatus(error, error.code + "_" + result.getHttpStatus(), result.getHttpStatus());
			} else if (response.getStatus() != ApiResult.Status.OK) {
				// API error 2000: the user has to register a profile first
				if (response.getErrorCode() == 2000) {
					// No error dialog is shown here; the registration page opens, and its outcome
					// arrives in onRegisterResult.
					onRegisterRequested();
				} else {
					SdkErrorCode error = SdkErrorCode.USER_CHECK_API_FAILED;
					SdkLogger.logHttpError(LogPhase.INITIALIZE, error.getCode(), result.getHttpStatus(), result.getBody());
					// The describe text joins three parts, for example "<code>_200_<apiCode>" for
					// an HTTP 200 response whose API status was not OK.
					showErrorWithApiCode(error, error.code + "_" + result.getHttpStatus() + "_" + response.getErrorCode(), result.getHttpStatus(), response.getErrorCode());
				}
			} else {

				UserCheckResult.User user = (UserCheckResult.User) response.getData();

				// The user id must be stored before LoginTask is built, because its constructor
				// receives component.getUserId().
				component.setUserId(user.getUserId());

				onConfigLoaded();

				ApiConfig.setSessionTag(user.getSessionTag());
				// The token and secret go onto the consumer before that consumer is published as
				// the shared one for later API calls.
				component.getConsumer().setCredentials(user.getToken(), user.getTokenSecret(), user.getUserId());

				ApiSupport.setSharedConsumer(getSdkComponent().getConsumer());
				ApiSupport.setBasePath(getSdkComponent().getEndpoints().getRestUrls());
				ApiConfig.setBaseUrl(getSdkComponent().getEndpoints().getMakeRequestUrls());

				// LoginTask's constructor runs here on the worker thread and assigns termsManager
				// before the task is queued.
				component.getExecutor().submit(new LoginTask(component.getSessionId(), component.getUserId(), component.isTestMode()));
			}
		}

		@Override
		public void run() {
			try {
				handleUserCheckResult(this.future.get());
			} catch (ExecutionException e) {
				e.printStackTrace();
				SdkErrorCode error = SdkErrorCode.USER_CHECK_EXECUTION;
				SdkLogger.logError(LogPhase.INITIALIZE, error.getCode());
				showErrorWithThrowable(error, e);
			} catch (InterruptedException e) {
				e.printStackTrace();
				SdkErrorCode error = SdkErrorCode.USER_CHECK_INTERRUPTED;
				SdkLogger.logError(LogPhase.INITIALIZE, error.getCode());
				showErrorWithThrowable(error, e);
			} catch (Throwable e) {
				e.printStackTrace();
				SdkErrorCode error = SdkErrorCode.USER_CHECK_FATAL;
				SdkLogger.logError(LogPhase.INITIALIZE, error.getCode());
				showErrorWithThrowable(error, e);
			}
		}
	}

	private class LoginTask implements Runnable {

		public LoginTask(String sessionId, String userId, boolean isTest) {
			termsManager = new TermsManager(sessionId, userId, isTest);
		}

		@Override
		public void run() {
			SdkComponent component = getSdkComponent();

			// When terms were already agreed, termsManager is left set, so configuration changes
			// are still forwarded to it.
			if (component.isTermsAgreed()) {
				onSessionReady();
				return;
			}

			termsManager.show(LoginActivity.this, component.getExecutor(), new OnCompleteListener() {
				@Override
				public void onComplete() {
					onSessionReady();
					// Cleared after the session is ready, so later configuration changes are no
					// longer forwarded.
					termsManager = null;
				}
			});
		}
	}

	/**
	 * Maintenance finishes the activity at once with the MAINTENANCE code and no dialog. Both a
	 * clear result and a failed check continue to requestConfig.
	 */
	protected void checkMaintenance() {
		MaintenanceChecker.getInstance().check(this, new MaintenanceChecker.Callback() {
			@Override
			public void onResult(boolean hasMaintenance, MaintenanceResponse.Maintenance maintenance) {
				if (hasMaintenance) {
					Intent i = new Intent();
					i.putExtra(kErrorCode, SdkErrorCode.MAINTENANCE.code);
					setResult(RESULT_CANCELED, i);
					finish();
				} else {
					requestConfig();
				}
			}

			@Override
			public void onError() {
				requestConfig();
			}
		}, isSandbox());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes other than the two known ones are passed only to super.
		switch (requestCode) {
			case REQUEST_CODE_LOGIN:
				onLoginResult(resultCode, data);
				break;
			case REQUEST_CODE_REGISTER:
				onRegisterResult(resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// termsManager is null until a LoginTask is built and again after the terms complete,
		// which may happen on a worker thread: it is read once.
		TermsManager terms = this.termsManager;
		if (terms != null) {
			terms.onConfigurationChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Layouts.login);

		// The handler is created before the initialization check, so onDestroy can still remove
		// callbacks if onCreate throws after this point.
		handler = new Handler();

		if (!isInitialized()) {
			throw new SdkNotInitializedException("Call first DmmGamesStoreSdk#createInstance method.");
		}

		showAppVersion();

		// Only a fresh start begins the flow; a recreated activity with saved state does not
		// repeat the maintenance and config requests.
		if (savedInstanceState == null) {
			checkMaintenance();
		}
	}

	@Override
	protected void onDestroy() {
		// A pending logo or login step does not outlive the screen.
		handler.removeCallbacks(splashRunnable);
		handler.removeCallbacks(loginRunnable);
		super.onDestroy();
	}
}
