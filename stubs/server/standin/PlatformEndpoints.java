// Stand-in for the platform (platform.app-store.example): its OAuth 1.0a REST API under a base
// path (people, ignore list, activities, inspection, messages, payments, thumbnails), the
// session-id call and the gadgets makeRequest proxy. Every call must carry a valid OAuth 1.0a
// signature made with secrets this server issued; it is verified with signpost's own signer.
// A test sets the state: consumers, users and their tokens, friends, ignore lists, session tags.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import oauth.signpost.OAuth;
import oauth.signpost.basic.UrlStringRequestAdapter;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.signature.HmacSha1MessageSigner;

public final class PlatformEndpoints {
    /** What a verified call is made for: the token's user, else the requestor id, else null. */
    private static final class Caller {
        final String viewer;
        final boolean hasToken;

        Caller(String viewer, boolean hasToken) {
            this.viewer = viewer;
            this.hasToken = hasToken;
        }
    }

    private final String host;
    private final String restPath;
    private final Map<String, String> consumers = new ConcurrentHashMap<>();
    /** token to {secret, user id} */
    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> friends = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> ignored = new ConcurrentHashMap<>();
    /** session tag to user id */
    private final Map<String, String> sessionTags = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> texts = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> payments = new ConcurrentHashMap<>();
    /** Activities and messages posted, as sent. */
    public final List<JsonObject> activities = new ArrayList<>();
    public final List<JsonObject> messages = new ArrayList<>();

    private PlatformEndpoints(String host, String restPath) {
        this.host = host;
        this.restPath = restPath;
    }

    /** Serves the REST API under restPath, /session/id and /gadgets/makeRequest on host. */
    public static PlatformEndpoints install(String host, String restPath) throws Exception {
        PlatformEndpoints platform = new PlatformEndpoints(host, restPath);
        StandInServer.get().route(host, restPath + "/", platform::rest)
                .route(host, "/session/id", platform::session)
                .route(host, "/gadgets/makeRequest", platform::makeRequest);
        return platform;
    }

    /** A new consumer: {key, secret}. */
    public String[] issueConsumer() {
        String[] consumer = {"ck-" + UUID.randomUUID(), UUID.randomUUID().toString()};
        consumers.put(consumer[0], consumer[1]);
        return consumer;
    }

    /** A new access token for the user: {token, secret}. */
    public String[] issueToken(String userId) {
        String[] token = {"tk-" + UUID.randomUUID(), UUID.randomUUID().toString()};
        tokens.put(token[0], new String[] {token[1], userId});
        return token;
    }

    public void addUser(String id, String nickname) {
        JsonObject person = new JsonObject();
        person.addProperty("id", id);
        person.addProperty("nickname", nickname);
        person.addProperty("displayName", nickname);
        person.addProperty("thumbnailUrl", "https://" + host + "/img/" + id + ".png");
        users.put(id, person);
    }

    public void befriend(String a, String b) {
        friends.computeIfAbsent(a, k -> ConcurrentHashMap.newKeySet()).add(b);
        friends.computeIfAbsent(b, k -> ConcurrentHashMap.newKeySet()).add(a);
    }

    public void ignore(String userId, String ignoredId) {
        ignored.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet()).add(ignoredId);
    }

    /** A new valid session tag (st) for the user. */
    public String issueSessionTag(String userId) {
        String tag = "st-" + UUID.randomUUID();
        sessionTags.put(tag, userId);
        return tag;
    }

    /** Makes every session tag stale: the proxy answers 500 until a new one is issued. */
    public void expireSessionTags() {
        sessionTags.clear();
    }

    /** Verifies the OAuth 1.0a signature; null when it fails. */
    private Caller verify(StandInServer.Request request) throws Exception {
        String authorization = request.header("Authorization");
        if (authorization == null) {
            return null;
        }
        HttpParameters params = OAuth.oauthHeaderToParamsMap(authorization);
        params.putAll(OAuth.decodeForm(request.rawQuery), true);
        String consumerKey = params.getFirst(OAuth.OAUTH_CONSUMER_KEY, true);
        String consumerSecret = consumerKey == null ? null : consumers.get(consumerKey);
        String token = params.getFirst(OAuth.OAUTH_TOKEN, true);
        String[] tokenData = token == null ? null : tokens.get(token);
        if (consumerSecret == null || (token != null && tokenData == null)) {
            return null;
        }
        HmacSha1MessageSigner signer = new HmacSha1MessageSigner();
        signer.setConsumerSecret(consumerSecret);
        signer.setTokenSecret(tokenData == null ? null : tokenData[0]);
        String expected = signer.sign(new UrlStringRequestAdapter("https://" + request.host + request.path) {
            @Override
            public String getMethod() {
                return request.method;
            }
        }, params);
        if (!expected.equals(OAuth.percentDecode(params.getFirst(OAuth.OAUTH_SIGNATURE)))) {
            return null;
        }
        String requestor = request.query.get("xoauth_requestor_id");
        if (tokenData != null && requestor != null && !requestor.equals(tokenData[1])) {
            return null;
        }
        return new Caller(tokenData != null ? tokenData[1] : requestor, tokenData != null);
    }

    private StandInServer.Reply session(StandInServer.Request request) throws Exception {
        if (verify(request) == null) {
            return StoreApiEndpoints.error(401, "bad signature");
        }
        String uniqueId = request.query.get("unique_id");
        if (uniqueId == null || !users.containsKey(uniqueId)) {
            return StoreApiEndpoints.error(404, "no such user");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("sessionId", issueSessionTag(uniqueId));
        return entry(entry);
    }

    /** Forwards to url and wraps its reply as {url:{rc, body, headers}}. */
    private StandInServer.Reply makeRequest(StandInServer.Request request) throws Exception {
        Caller caller = verify(request);
        if (caller == null || !caller.hasToken) {
            return StoreApiEndpoints.error(401, "bad signature");
        }
        if (!sessionTags.containsKey(request.query.getOrDefault("st", ""))) {
            return StoreApiEndpoints.error(500, "stale session");
        }
        String url = request.query.get("url");
        HttpURLConnection target = (HttpURLConnection) new URL(url).openConnection();
        String method = request.query.get("httpMethod");
        target.setRequestMethod(method);
        target.setRequestProperty("opensocial_viewer_id", caller.viewer);
        if (method.equals("POST")) {
            target.setDoOutput(true);
            target.setRequestProperty("Content-Type", request.query.get("headers"));
            try (OutputStream out = target.getOutputStream()) {
                out.write(request.query.get("postData").getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = target.getResponseCode();
        String text;
        try (InputStream in = status < 400 ? target.getInputStream() : target.getErrorStream()) {
            text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonObject headers = new JsonObject();
        headers.addProperty("Content-Type", target.getContentType());
        JsonObject wrapped = new JsonObject();
        wrapped.addProperty("rc", status);
        wrapped.addProperty("body", text);
        wrapped.add("headers", headers);
        JsonObject reply = new JsonObject();
        reply.add(url, wrapped);
        return StandInServer.Reply.json(200, "throw 1; < don't be evil' >" + reply);
    }

    private StandInServer.Reply rest(StandInServer.Request request) throws Exception {
        Caller caller = verify(request);
        if (caller == null) {
            return StoreApiEndpoints.error(401, "bad signature");
        }
        List<String> path = Arrays.asList(request.path.substring(restPath.length() + 1).split("/", -1));
        String kind = path.get(0);
        boolean write = !request.method.equals("GET");
        if (write && !caller.hasToken) {
            return StoreApiEndpoints.error(401, "token required");
        }
        JsonObject body = write ? JsonParser.parseString(request.bodyText()).getAsJsonObject() : null;
        if (kind.equals("people") && path.size() == 3) {
            List<JsonElement> found = new ArrayList<>();
            for (String id : select(path.get(1), path.get(2), caller)) {
                found.add(fields(users.get(id), request.query.get("fields")));
            }
            return list(found, path.get(2).equals("@self"), request);
        }
        if (kind.equals("ignorelist") && (path.size() == 3 || path.size() == 4)) {
            String guid = me(path.get(1), caller);
            List<JsonElement> found = new ArrayList<>();
            for (String id : ignored.getOrDefault(guid, Set.of())) {
                if (path.size() == 3 || id.equals(path.get(3))) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("id", guid);
                    entry.addProperty("ignorelistId", id);
                    found.add(entry);
                }
            }
            return path.size() == 4 && found.isEmpty() ? StoreApiEndpoints.error(404, "not ignored")
                    : list(found, path.size() == 4, request);
        }
        if (kind.equals("activities") && path.size() == 4 && request.method.equals("POST")) {
            body.addProperty("userId", me(path.get(1), caller));
            body.addProperty("appId", path.get(3));
            synchronized (activities) {
                activities.add(body);
                return new StandInServer.Reply(200, "text/plain", Integer.toString(activities.size()));
            }
        }
        if (kind.equals("inspection") && request.method.equals("POST") && path.size() == 2) {
            JsonObject text = new JsonObject();
            text.addProperty("textId", UUID.randomUUID().toString());
            text.addProperty("appId", path.get(1));
            text.addProperty("authorId", caller.viewer);
            text.addProperty("status", "0");
            text.add("data", body.get("data"));
            texts.put(text.get("textId").getAsString(), text);
            return entry(text);
        }
        if (kind.equals("inspection") && path.size() == 3 && texts.containsKey(path.get(2))) {
            JsonObject text = texts.get(path.get(2));
            if (request.method.equals("PUT")) {
                text.add("data", body.get("data"));
            }
            return entry(text);
        }
        if (kind.equals("messages") && path.size() == 3 && request.method.equals("POST")) {
            body.addProperty("sender", me(path.get(1), caller));
            body.addProperty("collectionId", path.get(2));
            synchronized (messages) {
                messages.add(body);
            }
            return StandInServer.Reply.json(201, "{}");
        }
        if (kind.equals("payment") && path.size() == 4 && request.method.equals("POST")) {
            String id = UUID.randomUUID().toString();
            body.addProperty("paymentId", id);
            body.addProperty("appId", path.get(3));
            body.addProperty("userId", me(path.get(1), caller));
            // A new order, not paid: nothing here executes a payment (no executedTime).
            body.addProperty("status", 1);
            body.addProperty("transactionUrl", "https://" + host + "/payment/confirm?paymentId=" + id);
            payments.put(id, body);
            return entry(body);
        }
        if (kind.equals("payment") && path.size() == 5 && payments.containsKey(path.get(4))) {
            return entry(payments.get(path.get(4)));
        }
        if (kind.equals("thumbnail") && path.size() == 3) {
            JsonArray found = new JsonArray();
            for (String id : path.get(2).split(",")) {
                if (users.containsKey(id)) {
                    JsonObject thumbnail = new JsonObject();
                    thumbnail.addProperty("id", id);
                    thumbnail.addProperty("size", request.query.getOrDefault("size", "m"));
                    thumbnail.add("url", users.get(id).get("thumbnailUrl"));
                    found.add(thumbnail);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("entry", found);
            return StandInServer.Reply.json(200, reply.toString());
        }
        return StoreApiEndpoints.error(404, "no such resource");
    }

    private String me(String guid, Caller caller) {
        return guid.equals("@me") ? caller.viewer : guid;
    }

    private List<String> select(String guid, String selector, Caller caller) {
        String id = me(guid, caller);
        List<String> ids = new ArrayList<>();
        if (selector.equals("@self") && users.containsKey(id)) {
            ids.add(id);
        } else if (selector.equals("@friends")) {
            ids.addAll(friends.getOrDefault(id, Set.of()));
        } else if (selector.equals("@all")) {
            ids.addAll(users.keySet());
        }
        ids.sort(null);
        return ids;
    }

    private static JsonObject fields(JsonObject person, String fields) {
        if (fields == null) {
            return person;
        }
        JsonObject chosen = new JsonObject();
        chosen.add("id", person.get("id"));
        for (String field : fields.split(",")) {
            if (person.has(field)) {
                chosen.add(field, person.get(field));
            }
        }
        return chosen;
    }

    /** One entry as an object, or a page of entries (startIndex from 1, count) as an array. */
    private static StandInServer.Reply list(List<JsonElement> found, boolean single, StandInServer.Request request) {
        if (single) {
            return found.isEmpty() ? StoreApiEndpoints.error(404, "not found") : entry(found.get(0));
        }
        int start = Math.max(1, Integer.parseInt(request.query.getOrDefault("startIndex", "1")));
        int count = Integer.parseInt(request.query.getOrDefault("count", Integer.toString(found.size())));
        JsonArray page = new JsonArray();
        for (int i = start - 1; i < found.size() && page.size() < count; i++) {
            page.add(found.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.add("entry", page);
        reply.addProperty("startIndex", start);
        reply.addProperty("itemsPerPage", page.size());
        reply.addProperty("totalResults", found.size());
        return StandInServer.Reply.json(200, reply.toString());
    }

    private static StandInServer.Reply entry(JsonElement entry) {
        JsonObject reply = new JsonObject();
        reply.add("entry", entry);
        return StandInServer.Reply.json(200, reply.toString());
    }
}
