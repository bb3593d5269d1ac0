package config;

/** Where the platform's servers are, as the server config names them. */
public final class ServerConfig {
    private ServerConfig() {
    }

    /** One server: scheme ("https"), host and path prefix ("/rest"). */
    public static class Endpoint {
        private final String scheme;
        private final String host;
        private final String path;

        public Endpoint(String scheme, String host, String path) {
            this.scheme = scheme;
            this.host = host;
            this.path = path;
        }

        public String getScheme() {
            return scheme;
        }

        public String getHost() {
            return host;
        }

        public String getPath() {
            return path;
        }
    }
}
