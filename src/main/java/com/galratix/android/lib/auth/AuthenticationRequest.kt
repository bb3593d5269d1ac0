package com.galratix.android.lib.auth

import java.io.Serializable

/**
 * What AuthActivity opens: isGeneral picks the general (true) or R18 (false) site.
 */
internal data class AuthenticationRequest(val isGeneral: Boolean, val type: AuthenticationType) : Serializable
