package com.galratix.android.lib.auth

import com.galratix.android.lib.auth.listener.TokenEventCancelReason
import com.galratix.android.lib.auth.model.HttpError

/**
 * Holds the listener of the one login or registration flow that may run; each notification ends
 * the flow and releases it.
 */
internal object AuthActivityObserver {

    private var listener: AuthenticationListener? = null

    fun hasObserver(): Boolean = listener != null

    fun observe(listener: AuthenticationListener) {
        this.listener = listener
    }

    fun notifySuccess(code: String) {
        release()?.onSuccess(code)
    }

    fun notifyFailure(error: HttpError) {
        release()?.onFailure(error)
    }

    fun notifyCancel(reason: TokenEventCancelReason) {
        release()?.onCancel(reason)
    }

    private fun release() = listener.also { listener = null }
}
