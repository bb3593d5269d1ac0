package com.galratix.android.lib.auth.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The claims of the id token; "sub" is the user id.
 */
@Serializable
data class IDToken(
    val iss: String,
    @SerialName("sub") val userId: String,
    val aud: String,
    val iat: Long,
    val exp: Long,
)
