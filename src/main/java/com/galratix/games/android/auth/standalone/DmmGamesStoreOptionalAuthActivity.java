package com.galratix.games.android.auth.standalone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.galratix.android.lib.auth.AuthenticationListener;
import com.galratix.android.lib.auth.DMMAuthSDK;
import com.galratix.android.lib.auth.api.openapi.DMMOpenAPIErrorMessage;
import com.galratix.android.lib.auth.listener.SessionEventCancelReason;
import com.galratix.android.lib.auth.listener.SessionEventListener;
import com.galratix.android.lib.auth.listener.TokenEventCancelReason;
import com.galratix.android.lib.auth.listener.TokenEventListener;
import com.galratix.android.lib.auth.model.HttpError;
import com.galratix.android.lib.auth.model.SessionID;

import errors.AuthError;
import errors.CancelError;
import errors.ErrorMessages;
import errors.GeneralAuthError;
import errors.OpenApiError;
import errors.UnknownOpenApiError;

/**
 * Runs the store login flow and returns either a session or an error to the caller. onCreate takes
 * one of three paths: exchange an auth code, show the login screen, or, if already authorized,
 * request a session directly. Every successful token step leads to issueSessionID, and
 * sessionListener then finishes with the user and session ids. Errors go through handleHttpError,
 * where one specific OpenAPI code triggers a token refresh instead of failing. The listeners and
 * helpers all use the static sdk on DmmGamesStoreOptionalAuthIntentHelper.
 */
public class DmmGamesStoreOptionalAuthActivity extends Activity {

	// アクセストークンの更新が必要なOpenAPIエラーコード
	private static final OpenApiError refreshErrorCode = OpenApiError.E210013;
	
    /**
     * @see com.galratix.android.lib.auth.AuthenticationListener
     */
    private final AuthenticationListener authListener = new AuthenticationListener() {

        // A successful login screen leads straight to session issuance, the same as a completed
        // token exchange.
        @Override
        public void onSuccess(String code) {
        	DmmGamesStoreOptionalAuthIntentHelper.sdk.issueSessionID(sessionListener);
        }

        @Override
        public void onCancel(TokenEventCancelReason reason) {
        	handleTokenCancel(reason);
        }

        @Override
        public void onFailure(HttpError error) {
        	handleHttpError(error);
        }
    };

    /**
     * @see com.galratix.android.lib.auth.listener.TokenEventListener
     */
    private final TokenEventListener tokenListener = new TokenEventListener() {

        @Override
        public void onCancelLogin(TokenEventCancelReason reason) {
        	handleTokenCancel(reason);
        }

        @Override
        public void onCompleteLogin(String message) {
        	DmmGamesStoreOptionalAuthIntentHelper.sdk.issueSessionID(sessionListener);
        }

        @Override
        public void onFailedLogin(HttpError error) {
        	handleHttpError(error);
        }

        @Override
        public void onStartPublishToken() {
        }
    };

    /**
     * @see com.galratix.android.lib.auth.listener.SessionEventListener
     */
    private final SessionEventListener sessionListener = new SessionEventListener() {

        @Override
        public void onCompleteSession(SessionID sessionId) {
        	finishWithSession(
        		DmmGamesStoreOptionalAuthIntentHelper.sdk.getUserId(),
        		DmmGamesStoreOptionalAuthIntentHelper.sdk.getAccessToken(),
        		sessionId.getUniqueId(), sessionId.getSecureId());
        }

        @Override
        public void onStartSession() {
        }

        @Override
        public void onCancelSessions(SessionEventCancelReason reason) {
        	finishCanceled();
        }

        @Override
        public void onFailedSession(HttpError error) {
        	handleHttpError(error);
        }
    };

    /**
     * A null API error becomes a generic error. A name that OpenApiError does not recognize is
     * wrapped in UnknownOpenApiError, so a result is always returned.
     */
    private AuthError toAuthError(DMMOpenAPIErrorMessage apiError) {
    	if(apiError == null) {
    		return new GeneralAuthError("OPEN_API_ERROR_CODE_NOT_FOUND", ErrorMessages.UNEXPECTED, true, true);
    	}
    	String errorName = apiError.name();
    	AuthError error = OpenApiError.fromName(errorName);
		if(error == null) {
			error = new UnknownOpenApiError(errorName);
		}
		return error;
    }
    
    /**
     * DMMOpenAPIが出力した例外をIntentでSDK呼び出し元のGameActivityに渡す
     */
    private void handleServerError(HttpError.ServerError error) {
    	if(error == null) {
        	finishWithError(new GeneralAuthError("SERVER_ERROR_OBJECT_NULL", ErrorMessages.UNEXPECTED, true, true));
    		return;
    	}
    	
    	AuthError authError = toAuthError(error.getApiError());
    	// This is a reference comparison, so it matches only when toAuthError returns the very
    	// same object as refreshErrorCode.
    	if(authError == refreshErrorCode) {
    		refreshAccessToken();
    	} else {
    		finishWithError(authError);
    	}
    }

    /**
     * サーバーへの接続に失敗した
     */
    private void handleHttpError(HttpError error) {
    	if(error == null) {
    		finishWithError(new GeneralAuthError("ERROR_OBJECT_NULL", ErrorMessages.UNEXPECTED, true, true));
    		return;
    	}
    	
    	if(error instanceof HttpError.ServerError) {
    		handleServerError((HttpError.ServerError)error);
    		
    	} else {
    		// Only HttpError.NETWORK_ERROR is reported as a network problem; every other
    		// non-server error is treated as unexpected.
    		AuthError authError = error.getErrorCode() == HttpError.NETWORK_ERROR
    			? new GeneralAuthError("AUTH_NETWORK_ERROR", ErrorMessages.NETWORK, true, false)
    			: new GeneralAuthError("AUTH_EXCEPTION", ErrorMessages.UNEXPECTED, true, true);
    			
    		finishWithError(authError);
    		
    	}
    }

    /**
     * 認証がキャンセルされた
     */
    private void handleTokenCancel(TokenEventCancelReason reason) {
    	CancelError error = CancelError.fromReason(reason);
		// When the cancel reason maps to TOKEN_IS_IN_PERIOD, the current token is still usable, so
		// the flow continues to a session instead of reporting an error.
		if(error == CancelError.TOKEN_IS_IN_PERIOD) {
			DmmGamesStoreOptionalAuthIntentHelper.sdk.issueSessionID(sessionListener);
		} else {
			finishWithError(error);
		}
    }
    
    private boolean isGeneralLogin(Intent callerIntent) {
    	if(callerIntent == null) {
    		return true;
    	}
    	// A missing intent or a missing extra both default to a general login.
    	return callerIntent.getBooleanExtra("isGeneral",true);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent callerIntent = getIntent();

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Replaces the shared sdk set by the helper's initialize with one bound to this
        // application context.
        DmmGamesStoreOptionalAuthIntentHelper.sdk = new DMMAuthSDK(getApplicationContext());

        String code = getAuthCode(callerIntent);
        
        // An auth code passed in the intent takes priority; the authorization state is checked
        // only when there is no code.
        if (code != null) {
        	exchangeAuthCode(code);
        } else if (!DmmGamesStoreOptionalAuthIntentHelper.sdk.isAuthorized()) {
        	launchLogin(isGeneralLogin(callerIntent));
        } else {
        	DmmGamesStoreOptionalAuthIntentHelper.sdk.issueSessionID(sessionListener);
        }
    }

    private void refreshAccessToken() {
    	// Its outcome arrives on tokenListener, whose onCompleteLogin issues a session.
    	DmmGamesStoreOptionalAuthIntentHelper.sdk.refreshAccessTokenIfNeeded(tokenListener);
    }

    private void exchangeAuthCode(String code) {
    	if(code == null) {
    		return;
    	}
    	DmmGamesStoreOptionalAuthIntentHelper.sdk.issueAccessToken(code, tokenListener);
    }

    private void launchLogin(boolean isGeneral) {
    	DmmGamesStoreOptionalAuthIntentHelper.sdk.launchLoginScreen(isGeneral, authListener);
    }

    private String getAuthCode(Intent callerIntent) {
    	if(callerIntent == null) {
    		return null;
    	}
    	return callerIntent.getStringExtra("dmm_auth_code");
    }

    /**
     * 認証完了時にIntentでSDK呼び出し元のGameActivityに渡す
     */
	private void finishWithSession(String userId, String accessToken, String uniqueId, String secureId) {
    	Intent intent = new Intent();
    	intent.putExtra("exploitIdFromPortalApp", uniqueId);
    	intent.putExtra("secureIdFromPortalApp", secureId);
    	intent.putExtra("com.galratix.app.store.dmmOpenId", userId);
    	intent.putExtra("com.galratix.app.store.dmmAccessToken", accessToken);
    	
    	setResult(RESULT_OK, intent);
    	finish();
    }

    /**
     * 認証エラーが発生したことを示す
     */
    private void finishWithError(AuthError error) {
    	// Errors that require logout clear the SDK's stored authentication before the result is
    	// sent.
    	if(error.requiresLogout()) {
    		// 全ての認証、トークン情報を破棄する
    		DmmGamesStoreOptionalAuthIntentHelper.sdk.logout();
    	}
    	
    	Intent intent = new Intent();
    	// These three extras are what DmmGamesStoreOptionalAuthIntentHelper.parseError reads back
    	// into a LoginError.
    	intent.putExtra("isRetry", error.isRetryable());
    	intent.putExtra("errorMessage", error.getMessage(this));
    	intent.putExtra("errorCode", error.getCode());
    	setResult(RESULT_CANCELED, intent);
    	finish();
    }

    /**
     * 認証がキャンセルされたことを示す
     */
    private void finishCanceled() {
    	// No data intent is attached, so parseError returns null for a plain cancel.
    	setResult(RESULT_CANCELED);
    	finish();
    }
}
