package session;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

import api.client.ApiConfig;
import oauth.OAuthCredentials;
import oauth.OAuthRequest;
import webapi.HttpMethod;

/**
 * Asks the platform for a new session tag (the st parameter of signed requests) for the player
 * with the given unique id, at /session/id on the platform host of ApiConfig's base URL. Signed
 * with whatever credentials it is given.
 */
public class SessionIdRequest extends OAuthRequest<SessionIdResponse> {
    private final String uniqueId;

    public SessionIdRequest(OAuthCredentials credentials, String uniqueId) {
        super(SessionIdResponse.class, credentials);
        this.uniqueId = uniqueId;
    }

    @Override
    protected String buildUrl() {
        try {
            return URI.create(ApiConfig.getBaseUrl()).resolve("/session/id")
                    + "?unique_id=" + URLEncoder.encode(uniqueId == null ? "" : uniqueId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }
}
