/*
 * Carries authentication settings that Gson reads from a JSON object: client id and secret,
 * redirect URI, secret key, an SSL flag, a token-extension flag and two timeouts in milliseconds,
 * each returned as stored.
 */
package app.config;

import com.google.gson.annotations.SerializedName;

public class AuthParams {
    @SerializedName("clientSecret")
    private String clientSecret;

    @SerializedName("redirectUri")
    private String redirectUri;

    @SerializedName("secretKey")
    private String secretKey;
    /**
     * The Boolean and Integer fields are boxed, so they stay null when their keys are absent, and
     * callers must tell unset apart from false or zero.
     */
    @SerializedName("isIgnoreSSL")
    private Boolean isIgnoreSSL;

    @SerializedName("enableExtendTokenAutomatically")
    private Boolean enableExtendTokenAutomatically;

    @SerializedName("clientId")
    private String clientId;

    /**
     * Neither timeout is range-checked or defaulted here, and GameConfig passes both on unchanged,
     * unlike its web view timeout.
     */
    @SerializedName("readTimeoutMillis")
    private Integer readTimeoutMillis;

    @SerializedName("connectionTimeoutMillis")
    private Integer connectionTimeoutMillis;

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public Integer getConnectionTimeoutMillis() {
        return connectionTimeoutMillis;
    }

    public Boolean getEnableExtendTokenAutomatically() {
        return enableExtendTokenAutomatically;
    }

    public Boolean getIsIgnoreSSL() {
        return isIgnoreSSL;
    }

    public Integer getReadTimeoutMillis() {
        return readTimeoutMillis;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public String getSecretKey() {
        return secretKey;
    }
}
