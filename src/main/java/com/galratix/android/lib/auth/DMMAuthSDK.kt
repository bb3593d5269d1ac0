/*
 * Public entry point of the auth library: it fronts the token, session and cookie services
 * obtained from ServiceLocator and starts the login, registration and account-withdrawal screens.
 * Each property reads token data through the token service when accessed, so each getter reflects
 * whatever is stored at that moment. Screen launches register a listener with a static observer
 * before starting the activity, and a launch is ignored while a listener is already registered.
 */
package com.galratix.android.lib.auth

import android.content.Context
import android.content.Intent
import com.galratix.android.lib.auth.listener.SessionEventCancelReason
import com.galratix.android.lib.auth.listener.SessionEventListener
import com.galratix.android.lib.auth.listener.TokenEventListener
import com.galratix.android.lib.auth.model.AccessToken
import com.galratix.android.lib.auth.model.IDToken
import com.galratix.android.lib.auth.model.SessionID
import com.galratix.android.lib.auth.service.ConfigService
import com.galratix.android.lib.auth.service.CookieService
import com.galratix.android.lib.auth.service.SessionService
import com.galratix.android.lib.auth.service.TokenService

class DMMAuthSDK(private val context: Context) {

    /**
     * Services are fetched once per instance, when the SDK is constructed.
     */
    private val tokenService: TokenService = ServiceLocator.provideTokenService(context)
    private val sessionService: SessionService = ServiceLocator.provideSessionService(context)
    private val cookieService: CookieService = ServiceLocator.provideCookieService(context)

    /**
     * Every token getter below calls this, so reading several properties triggers several loads
     * rather than one snapshot.
     */
    private fun loadAccessToken(): AccessToken? = tokenService.load()

    /**
     * 認可コードからアクセストークンを発行
     * @param listener 結果を受け取るリスナー
     */
    @JvmOverloads
    fun issueAccessToken(authCode: String, listener: TokenEventListener? = null) =
        tokenService.issueAccessToken(authCode, listener)

    /**
     * 必要に応じてアクセストークンをリフレッシュ
     * @param listener 結果を受け取るリスナー
     */
    @JvmOverloads
    fun refreshAccessTokenIfNeeded(listener: TokenEventListener? = null) =
        tokenService.refreshAccessToken(listener)

    /**
     * セッションIDを取得
     * @param listener 結果を受け取るリスナー
     */
    @JvmOverloads
    fun issueSessionID(listener: SessionEventListener? = null) {
        // Both checks run before any request: a null or blank user ID cancels with NO_USER_ID
        // without looking at the token, and only then does a missing or blank token cancel with
        // NO_ACCESS_TOKEN; with a null listener the call just returns.
        val id = userId
        if (id?.isNotBlank() != true) {
            listener?.onCancelSessions(SessionEventCancelReason.NO_USER_ID)
            return
        }
        val token = accessToken
        if (token?.isNotBlank() != true) {
            listener?.onCancelSessions(SessionEventCancelReason.NO_ACCESS_TOKEN)
            return
        }
        sessionService.issueSessionID(
            userId = id,
            accessToken = token,
            listener = listener
        )
    }

    /**
     * ログイン画面を表示
     * @param isGeneral "一般"(true)か"R18"(false)か
     */
    fun launchLoginScreen(isGeneral: Boolean, listener: AuthenticationListener) {
        // While an earlier launch still has its listener registered, this call returns without
        // starting anything or informing the new listener.
        if (AuthActivityObserver.hasObserver()) return
        AuthActivityObserver.observe(listener)
        context.startActivity(Intent(context, AuthActivity::class.java)
            .also {
                it.putExtra("authentication_request", AuthenticationRequest(isGeneral, AuthenticationType.LOGIN))
                // NEW_TASK lets the activity start from a context that is not an Activity, such as
                // the application context.
                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
    }

    /**
     * Identical to launchLoginScreen except for the extra force_launch_web_view flag passed to
     * AuthActivity.
     */
    fun launchLoginScreenForIntent(isGeneral: Boolean, listener: AuthenticationListener) {
        if (AuthActivityObserver.hasObserver()) return
        AuthActivityObserver.observe(listener)
        context.startActivity(Intent(context, AuthActivity::class.java)
            .also {
                it.putExtra("authentication_request", AuthenticationRequest(isGeneral, AuthenticationType.LOGIN))
                it.putExtra("force_launch_web_view", true)
                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
    }

    /**
     * 登録画面を表示
     * @param isGeneral "一般"(true)か"R18"(false)か
     */
    fun launchRegisterScreen(isGeneral: Boolean, listener: AuthenticationListener) {
        if (AuthActivityObserver.hasObserver()) return
        AuthActivityObserver.observe(listener)
        context.startActivity(Intent(context, AuthActivity::class.java)
            .also {
                it.putExtra("authentication_request", AuthenticationRequest(isGeneral, AuthenticationType.REGISTER))
                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
    }

    fun withdraw(isGeneral: Boolean, listener: InactivateAccountListener) {
        // Same single-listener guard as the login screens, but on the withdrawal observer; the
        // flag selects the general or R18 flow in InactivateAccountActivity.
        if (InactivateAccountObserver.hasObserver) return
        InactivateAccountObserver.observe(listener)
        context.startActivity(Intent(context, InactivateAccountActivity::class.java)
            .also {
                it.putExtra(InactivateAccountActivity.KEY_IS_GENERAL, isGeneral)
                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
    }

    /**
     * ログアウト
     */
    fun logout() = tokenService.revokeAccessToken()

    /**
     * セッションのセット
     * CookieServiceに移譲
     * */
    internal fun setDMMSession(sessionID: SessionID) = cookieService.setDMMSession(sessionID)

    /**
     * アクセストークン文字列の取得
     */
    val accessToken: String? get() = loadAccessToken()?.token

    /**
     * IDトークンの取得
     */
    val idToken: IDToken? get() = loadAccessToken()?.idToken

    /**
     * リフレッシュトークン文字列の取得
     */
    val refreshToken: String? get() = loadAccessToken()?.refreshToken

    /**
     * トークン有効期限の取得
     */
    val tokenExpire: Int? get() = loadAccessToken()?.expire

    /**
     * トークンスコープの取得
     */
    val tokenScope: String? get() = loadAccessToken()?.scope

    /**
     * トークンタイプの取得
     */
    val tokenType: String? get() = loadAccessToken()?.type

    /**
     * ユーザIDの取得
     */
    val userId: String? get() = idToken?.userId

    /**
     * 認可されているか(アクセストークンが空でないか)
     */
    val isAuthorized: Boolean get() {
        // A token made only of whitespace counts as not authorized, e.g. "  " gives false.
        val token = loadAccessToken()?.token
        return (token?.isNotBlank() == true)
    }

    companion object {
        private val LOG_TAG = DMMAuthSDK::class.java.simpleName
        const val KEY_COMPLETE_CONTINUES_LOGIN = "complete_continues_login"
        const val KEY_DMM_AUTH_CODE = "dmm_auth_code"

        /**
         * Stores the configuration through ConfigService; being static, it can be called without
         * an SDK instance.
         */
        @JvmStatic
        fun init(config: Config) = ConfigService.initConfig(config)
    }
}
