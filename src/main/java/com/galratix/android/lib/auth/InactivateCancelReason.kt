package com.galratix.android.lib.auth

import com.galratix.android.lib.auth.listener.SessionEventCancelReason

/**
 * Why the withdrawal ended without completing: the user left, or no session could be asked for.
 */
enum class InactivateCancelReason {
    USER_OPERATION,
    NO_USER_ID,
    NO_ACCESS_TOKEN,
}

internal fun SessionEventCancelReason.toInactivateCancelReason(): InactivateCancelReason = when (this) {
    SessionEventCancelReason.NO_USER_ID -> InactivateCancelReason.NO_USER_ID
    SessionEventCancelReason.NO_ACCESS_TOKEN -> InactivateCancelReason.NO_ACCESS_TOKEN
}
