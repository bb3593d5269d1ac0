package com.galratix.android.lib.auth.listener

/**
 * Why no token was asked for: the stored one is still valid, there is no refresh token, or the
 * user left the login screen.
 */
enum class TokenEventCancelReason {
    TOKEN_IS_IN_PERIOD,
    NO_REFRESH_TOKEN,
    USER_OPERATION,
}
