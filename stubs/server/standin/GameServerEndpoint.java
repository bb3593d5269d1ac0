// Stand-in for a game's own server, the target that the gadgets makeRequest proxy calls on the
// player's behalf: it answers with the method, the viewer the proxy named and the form fields
// it was sent.
package standin;

import com.google.gson.JsonObject;

import java.util.Map;

public final class GameServerEndpoint implements StandInServer.Endpoint {
    @Override
    public StandInServer.Reply handle(StandInServer.Request request) {
        JsonObject reply = new JsonObject();
        reply.addProperty("method", request.method);
        reply.addProperty("viewer", request.header("opensocial_viewer_id"));
        JsonObject form = new JsonObject();
        for (Map.Entry<String, String> field : StandInServer.parseForm(request.bodyText()).entrySet()) {
            form.addProperty(field.getKey(), field.getValue());
        }
        reply.add("form", form);
        return StandInServer.Reply.json(200, reply.toString());
    }
}
