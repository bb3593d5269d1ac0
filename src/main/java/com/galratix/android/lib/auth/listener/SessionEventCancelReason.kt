package com.galratix.android.lib.auth.listener

/**
 * Why no session was asked for: no signed-in user, or no access token.
 */
enum class SessionEventCancelReason {
    NO_USER_ID,
    NO_ACCESS_TOKEN,
}
