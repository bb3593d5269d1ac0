package com.galratix.android.lib.auth.api.openapi

/**
 * The gateway's error codes, each with the reason shown when the server sends none.
 */
enum class DMMOpenAPIErrorMessage(val code: Int, val reason: String) {
    E210001(210001, "Client authentication failed."),
    E210002(210002, "The grant is invalid, used or issued to another client."),
    E210003(210003, "The grant type is not supported."),
    E210011(210011, "The access token is invalid or revoked."),
    E210013(210013, "The access token has expired and must be refreshed."),
    ;

    companion object {
        fun getErrorMessage(code: Int): DMMOpenAPIErrorMessage? = entries.firstOrNull { it.code == code }
    }
}
