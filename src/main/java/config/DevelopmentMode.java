package config;

public enum DevelopmentMode {
    PRODUCTION,
    SANDBOX;

    /**
     * Matches the name regardless of case. Null or an unknown text gives PRODUCTION, so callers can
     * always take name() of the result.
     */
    public static DevelopmentMode fromString(String value) {
        for (DevelopmentMode mode : values()) {
            if (mode.name().equalsIgnoreCase(value)) {
                return mode;
            }
        }
        return PRODUCTION;
    }
}
