/*
 * Cookie operations; TokenServiceImpl calls renewalCookie after clearing the tokens on revoke.
 */
package com.galratix.android.lib.auth.service

import com.galratix.android.lib.auth.model.SessionID

interface CookieService {
    fun setDMMSession(sessionID: SessionID)

    fun renewalCookie()

    fun showLog()
}
