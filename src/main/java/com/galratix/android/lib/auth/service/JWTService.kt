/*
 * Checks an id token's signature against a key and decodes its claims into IDToken.
 */
package com.galratix.android.lib.auth.service

import com.galratix.android.lib.auth.model.IDToken

interface JWTService {
    fun certificate(jwt: String?, key: String): CertificateResult

    fun parseIdToken(jwt: String): IDToken
}
