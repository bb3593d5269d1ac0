/*
 * Requests session ids for a user with an access token and reports to the listener.
 */
package com.galratix.android.lib.auth.service

import com.galratix.android.lib.auth.listener.SessionEventListener

internal interface SessionService {
    fun issueSessionID(userId: String, accessToken: String, listener: SessionEventListener?)
}
