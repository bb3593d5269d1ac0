/*
 * Checks JWT signatures and reads the id token payload. certificate splits the token on dots,
 * decodes the header, picks an Algorithm from its alg value and, only for HS512, recomputes the
 * HMAC over the encoded header and payload to compare with the third part. Rejections return a
 * Failure holding a CertificateException; parseIdToken skips any signature check.
 */
package com.galratix.android.lib.auth.service

import android.util.Base64
import com.galratix.android.lib.auth.model.IDToken
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.json.Json

/**
 * JWTToken(JWSのCompact Serialization形式)
 */
class JWTServiceImpl : JWTService {

    companion object {
        private val logTag = JWTServiceImpl::class.java.simpleName

        const val FAIL_TO_CERTIFICATE = "認証に失敗しました"
        const val NOT_ASSIGNED_JWT = "JWT文字列が未指定です"
        const val NOT_JWT_TYPE = "文字列の形式がJWTではありません"
        const val INVALID_HEADER_JSON = "ヘッダーのJSONが不正な形式です"
        const val NO_HEADER_ALGORITHM = "ヘッダーにアルゴリズムがありません"
        const val UNKNOWN_ALGORITHM = "不明なアルゴリズムです"
    }

    override fun certificate(jwt: String?, key: String): CertificateResult {
        // Null or blank input fails at once; "h.p.s" splits into three parts.
        val parts = jwt?.takeIf { it.isNotBlank() }?.split(".")
            ?: return CertificateResult.Failure(CertificateException(NOT_ASSIGNED_JWT))
        // "abc" gives one part and fails here; "h.p" passes with no signature, which HS512 later
        // rejects.
        if (parts.size < 2) {
            return CertificateResult.Failure(CertificateException(NOT_JWT_TYPE))
        }
        val encodedHeader = parts[0]
        val encodedPayload = parts[1]
        val signature = parts.takeIf { it.size >= 3 }?.get(2)

        // Base64 decode errors from a malformed header are not caught here and propagate to the
        // caller.
        val headerJson = decodeBase64(encodedHeader)
        // The header must decode as a JSON object of string values; anything else returns
        // INVALID_HEADER_JSON with the cause.
        val typeMap = try {
            Json.decodeFromString<Map<String, String>>(headerJson)
        } catch (e: Exception) {
            return CertificateResult.Failure(CertificateException(INVALID_HEADER_JSON, e))
        }
        val headerAlgorithm = typeMap["alg"]
        if (headerAlgorithm.isNullOrBlank()) {
            return CertificateResult.Failure(CertificateException(NO_HEADER_ALGORITHM))
        }
        // Matching is exact: "HS512" gives HMAC_SHA512, "none" gives NONE, and "HS256" or "hs512"
        // gives OTHER.
        val algorithm = Algorithm.getType(headerAlgorithm)
        return when (algorithm) {
            Algorithm.NONE -> CertificateResult.Failure(CertificateException(FAIL_TO_CERTIFICATE))
            Algorithm.HMAC_SHA512 -> {
                if (signature.isNullOrEmpty()) {
                    CertificateResult.Failure(CertificateException(FAIL_TO_CERTIFICATE))
                } else {
                    val expected = try {
                        // The signed input is the header and payload exactly as they appear in the
                        // token, not re-encoded.
                        val data = "$encodedHeader.$encodedPayload"
                        computeSignature(algorithm, key, data)
                    } catch (e: Exception) {
                        return CertificateResult.Failure(CertificateException(FAIL_TO_CERTIFICATE, e))
                    }
                    val isSuccess = signature == expected
                    if (isSuccess) {
                        CertificateResult.Success
                    } else {
                        // signature unmatched
                        CertificateResult.Failure(CertificateException(FAIL_TO_CERTIFICATE))
                    }
                }
            }
            else -> CertificateResult.Failure(CertificateException("${UNKNOWN_ALGORITHM}:${headerAlgorithm}"))
        }
    }

    /**
     * Decodes the second part into an IDToken unverified; a token with no dot throws
     * IndexOutOfBoundsException.
     */
    override fun parseIdToken(jwt: String): IDToken {
        val payloadEncoded = jwt.split(".")[1]
        val payloadJson = decodeBase64(payloadEncoded)
        return Json.decodeFromString<IDToken>(payloadJson)
    }

    /**
     * Uses URL-safe base64 without padding or line breaks, as JWT parts do.
     */
    private fun decodeBase64(input: String): String {
        val data = input.toByteArray()
        val decoded = Base64.decode(
            data,
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        )
        return String(decoded)
    }

    /**
     * Runs the initialized Mac over the input bytes and encodes the raw digest the same way JWT
     * signature parts are encoded.
     */
    private fun hmacBase64(input: String, mac: Mac): String {
        val data = input.toByteArray()
        val raw = mac.doFinal(data)
        val encoded = Base64.encode(
            raw,
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        )
        return String(encoded)
    }

    /**
     * The key string's bytes are the raw HMAC key; exceptions from Mac setup reach certificate,
     * which turns them into a Failure.
     */
    private fun computeSignature(algorithm: Algorithm, key: String, data: String): String {
        val mac = run {
            val secretKeySpec = SecretKeySpec(
                key.toByteArray(),
                algorithm.javaName
            )
            try {
                val instance = Mac.getInstance(algorithm.javaName)
                instance.apply {
                    init(secretKeySpec)
                }
            } catch (e: NoSuchAlgorithmException) {
                throw e
            } catch (e: InvalidKeyException) {
                throw e
            }
        }
        val signature = hmacBase64(data, mac)
        return signature
    }

    private enum class Algorithm(val jwtName: String?, val javaName: String?) {
        /** 共通鍵暗号方式(対称鍵暗号方式) */
        HMAC_SHA512("HS512", "HmacSHA512"),

        /** 検証なし */
        NONE("none", null),

        OTHER(null, null),;

        companion object {
            /**
             * OTHER's null jwtName never equals a non-null input, so it is reached only through
             * the fallback.
             */
            fun getType(jwtName: String): Algorithm {
                return Algorithm.values().firstOrNull { algorithm ->
                    algorithm.jwtName == jwtName
                } ?: Algorithm.OTHER
            }
        }
    }
}
