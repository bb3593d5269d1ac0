/*
 * Turns a session request into a gateway call. onStartSession fires at once on the calling thread.
 * The callback then stores both ids and reports completion; a gateway error is wrapped as
 * ServerError, and a transport or decoding failure as ClientError.
 */
package com.galratix.android.lib.auth.service

import com.galratix.android.lib.auth.api.json.DMMOpenAPIError
import com.galratix.android.lib.auth.api.json.SessionIDResponse
import com.galratix.android.lib.auth.api.openapi.DMMOpenAPICallback
import com.galratix.android.lib.auth.api.openapi.IssueSessionAPIClient
import com.galratix.android.lib.auth.listener.SessionEventListener
import com.galratix.android.lib.auth.model.HttpError
import com.galratix.android.lib.auth.model.SessionID
import com.galratix.android.lib.auth.pref.SessionIdPreferences

/**
 * Asks the gateway for the user's session ids and keeps them in SessionIdPreferences.
 */
internal class SessionServiceImpl(
    private val preferences: SessionIdPreferences,
    private val issueSessionAPIClient: IssueSessionAPIClient,
) : SessionService {

    override fun issueSessionID(userId: String, accessToken: String, listener: SessionEventListener?) {
        listener?.onStartSession()
        issueSessionAPIClient.issueSessionId(userId, accessToken, object : DMMOpenAPICallback<SessionIDResponse>() {
            override fun onSuccess(model: SessionIDResponse) {
                val sessionID = SessionID(model.body.uniqueId, model.body.secureId)
                // Both ids are stored before the listener is told, so a listener that reads
                // SessionIdPreferences already sees the new values.
                preferences.putUniqueId(sessionID.uniqueId)
                preferences.putSecureId(sessionID.secureId)
                listener?.onCompleteSession(sessionID)
            }

            override fun onFailure(error: DMMOpenAPIError) {
                // The ServerError's errorCode is the gateway's body code, such as 210011.
                listener?.onFailedSession(HttpError.ServerError(error))
            }

            override fun onError(throwable: Throwable) {
                // An IOException becomes NETWORK_ERROR (10000); any other throwable becomes
                // UNEXPECTED_ERROR (10001).
                listener?.onFailedSession(HttpError.ClientError(throwable))
            }
        })
    }
}
