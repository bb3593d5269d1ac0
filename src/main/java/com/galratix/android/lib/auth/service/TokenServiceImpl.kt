package com.galratix.android.lib.auth.service

import com.galratix.android.lib.auth.api.json.DMMOpenAPIError
import com.galratix.android.lib.auth.api.json.TokenResponse
import com.galratix.android.lib.auth.api.openapi.DMMOpenAPICallback
import com.galratix.android.lib.auth.api.openapi.RevokeTokenAPIClient
import com.galratix.android.lib.auth.api.openapi.TokenAPIClient
import com.galratix.android.lib.auth.listener.TokenEventCancelReason
import com.galratix.android.lib.auth.listener.TokenEventListener
import com.galratix.android.lib.auth.model.AccessToken
import com.galratix.android.lib.auth.model.HttpError
import com.galratix.android.lib.auth.pref.TokenPreferences

/**
 * Issues, refreshes and revokes the tokens kept in TokenPreferences. An issued id token must bear
 * the HS512 signature made with the client secret before anything is stored.
 */
internal class TokenServiceImpl(
    private val preferences: TokenPreferences,
    private val jwtService: JWTService,
    private val tokenAPIClient: TokenAPIClient,
    private val revokeTokenAPIClient: RevokeTokenAPIClient,
    private val cookieService: CookieService,
    private val clientSecret: String,
) : TokenService {

    override fun load(): AccessToken? {
        val token = preferences.getAccessToken() ?: return null
        return AccessToken(
            token = token,
            idToken = preferences.getIdToken()?.let(jwtService::parseIdToken),
            refreshToken = preferences.getRefreshToken(),
            expire = preferences.getAccessTokenExpire(),
            scope = preferences.getAccessTokenScope(),
            type = preferences.getAccessTokenType(),
        )
    }

    override fun issueAccessToken(authCode: String, listener: TokenEventListener?) {
        listener?.onStartPublishToken()
        tokenAPIClient.issueAccessToken(authCode, TokenCallback(listener))
    }

    /**
     * Cancels with TOKEN_IS_IN_PERIOD while the stored access token has not expired, and with
     * NO_REFRESH_TOKEN when there is nothing to refresh with.
     */
    override fun refreshAccessToken(listener: TokenEventListener?) {
        val expire = preferences.getAccessTokenExpire()
        if (preferences.getAccessToken() != null && expire != null && expire > nowSeconds()) {
            listener?.onCancelLogin(TokenEventCancelReason.TOKEN_IS_IN_PERIOD)
            return
        }
        val refreshToken = preferences.getRefreshToken()
        if (refreshToken == null) {
            listener?.onCancelLogin(TokenEventCancelReason.NO_REFRESH_TOKEN)
            return
        }
        listener?.onStartPublishToken()
        tokenAPIClient.refreshToken(refreshToken, TokenCallback(listener))
    }

    /**
     * Revokes the stored access token at the gateway without waiting for the answer, forgets the
     * tokens and drops the sign-in cookies.
     */
    override fun revokeAccessToken() {
        preferences.getAccessToken()?.let { revokeTokenAPIClient.revokeAccessToken(it) }
        preferences.clear()
        cookieService.renewalCookie()
    }

    private fun nowSeconds() = (System.currentTimeMillis() / 1000).toInt()

    private inner class TokenCallback(
        private val listener: TokenEventListener?,
    ) : DMMOpenAPICallback<TokenResponse>() {

        override fun onSuccess(model: TokenResponse) {
            val body = model.body
            val result = jwtService.certificate(body.idToken, clientSecret)
            if (result is CertificateResult.Failure) {
                onError(result.throwable)
                return
            }
            // An id token that does not parse throws here, and onResponse hands that to onError.
            jwtService.parseIdToken(body.idToken)
            preferences.putAccessToken(body.accessToken)
            preferences.putAccessTokenExpire(nowSeconds() + body.expiresIn)
            preferences.putAccessTokenScope(body.scope)
            preferences.putAccessTokenType(body.tokenType)
            preferences.putIdToken(body.idToken)
            preferences.putRefreshToken(body.refreshToken)
            listener?.onCompleteLogin(model.header.resultMessage)
        }

        override fun onFailure(error: DMMOpenAPIError) {
            listener?.onFailedLogin(HttpError.ServerError(error))
        }

        override fun onError(throwable: Throwable) {
            listener?.onFailedLogin(HttpError.ClientError(throwable))
        }
    }
}
