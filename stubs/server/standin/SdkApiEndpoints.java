// Stand-in for the store API's SDK calls on a store API host: the game's config (with the
// platform's endpoint and the age config), the user check and the profile register. A test
// registers games (app id, consumer key, age category) and players (unique and secure id, platform
// user id, with or without a profile); the player's session comes in the cookies login_session_id
// and login_secure_id. The user check issues the platform's session tag and token through
// PlatformEndpoints.
package standin;

import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * handle() answers 503 while unavailable and accepts /sdk/profile on the cookie session alone,
 * before any game check. Config and user check also need the app-id and consumer-key headers of a
 * registered game. Each passing user check issues a fresh platform token and session tag.
 */
public final class SdkApiEndpoints implements StandInServer.Endpoint {
    private static final class Player {
        final String secureId;
        final String userId;
        volatile boolean hasProfile;

        Player(String secureId, String userId, boolean hasProfile) {
            this.secureId = secureId;
            this.userId = userId;
            this.hasProfile = hasProfile;
        }
    }

    private final String host;
    private final PlatformEndpoints platform;
    private final String platformHost;
    private final String restPath;
    /** app id to {consumer key, age category} */
    private final Map<String, String[]> games = new ConcurrentHashMap<>();
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private volatile boolean unavailable;

    private SdkApiEndpoints(String host, PlatformEndpoints platform, String platformHost, String restPath) {
        this.host = host;
        this.platform = platform;
        this.platformHost = platformHost;
        this.restPath = restPath;
    }

    /** Serves /sdk/ on the store API host; the config names the platform at platformHost + restPath. */
    public static SdkApiEndpoints install(String host, PlatformEndpoints platform, String platformHost,
            String restPath) throws Exception {
        SdkApiEndpoints endpoints = new SdkApiEndpoints(host, platform, platformHost, restPath);
        StandInServer.get().route(host, "/sdk/", endpoints);
        return endpoints;
    }

    /** category: ADULT or GENERAL. */
    public void addGame(String appId, String consumerKey, String category) {
        games.put(appId, new String[] {consumerKey, category});
    }

    public void addPlayer(String uniqueId, String secureId, String userId, boolean hasProfile) {
        players.put(uniqueId, new Player(secureId, userId, hasProfile));
    }

    public boolean hasProfile(String uniqueId) {
        return players.get(uniqueId).hasProfile;
    }

    /** While set, every call answers HTTP 503 with a plain text page. */
    public void setUnavailable(boolean unavailable) {
        this.unavailable = unavailable;
    }

    @Override
    public StandInServer.Reply handle(StandInServer.Request request) {
        if (unavailable) {
            return new StandInServer.Reply(503, "text/plain", "Service Unavailable");
        }
        Player player = session(request);
        if (request.path.equals("/sdk/profile") && request.method.equals("POST")) {
            if (player == null) {
                return StandInServer.Reply.json(401, "{\"error\":{\"code\":401,\"message\":\"no session\"}}");
            }
            player.hasProfile = true;
            return StandInServer.Reply.json(200, "{}");
        }
        String[] game = games.get(String.valueOf(request.header("app-id")));
        if (game == null || !game[0].equals(request.header("consumer-key"))) {
            return result(401, "ERROR", 1001, "unknown game", null);
        }
        if (request.path.equals("/sdk/config") && request.method.equals("GET")) {
            JsonObject endpoint = new JsonObject();
            endpoint.addProperty("scheme", "https");
            endpoint.addProperty("host", platformHost);
            endpoint.addProperty("path", restPath);
            JsonObject data = new JsonObject();
            data.add("endpoint", endpoint);
            data.add("ageConfig", ageConfig(game[1]));
            JsonObject profilePage = new JsonObject();
            profilePage.add("url", strings("value", "https://" + host + "/profile/register"));
            profilePage.add("title", strings("value", "Profile"));
            data.add("profilePage", profilePage);
            return result(200, "OK", 0, null, data);
        }
        if (request.path.equals("/sdk/user/check") && request.method.equals("GET")) {
            if (player == null || player != players.get(request.query.getOrDefault("unique_id", ""))) {
                return result(200, "ERROR", 1002, "no session", null);
            }
            if (!player.hasProfile) {
                return result(200, "ERROR", 2000, "no profile", null);
            }
            String[] token = platform.issueToken(player.userId);
            return result(200, "OK", 0, null, strings("userId", player.userId,
                    "sessionTag", platform.issueSessionTag(player.userId), "token", token[0], "tokenSecret", token[1]));
        }
        return result(404, "ERROR", 404, "no such call", null);
    }

    /** The player whose unique and secure id the cookies carry, or null. */
    private Player session(StandInServer.Request request) {
        String uniqueId = null;
        String secureId = null;
        for (String cookie : String.valueOf(request.header("Cookie")).split(";\\s*")) {
            if (cookie.startsWith("login_session_id=")) {
                uniqueId = cookie.substring(17);
            } else if (cookie.startsWith("login_secure_id=")) {
                secureId = cookie.substring(16);
            }
        }
        Player player = uniqueId == null ? null : players.get(uniqueId);
        return player != null && player.secureId.equals(secureId) ? player : null;
    }

    private JsonObject ageConfig(String category) {
        String base = "https://" + host + "/" + category.toLowerCase(Locale.ROOT);
        JsonObject config = strings("category", category);
        config.add("titles", strings("pointCharge", "Points", "settings", "Settings", "inquiry", "Inquiry"));
        config.add("urls", strings("pointCharge", base + "/point", "settings", base + "/settings",
                "inquiry", base + "/inquiry"));
        config.add("links", strings("community", base + "/community", "terms", base + "/terms"));
        return config;
    }

    private static JsonObject strings(String... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    private static StandInServer.Reply result(int status, String result, int errorCode, String message,
            JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", result);
        reply.addProperty("message", message);
        reply.addProperty("errorCode", errorCode);
        reply.add("data", data);
        return StandInServer.Reply.json(status, reply.toString());
    }
}
