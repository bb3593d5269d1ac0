package requests;

import java.util.Map;

import network.Api;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import store.api.ApiConfig;
import webapi.HttpMethod;

/**
 * Asks the store API whether the logged-in player may play, and for the platform's session tag
 * and token; the client's cookies carry the player's session.
 */
public class UserCheckRequest extends Api.BaseApiRequest<UserCheckResponse> {
    private final OkHttpClient client;
    private final String uniqueId;
    private final Map<String, String> credentials;

    public UserCheckRequest(OkHttpClient client, String uniqueId, Map<String, String> credentials) {
        super(UserCheckResponse.class);
        this.client = client;
        this.uniqueId = uniqueId;
        this.credentials = credentials;
    }

    @Override
    protected OkHttpClient getClient() {
        return client;
    }

    @Override
    protected Map<String, String> buildHeaders() {
        return credentials;
    }

    @Override
    protected HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected String buildUrl() {
        return HttpUrl.get(ApiConfig.getBaseUrl() + "/sdk/user/check").newBuilder()
                .addQueryParameter("unique_id", uniqueId).build().toString();
    }
}
