// Stand-in for the sign-in gateway (gateway.example) the auth library calls: the token endpoint,
// session ids and token revocation, answering {"header": {"resultCode", "resultMessage"}, "body"}.
// A test registers its client and signs a user in (authorize) by its own calls; the endpoints check
// the client's Basic credentials and the codes and tokens they issued. Failures come with HTTP 200,
// header.resultCode 1 and the error's code and reason in the body.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps every client, one-time code and token in in-memory maps, so its state lasts only as long
 * as this object. token() checks the caller's Basic credentials, then takes a grant from one of
 * three places: an authorization code, which is removed on use; a refresh token, also removed on
 * use; or a live access token. From that grant it issues a new access and refresh token pair that
 * share one Grant and signs the id token with the client secret. issueSessionId and isActive read
 * those grants back.
 */
public final class GatewayEndpoints {
    public static final String HOST = "gateway.example";

    /** A user's grant to a client; an access token's ends at expires (epoch seconds). */
    private static final class Grant {
        final String clientId;
        final String userId;
        final long expires;
        volatile boolean revoked;

        Grant(String clientId, String userId, long expires) {
            this.clientId = clientId;
            this.userId = userId;
            this.expires = expires;
        }
    }

    private final Map<String, String> clients = new ConcurrentHashMap<>();
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private final Map<String, Grant> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Grant> refreshTokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Lifetime in seconds of the access tokens issued from now on. */
    public volatile int tokenLifetime = 3600;

    public GatewayEndpoints install() throws Exception {
        StandInServer.get()
                .route(HOST, "/connect/v1/token", this::token)
                .route(HOST, "/connect/v1/issueSessionId", this::issueSessionId)
                .route(HOST, "/authorization/v1/token/revoke", this::revoke);
        return this;
    }

    public void registerClient(String clientId, String clientSecret) {
        clients.put(clientId, clientSecret);
    }

    /** The user signs in on the sign-in page: returns the code its redirect brings. */
    public String authorize(String clientId, String userId, String redirectUri) {
        String code = randomId();
        codes.put(code, new String[] {clientId, userId, redirectUri});
        return code;
    }

    /** Whether the access token was issued here and is neither revoked nor expired. */
    public boolean isActive(String accessToken) {
        Grant grant = accessTokens.get(accessToken);
        return grant != null && !grant.revoked && grant.expires > now();
    }

    private StandInServer.Reply token(StandInServer.Request request) throws Exception {
        String authorization = request.header("Authorization");
        String[] client = authorization == null || !authorization.startsWith("Basic ") ? null
                : new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        if (client == null || client.length < 2 || !client[1].equals(clients.get(client[0]))) {
            return failure(210001, "Client authentication failed.");
        }
        JsonObject body = JsonParser.parseString(request.bodyText()).getAsJsonObject();
        String grantType = text(body, "grant_type");
        Grant from;
        if ("authorization_code".equals(grantType)) {
            String[] code = codes.remove(text(body, "code"));
            from = code == null || !code[2].equals(text(body, "redirect_uri")) ? null : new Grant(code[0], code[1], 0);
        } else if ("refresh_token".equals(grantType)) {
            from = refreshTokens.remove(text(body, "refresh_token"));
        } else if ("exchange_token".equals(grantType)) {
            String accessToken = text(body, "access_token");
            from = isActive(accessToken) ? accessTokens.get(accessToken) : null;
        } else {
            return failure(210003, "Unsupported grant type: " + grantType);
        }
        if (from == null || !from.clientId.equals(client[0])) {
            return failure(210002, "The grant is invalid, used or issued to another client.");
        }
        long expires = now() + tokenLifetime;
        Grant grant = new Grant(from.clientId, from.userId, expires);
        String accessToken = randomId();
        String refreshToken = randomId();
        accessTokens.put(accessToken, grant);
        refreshTokens.put(refreshToken, grant);
        JsonObject claims = new JsonObject();
        claims.addProperty("iss", "https://" + HOST);
        claims.addProperty("sub", grant.userId);
        claims.addProperty("aud", grant.clientId);
        claims.addProperty("iat", now());
        claims.addProperty("exp", expires);
        JsonObject result = new JsonObject();
        result.addProperty("access_token", accessToken);
        result.addProperty("refresh_token", refreshToken);
        result.addProperty("id_token", idToken(claims, client[1]));
        result.addProperty("expires_in", tokenLifetime);
        result.addProperty("scope", "openid");
        result.addProperty("token_type", "Bearer");
        return success(result);
    }

    public StandInServer.Reply issueSessionId(StandInServer.Request request) {
        String authorization = request.header("Authorization");
        Grant grant = authorization == null || !authorization.startsWith("Bearer ") ? null
                : accessTokens.get(authorization.substring(7));
        if (grant == null || grant.revoked) {
            return failure(210011, "The access token is invalid or revoked.");
        }
        if (grant.expires <= now()) {
            return failure(210013, "The access token has expired and must be refreshed.");
        }
        String userId = text(JsonParser.parseString(request.bodyText()).getAsJsonObject(), "user_id");
        if (!grant.userId.equals(userId)) {
            return failure(210011, "The access token was not issued to " + userId + ".");
        }
        JsonObject result = new JsonObject();
        result.addProperty("unique_id", UUID.randomUUID().toString());
        result.addProperty("secure_id", randomId());
        return success(result);
    }

    private StandInServer.Reply revoke(StandInServer.Request request) {
        Grant grant = accessTokens.get(StandInServer.parseForm(request.bodyText()).getOrDefault("token", ""));
        if (grant != null) {
            grant.revoked = true;
        }
        return StandInServer.Reply.json(200, header(0, "OK").toString());
    }

    /** An HS512 JWT over the claims, signed with the client secret. */
    private static String idToken(JsonObject claims, String secret) throws Exception {
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String signingInput = base64.encodeToString("{\"alg\":\"HS512\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA512");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
        return signingInput + "." + base64.encodeToString(mac.doFinal(signingInput.getBytes(StandardCharsets.UTF_8)));
    }

    private static JsonObject header(int resultCode, String resultMessage) {
        JsonObject header = new JsonObject();
        header.addProperty("resultCode", resultCode);
        header.addProperty("resultMessage", resultMessage);
        JsonObject reply = new JsonObject();
        reply.add("header", header);
        return reply;
    }

    private static StandInServer.Reply success(JsonObject body) {
        JsonObject reply = header(0, "OK");
        reply.add("body", body);
        return StandInServer.Reply.json(200, reply.toString());
    }

    private static StandInServer.Reply failure(int code, String reason) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("reason", reason);
        JsonObject reply = header(1, "NG");
        reply.add("body", body);
        return StandInServer.Reply.json(200, reply.toString());
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private String randomId() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
