package com.galratix.android.lib.auth

import com.galratix.android.lib.auth.model.InactivateError

/**
 * Holds the listener of the one withdrawal flow that may run. Success and cancel end the flow and
 * release it; so does a session failure, after which the activity finishes. A WebView error leaves
 * the page open, so the flow goes on.
 */
internal object InactivateAccountObserver {

    private var listener: InactivateAccountListener? = null

    val hasObserver: Boolean
        get() = listener != null

    fun observe(listener: InactivateAccountListener) {
        this.listener = listener
    }

    fun notifySuccess() {
        release()?.onSuccess()
    }

    fun notifyCancel(reason: InactivateCancelReason) {
        release()?.onCancel(reason)
    }

    fun notifyFailure(error: InactivateError) {
        (if (error is InactivateError.SessionError) release() else listener)?.onFailure(error)
    }

    private fun release() = listener.also { listener = null }
}
