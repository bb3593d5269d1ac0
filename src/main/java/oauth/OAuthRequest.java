package oauth;

import java.util.Collections;
import java.util.Map;

import webapi.BaseApi;
import webapi.HttpMethod;

/** A platform request signed with OAuth 1.0a by the call it creates. */
public abstract class OAuthRequest<T extends BaseApi.BaseApiResponse> extends BaseApi.BaseApiRequest<T> {
    final Class<T> responseClass;
    protected final OAuthCredentials consumer;

    /** The consumer may be null; subclasses report that when validating. */
    protected OAuthRequest(Class<T> responseClass, OAuthCredentials consumer) {
        this.responseClass = responseClass;
        this.consumer = consumer;
    }

    /** The body to send, or null for none. */
    protected byte[] getBodyBytes() {
        return null;
    }

    protected abstract String buildUrl();

    protected Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    @Override
    protected abstract HttpMethod getHttpMethod();

    @Override
    protected OAuthCall<T> createCall() {
        return new OAuthCall<T>(this, consumer);
    }
}
