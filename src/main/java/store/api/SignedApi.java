/*
 * Base for the store API requests. SignedRequest holds an optional body, open id and access token,
 * all fixed at construction. buildHeaders starts from the subclass's getExtraHeaders and adds
 * open-id and Bearer Authorization headers when they are set. When the HTTP method requires a
 * signature and a body exists, it also adds an auth id and an HMAC-SHA256 signature of the body
 * made with the shared signingKey. Subclasses supply getMethod, buildUrl and getExtraHeaders.
 */
package store.api;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import logging.Logger;
import network.Api.BaseApiRequest;
import network.Api.BaseApiResponse;

public class SignedApi {
    /**
     * One key serves every request; it is wrapped in a new SecretKeySpec each time a signature is
     * computed.
     */
    private static final byte[] signingKey = "YOUR_SIGNING_KEY".getBytes(StandardCharsets.UTF_8);

    public static abstract class SignedRequest<T extends BaseApiResponse> extends BaseApiRequest<T> {
        private final byte[] body;
        private final String openId;
        private final String accessToken;

        /**
         * No body and no credentials, so buildHeaders can add only what getExtraHeaders returns.
         */
        public SignedRequest(Class<T> clazz) {
            super(clazz);
            body = null;
            openId = null;
            accessToken = null;
        }

        /**
         * A body alone can be signed, but no open-id or Authorization header is added.
         */
        public SignedRequest(Class<T> clazz, byte[] body) {
            super(clazz);
            this.body = body;
            openId = null;
            accessToken = null;
        }

        public SignedRequest(Class<T> clazz, byte[] body, String openId, String accessToken) {
            super(clazz);
            this.body = body;
            this.openId = openId;
            this.accessToken = accessToken;
        }

        @Override
        public final byte[] getBody() {
            return body;
        }

        @Override
        protected final Map<String, String> buildHeaders() {
            // The map from getExtraHeaders is written into directly. A null map is replaced only when a
            // header must be added, so this can still return null.
            Map<String, String> headers = getExtraHeaders();
            if (openId != null) {
                if (headers == null) {
                    headers = new HashMap<>();
                }
                headers.put("open-id", openId);
            }
            if (accessToken != null) {
                if (headers == null) {
                    headers = new HashMap<>();
                }
                headers.put("Authorization", String.format("Bearer %s", accessToken));
            }
            // Methods that need no signature return here before any hashing, even when a body is
            // present.
            if (!getMethod().requiresSignature()) {
                return headers;
            }
            String authKey = computeSignature();
            if (authKey == null) {
                return headers;
            }
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put("STORE-API-AUTH-ID", "YOUR_AUTH_ID");
            headers.put("STORE-API-AUTH-KEY", authKey);
            return headers;
        }

        // HMAC-SHA256 of the request body as a lowercase hex string; null when there is no body
        private String computeSignature() {
            if (body == null) {
                return null;
            }
            SecretKeySpec signingKeySpec = new SecretKeySpec(signingKey, "HmacSHA256");
            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(signingKeySpec);
                byte[] signature = mac.doFinal(body);
                // Each byte becomes two hex digits, and & 0xff keeps negative bytes in 00-ff; for
                // example, byte -1 prints as "ff", not a sign-extended value.
                StringBuilder sig = new StringBuilder(signature.length * 2);
                for (byte b : signature) {
                    sig.append(String.format("%02x", b & 0xff));
                }
                return sig.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace(Logger.err());
            } catch (InvalidKeyException e) {
                e.printStackTrace(Logger.err());
            }
            return null;
        }

        /**
         * May return null. A returned map has headers added to it directly, so an immutable map
         * would throw when open-id, Authorization or signature headers are added.
         */
        protected abstract Map<String, String> getExtraHeaders();
    }
}
