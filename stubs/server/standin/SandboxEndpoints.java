// Stand-in for the sandbox login server (sandbox.app-store.example): POST /login with the JSON
// {"user_id", "password"} is checked against the sandbox users a test registers, and answers
// {"success": true, "user": {"unique_id", "secure_id"}} for a match, else HTTP 401 and
// {"success": false}.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SandboxEndpoints implements StandInServer.Endpoint {
    public static final String HOST = "sandbox.app-store.example";

    /** A sandbox user: password, unique id and secure id. */
    private final Map<String, String[]> users = new ConcurrentHashMap<>();

    public SandboxEndpoints install() throws Exception {
        StandInServer.get().route(HOST, "/login", this);
        return this;
    }

    /** Registers a user; returns its unique and secure id. */
    public String[] addUser(String userId, String password) {
        String[] user = {password, UUID.randomUUID().toString(), UUID.randomUUID().toString()};
        users.put(userId, user);
        return new String[] {user[1], user[2]};
    }

    @Override
    public StandInServer.Reply handle(StandInServer.Request request) {
        if (!request.method.equals("POST")) {
            return StandInServer.Reply.json(405, "{\"success\":false}");
        }
        JsonObject form = JsonParser.parseString(request.bodyText()).getAsJsonObject();
        String[] user = users.get(form.get("user_id").getAsString());
        if (user == null || !user[0].equals(form.get("password").getAsString())) {
            return StandInServer.Reply.json(401, "{\"success\":false}");
        }
        JsonObject found = new JsonObject();
        found.addProperty("unique_id", user[1]);
        found.addProperty("secure_id", user[2]);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.add("user", found);
        return StandInServer.Reply.json(200, reply.toString());
    }
}
