package com.galratix.android.lib.auth

import com.galratix.android.lib.auth.model.InactivateError

/**
 * The result of the withdrawal screen opened by DMMAuthSDK.withdraw.
 */
interface InactivateAccountListener {
    fun onSuccess()

    fun onFailure(error: InactivateError)

    fun onCancel(reason: InactivateCancelReason)
}
