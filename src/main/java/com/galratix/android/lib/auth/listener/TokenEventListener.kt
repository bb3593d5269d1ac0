/*
 * Token events: start, then complete with the header message or failed, or a cancel.
 */
package com.galratix.android.lib.auth.listener

import com.galratix.android.lib.auth.model.HttpError

interface TokenEventListener {
    fun onCancelLogin(reason: TokenEventCancelReason)

    fun onCompleteLogin(message: String)

    fun onFailedLogin(error: HttpError)

    fun onStartPublishToken()
}
