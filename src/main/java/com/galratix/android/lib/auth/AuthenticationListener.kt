package com.galratix.android.lib.auth

import com.galratix.android.lib.auth.listener.TokenEventCancelReason
import com.galratix.android.lib.auth.model.HttpError

/**
 * The result of a login or registration screen. onSuccess comes after the code has been exchanged
 * and the tokens stored.
 */
interface AuthenticationListener {
    fun onSuccess(code: String)

    fun onCancel(reason: TokenEventCancelReason)

    fun onFailure(error: HttpError)
}
