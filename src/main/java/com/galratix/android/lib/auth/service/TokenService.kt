/*
 * Loads, issues, refreshes and revokes the stored access token; issue and refresh report their
 * progress through the listener.
 */
package com.galratix.android.lib.auth.service

import com.galratix.android.lib.auth.listener.TokenEventListener
import com.galratix.android.lib.auth.model.AccessToken

internal interface TokenService {
    fun load(): AccessToken?

    fun issueAccessToken(authCode: String, listener: TokenEventListener?)

    fun refreshAccessToken(listener: TokenEventListener?)

    fun revokeAccessToken()
}
