/*
 * Parses game settings from JSON with Gson and serves them through the GameSettings interface.
 * Auth values are delegated to a nested AuthParams and event id lists to a nested AiadEventIds,
 * each under its own JSON key. Every delegating getter first checks its nested object for null,
 * then returns null for auth values or a fresh empty list for event ids. Environment and
 * development mode are kept as raw strings and converted on each call. Only the web view timeout
 * gets a default, and only the standalone-auth flag can change after parsing.
 */
package app.config;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import config.DevelopmentMode;
import config.Environment;
import config.GameSettings;

public class GameConfig implements GameSettings {
    private static final Gson gson = new Gson();

    @SerializedName("authParams")
    private AuthParams authParams;

    /**
     * The JSON key is marketingEventIds, not the field name, so config files must use that key for
     * these lists to load.
     */
    @SerializedName("marketingEventIds")
    private AiadEventIds aiadEventIds;

    @SerializedName("environment")
    private String environment;

    @SerializedName("developmentMode")
    private String developmentMode;

    @SerializedName("appId")
    private String appId;

    @SerializedName("gameName")
    private String gameName;

    @SerializedName("consumerKey")
    private String consumerKey;

    @SerializedName("consumerSecret")
    private String consumerSecret;

    @SerializedName("sdkVersion")
    private String sdkVersion;

    /**
     * Primitive booleans become false when their key is missing, while the boxed Boolean fields
     * stay null.
     */
    @SerializedName("isSkipMaintenanceApi")
    private boolean isSkipMaintenanceApi;

    @SerializedName("isStandaloneAuthEnable")
    private boolean isStandaloneAuthEnable;

    @SerializedName("isProfileRegisterSkipEnable")
    private Boolean isProfileRegisterSkipEnable;

    @SerializedName("oauthSignaturePublicKey")
    private String oauthSignaturePublicKey;

    @SerializedName("webViewTimeoutMillis")
    private Long webViewTimeoutMillis;

    @SerializedName("mainActivityName")
    private String mainActivityName;

    @SerializedName("isSandboxEnabled")
    private boolean isSandboxEnabled;

    @SerializedName("cacheEnabled")
    private Boolean cacheEnabled;

    @SerializedName("debugEnabled")
    private Boolean debugEnabled;

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public List<Long> getLoginEventIds() {
        // A missing marketingEventIds object yields a new empty list on each call. If the object
        // exists but this key is absent, the inner getter returns null instead, so callers can
        // still see null.
        if (aiadEventIds == null) {
            return new ArrayList<>();
        }
        return aiadEventIds.getLoginEventIds();
    }

    @Override
    public List<Long> getSignupEventIds() {
        if (aiadEventIds == null) {
            return new ArrayList<>();
        }
       return aiadEventIds.getSignupEventIds();
    }

    @Override
    public String getRedirectUri() {
        // With no authParams block every auth getter returns null, including the Boolean and
        // Integer ones. Unboxing those results directly would throw NullPointerException.
        if (authParams == null) {
            return null;
        }
        return authParams.getRedirectUri();
    }

    @Override
    public String getClientSecret() {
        if (authParams == null) {
            return null;
        }
        return authParams.getClientSecret();
    }

    @Override
    public List<Long> getBootEventIds() {
        if (aiadEventIds == null) {
            return new ArrayList<>();
        }
        return aiadEventIds.getBootEventIds();
    }

    @Override
    public Boolean getIsIgnoreSSL() {
        if (authParams == null) {
            return null;
        }
        return authParams.getIsIgnoreSSL();
    }

    @Override
    public String getSecretKey() {
        if (authParams == null) {
            return null;
        }
        return authParams.getSecretKey();
    }

    @Override
    public List<Long> getSpendEventIds() {
        if (aiadEventIds == null) {
            return new ArrayList<>();
        }
        return aiadEventIds.getSpendEventIds();
    }

    @Override
    public Boolean getEnableExtendTokenAutomatically() {
        if (authParams == null) {
            return null;
        }
        return authParams.getEnableExtendTokenAutomatically();
    }

    @Override
    public String getClientId() {
        if (authParams == null) {
            return null;
        }
        return authParams.getClientId();
    }

    @Override
    public long getWebViewTimeoutMillis() {
        // Null, zero and negative values all fall back to 30000 ms; for example, -5 gives 30000
        // and 1500 gives 1500. The null check comes first so the boxed value is only unboxed once
        // it is known to be non-null.
        if (webViewTimeoutMillis == null || webViewTimeoutMillis <= 0) {
            return 30000L;
        }
        return webViewTimeoutMillis;
    }

    @Override
    public List<Long> getFirstBootEventIds() {
        if (aiadEventIds == null) {
            return new ArrayList<>();
        }
        return aiadEventIds.getFirstBootEventIds();
    }

    @Override
    public Integer getReadTimeoutMillis() {
        if (authParams == null) {
            return null;
        }
        return authParams.getReadTimeoutMillis();
    }

    @Override
    public Integer getConnectionTimeoutMillis() {
        if (authParams == null) {
            return null;
        }
        return authParams.getConnectionTimeoutMillis();
    }

    @Override
    public void setStandaloneAuthEnable(boolean b) {
        // This is the only setter. It overwrites the parsed flag in place, so later
        // isStandaloneAuthEnable calls see the new value.
        this.isStandaloneAuthEnable = b;
    }

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public String getConsumerSecret() {
        return consumerSecret;
    }

    @Override
    public boolean isStandaloneAuthEnable() {
        return isStandaloneAuthEnable;
    }

    @Override
    public String getGameName() {
        return gameName;
    }

    @Override
    public String getConsumerKey() {
        return consumerKey;
    }

    @Override
    public Environment getEnvironment() {
        // Converts the raw string on every call, including null when the key is absent. What comes
        // back for null or unknown text is decided by Environment.fromString.
        return Environment.fromString(environment);
    }

    @Override
    public String getOptionalKey() {
        // No JSON key backs this value, so it is always null.
        return null;
    }

    @Override
    public boolean isSkipMaintenanceApi() {
        return isSkipMaintenanceApi;
    }

    @Override
    public String getOauthSignaturePublicKey() {
        return oauthSignaturePublicKey;
    }

    @Override
    public DevelopmentMode getDevelopmentMode() {
        // Like getEnvironment, this converts on each call, and DevelopmentMode.fromString decides
        // the result for null or unknown text.
        return DevelopmentMode.fromString(developmentMode);
    }

    @Override
    public Boolean getIsProfileRegisterSkipEnable() {
        return this.isProfileRegisterSkipEnable;
    }

    @Override
    public String getMainActivityName() {
        return mainActivityName;
    }

    @Override
    public boolean isSandboxEnabled() {
        return isSandboxEnabled;
    }

    @Override
    public Boolean getCacheEnabled() {
        return cacheEnabled;
    }

    @Override
    public Boolean getDebugEnabled() {
        return debugEnabled;
    }
}
