/*
 * Result of a JWT signature check: success, or failure holding the cause.
 */
package com.galratix.android.lib.auth.service

/**
 * JWTに設定されている署名が正しいかどうかの判定状態
 */
sealed class CertificateResult {
    object Success : CertificateResult()
    data class Failure(val throwable: Throwable) : CertificateResult()
}
