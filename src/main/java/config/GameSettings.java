package config;

import java.util.List;

import app.event.EventIdSource;

/**
 * The settings a game hands to the SDK. app.config.GameConfig reads them from JSON.
 */
public interface GameSettings extends EventIdSource {
    String getAppId();

    String getGameName();

    String getConsumerKey();

    String getConsumerSecret();

    String getClientId();

    String getClientSecret();

    String getRedirectUri();

    String getSecretKey();

    Boolean getIsIgnoreSSL();

    Boolean getEnableExtendTokenAutomatically();

    Integer getReadTimeoutMillis();

    Integer getConnectionTimeoutMillis();

    long getWebViewTimeoutMillis();

    String getSdkVersion();

    String getOauthSignaturePublicKey();

    void setStandaloneAuthEnable(boolean b);

    boolean isStandaloneAuthEnable();

    String getOptionalKey();

    boolean isSkipMaintenanceApi();

    Environment getEnvironment();

    DevelopmentMode getDevelopmentMode();

    Boolean getIsProfileRegisterSkipEnable();

    /** Fully qualified class name of the game's own activity, started once the launch is done. */
    String getMainActivityName();

    boolean isSandboxEnabled();

    /** Null is read as true. */
    Boolean getCacheEnabled();

    /** Null is read as false. */
    Boolean getDebugEnabled();
}
