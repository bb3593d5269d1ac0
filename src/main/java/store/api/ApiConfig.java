/*
 * Keeps one process-wide backend environment, which starts as production. All four request classes
 * here read it through getBaseUrl when they build their URLs.
 */
package store.api;

public class ApiConfig {
    public enum Environment {
        PRODUCTION(
            "https://api.app-store.example"
        ),
        STAGING(
            "https://api.stg.app-store.example"
        ),
        STAGING2(
            "https://api-2.stg.app-store.example"
        ),
        DEVELOP(
            "https://api.dev.app-store.example"
        );

        private final String baseUrl;

        Environment(String baseUrl) {
            this.baseUrl = baseUrl;
        }
    }

    /**
     * Both accessors are synchronized on the class, so a setEnvironment call from one thread is
     * seen by later getBaseUrl calls on other threads. A null passed to setEnvironment is stored
     * as is, and the next getBaseUrl then throws NullPointerException.
     */
    private static Environment environment = Environment.PRODUCTION;

    public static synchronized String getBaseUrl() {
        return environment.baseUrl;
    }

    public static synchronized void setEnvironment(Environment newEnv) {
        environment = newEnv;
    }
}
