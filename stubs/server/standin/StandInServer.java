// Stand-in for the servers the SDK talks to (store API, platform REST and gadgets proxy, sign-in
// gateway, sandbox login): one plain HTTPS server on port 443 of 127.0.0.1 (or the
// loopback address that -Dstandin.address names). The build points every host
// the SDK calls at this machine (-Djdk.net.hosts.file) and trusts this server's certificate
// (-Djavax.net.ssl.trustStore). It answers from what it is sent; tests set its state by their own
// calls. Each area adds its endpoints with route().
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    /** One endpoint: answers a request; a null reply drops the connection unanswered (a server out of reach). */
    public interface Endpoint {
        Reply handle(Request request) throws Exception;
    }

    /** What a client sent. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String rawQuery;
        public final Map<String, String> query;
        public final com.sun.net.httpserver.Headers headers;
        public final byte[] body;

        Request(HttpExchange exchange) throws java.io.IOException {
            method = exchange.getRequestMethod();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
            path = exchange.getRequestURI().getRawPath();
            rawQuery = exchange.getRequestURI().getRawQuery();
            query = parseForm(rawQuery);
            headers = exchange.getRequestHeaders();
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
        }

        public String header(String name) {
            return headers.getFirst(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** What the server answers. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final String body;

        public Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(int status, String body) {
            return new Reply(status, "application/json; charset=utf-8", body);
        }
    }

    private static final String SERVER_KEY = "standin.server";
    private static StandInServer instance;

    /** "host path" to endpoint; a path ending in '/' matches every path below it. */
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();

    private StandInServer() {
    }

    /**
     * The server of this JVM, started on first use. Robolectric loads this class again for each of
     * its sandboxes, so the running HttpServer is kept in the system properties and handed to the
     * newest copy of this class.
     */
    public static synchronized StandInServer get() throws Exception {
        if (instance == null) {
            instance = new StandInServer();
            HttpServer server = (HttpServer) System.getProperties().get(SERVER_KEY);
            if (server == null) {
                server = start();
                System.getProperties().put(SERVER_KEY, server);
            } else {
                server.removeContext("/");
            }
            server.createContext("/", instance::dispatch);
        }
        return instance;
    }

    private static HttpServer start() throws Exception {
        char[] password = System.getProperty("standin.keystore.password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.address"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return server;
    }

    /** Serves path (or, when it ends in '/', every path below it) on host. */
    public StandInServer route(String host, String path, Endpoint endpoint) {
        routes.put(host + " " + path, endpoint);
        return this;
    }

    private void dispatch(HttpExchange exchange) throws java.io.IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            Endpoint endpoint = find(request.host, request.path);
            reply = endpoint == null
                    ? Reply.json(404, "{\"error\":\"no such endpoint\"}")
                    : endpoint.handle(request);
        } catch (Exception e) {
            reply = Reply.json(500, "{\"error\":\"" + e + "\"}");
        }
        if (reply == null) {
            exchange.close();
            return;
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    private Endpoint find(String host, String path) {
        Endpoint exact = routes.get(host + " " + path);
        if (exact != null) {
            return exact;
        }
        for (int slash = path.lastIndexOf('/'); slash >= 0; slash = path.lastIndexOf('/', slash - 1)) {
            Endpoint below = routes.get(host + " " + path.substring(0, slash + 1));
            if (below != null) {
                return below;
            }
        }
        return null;
    }

    /** Decodes a query string or a form body into its first value for each name. */
    public static Map<String, String> parseForm(String form) {
        Map<String, String> values = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return values;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            values.putIfAbsent(name, value);
        }
        return values;
    }
}
