// Stand-in for the store API (api.app-store.example and its staging hosts): maintenance notice,
// banners, update info and the usage log. A test sets the state (signing keys, maintenance,
// banners, releases); POST bodies must carry the HMAC-SHA256 of a signing key the test added.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class StoreApiEndpoints implements StandInServer.Endpoint {
    /** Every request received, in order. */
    public final List<StandInServer.Request> received = Collections.synchronizedList(new ArrayList<>());
    /** The usage logs accepted. */
    public final List<JsonObject> usageLogs = Collections.synchronizedList(new ArrayList<>());

    private final Map<String, byte[]> keys = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> banners = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> releases = new ConcurrentHashMap<>();
    private volatile JsonObject maintenance;

    /** Serves the store API on host. */
    public static StoreApiEndpoints install(String host) throws Exception {
        StoreApiEndpoints endpoints = new StoreApiEndpoints();
        StandInServer.get().route(host, "/", endpoints);
        return endpoints;
    }

    public void addSigningKey(String authId, String key) {
        keys.put(authId, key.getBytes(StandardCharsets.UTF_8));
    }

    /** Starts a maintenance (null title ends it). */
    public void setMaintenance(String title, String description) {
        if (title == null) {
            maintenance = null;
            return;
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("title", title);
        notice.addProperty("description", description);
        maintenance = notice;
    }

    public void addBanner(String appId, boolean adultOnly, String imageUrl, String url) {
        JsonObject banner = new JsonObject();
        banner.addProperty("image_url", imageUrl);
        banner.addProperty("url", url);
        banner.addProperty("adult", adultOnly);
        banners.computeIfAbsent(appId, id -> new JsonArray()).add(banner);
    }

    public void release(String appId, int versionCode, String versionName, String downloadUrl) {
        JsonObject body = new JsonObject();
        body.addProperty("app_id", appId);
        body.addProperty("app_version_code", Integer.toString(versionCode));
        body.addProperty("app_version_name", versionName);
        body.addProperty("download_url", downloadUrl);
        releases.put(appId, body);
    }

    /** Adds the title and file size of an app's release (the update screen shows them). */
    public void describe(String appId, String title, String fileSize) {
        releases.get(appId).addProperty("app_title", title);
        releases.get(appId).addProperty("file_size", fileSize);
    }

    @Override
    public StandInServer.Reply handle(StandInServer.Request request) throws Exception {
        received.add(request);
        String path = request.path;
        if (request.method.equals("GET") && path.equals("/maintenance")) {
            if (!"sdk".equals(request.query.get("group"))) {
                return error(400, "unknown group");
            }
            JsonObject reply = new JsonObject();
            if (maintenance != null) {
                reply.add("maintenance", maintenance);
            }
            return StandInServer.Reply.json(200, reply.toString());
        }
        if (request.method.equals("GET") && path.equals("/banner/sdk/free")) {
            String appId = request.query.get("app_id");
            String adult = request.query.get("is_adult");
            if (appId == null || !("0".equals(adult) || "1".equals(adult))) {
                return error(400, "app_id and is_adult are required");
            }
            JsonArray shown = new JsonArray();
            for (Object each : banners.getOrDefault(appId, new JsonArray())) {
                JsonObject banner = ((JsonObject) each).deepCopy();
                if (banner.remove("adult").getAsBoolean() && adult.equals("0")) {
                    continue;
                }
                banner.addProperty("order", shown.size() + 1);
                banner.addProperty("log_id", appId + "-" + (shown.size() + 1));
                shown.add(banner);
            }
            JsonObject reply = new JsonObject();
            reply.add("banners", shown);
            return StandInServer.Reply.json(200, reply.toString());
        }
        if (request.method.equals("GET") && path.matches("/freeapp/[^/]+/update-info")) {
            JsonObject release = releases.get(path.split("/")[2]);
            if (release == null) {
                return error(404, "no such app");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "ok");
            reply.add("body", release);
            return StandInServer.Reply.json(200, reply.toString());
        }
        if (request.method.equals("POST") && path.equals("/log/sdk/usage")) {
            if (!signedByKnownKey(request)) {
                return error(401, "bad signature");
            }
            usageLogs.add(JsonParser.parseString(request.bodyText()).getAsJsonObject());
            return StandInServer.Reply.json(200, "{\"status\":\"ok\"}");
        }
        return error(404, "no such endpoint");
    }

    private boolean signedByKnownKey(StandInServer.Request request) throws Exception {
        byte[] key = request.header("STORE-API-AUTH-ID") == null ? null : keys.get(request.header("STORE-API-AUTH-ID"));
        if (key == null || request.header("STORE-API-AUTH-KEY") == null) {
            return false;
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(request.body)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(request.header("STORE-API-AUTH-KEY"));
    }

    static StandInServer.Reply error(int status, String reason) {
        JsonObject errors = new JsonObject();
        errors.addProperty("code", Integer.toString(status));
        errors.addProperty("reason", reason);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "error");
        reply.add("errors", errors);
        return StandInServer.Reply.json(status, reply.toString());
    }
}
