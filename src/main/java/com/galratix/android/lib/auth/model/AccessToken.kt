package com.galratix.android.lib.auth.model

/**
 * The stored tokens; expire is the access token's end in epoch seconds.
 */
internal data class AccessToken(
    val token: String,
    val idToken: IDToken?,
    val refreshToken: String?,
    val expire: Int?,
    val scope: String?,
    val type: String?,
)
