/*
 * Builds a GET to the store API's /sdk/config path on the given client, with the credentials map
 * as its headers. The ConfigResponse class passed to super is the reply type the base request
 * produces.
 */
package requests;

import java.util.Map;

import network.Api;
import okhttp3.OkHttpClient;
import store.api.ApiConfig;
import webapi.HttpMethod;

/** Asks the store API for the game's config; the credentials name the game. */
public class ConfigRequest extends Api.BaseApiRequest<ConfigResponse> {
    private final OkHttpClient client;
    private final Map<String, String> credentials;

    public ConfigRequest(OkHttpClient client, Map<String, String> credentials) {
        super(ConfigResponse.class);
        this.client = client;
        this.credentials = credentials;
    }

    @Override
    protected OkHttpClient getClient() {
        return client;
    }

    @Override
    protected Map<String, String> buildHeaders() {
        // The caller's own map is returned, not a copy, so later changes to it reach this
        // request's headers.
        return credentials;
    }

    @Override
    protected HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected String buildUrl() {
        // ApiConfig's base URL is read on each call to buildUrl, not stored when the request is
        // constructed.
        return ApiConfig.getBaseUrl() + "/sdk/config";
    }
}
