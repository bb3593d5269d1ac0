/*
 * Session request events: start, then complete or failed; cancel when no request is made.
 */
package com.galratix.android.lib.auth.listener

import com.galratix.android.lib.auth.model.HttpError
import com.galratix.android.lib.auth.model.SessionID

interface SessionEventListener {
    fun onStartSession()

    fun onCompleteSession(result: SessionID)

    fun onFailedSession(error: HttpError)

    fun onCancelSessions(reason: SessionEventCancelReason)
}
