package app.config;

import json.JsonField;

/**
 * Values from the "authParams" JSON object. Every field is boxed, so any field that is never set
 * stays null and its getter returns null. Callers must treat null as unset rather than as false or
 * zero.
 */
public class AuthParams {
    @JsonField("clientSecret")
    private String clientSecret;

    @JsonField("redirectUri")
    private String redirectUri;

    @JsonField("secretKey")
    private String secretKey;
    @JsonField("isIgnoreSSL")
    private Boolean isIgnoreSSL;

    @JsonField("enableExtendTokenAutomatically")
    private Boolean enableExtendTokenAutomatically;

    @JsonField("clientId")
    private String clientId;

    @JsonField("readTimeoutMillis")
    private Integer readTimeoutMillis;

    @JsonField("connectionTimeoutMillis")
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
