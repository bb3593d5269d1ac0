package config;

/**
 * The server environment a game runs against; the same four as store.api.ApiConfig.Environment.
 */
public enum Environment {
    PRODUCTION,
    STAGING,
    STAGING2,
    DEVELOP;

    public boolean isStaging() {
        return this == STAGING || this == STAGING2;
    }

    /** Matches the name regardless of case. Null or an unknown text gives PRODUCTION. */
    public static Environment fromString(String value) {
        for (Environment environment : values()) {
            if (environment.name().equalsIgnoreCase(value)) {
                return environment;
            }
        }
        return PRODUCTION;
    }
}
