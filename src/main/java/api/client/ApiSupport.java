/*
 * Supplies the shared base for this package's REST requests: a builder that holds a consumer, ids,
 * path and headers, a request made from it, a call that signs it and a response that parses JSON.
 * Each builder clones the shared consumer when it is created. build() calls createRequest and then
 * validate, and the request signs with a consumer cloned from the builder's. buildUrl joins the
 * request path, the subclass's buildPath and an optional query. The two static setters affect only
 * builders and requests created after they run.
 */
package api.client;

import auth.OAuthConsumer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import errors.MissingParameterException;
import okhttp3.Request;
import okhttp3.ResponseBody;
import logging.Logger;
import oauth.OAuthCall;
import oauth.OAuthCredentials;
import oauth.OAuthRequest;
import oauth.signpost.http.HttpParameters;
import signing.OAuthSigner;
import util.StringUtils;
import webapi.BaseApi;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public final class ApiSupport {
    /**
     * Cloned into every new RequestBuilder; while it is null, builders have no consumer until
     * setConsumer is called.
     */
    private static OAuthConsumer sharedConsumer;
    /**
     * Used as a request's path when its builder's path is null or empty.
     */
    private static String basePath;

    public static void setSharedConsumer(OAuthConsumer consumer) {
        sharedConsumer = consumer;
    }

    public static void setBasePath(BasePathProvider provider) {
        basePath = provider.getBasePath();
    }

    public static abstract class RequestBase<T extends BaseApi.BaseApiResponse> extends OAuthRequest<T> {
        /**
         * HTML escaping is off, so characters such as '<' or '=' reach the request body as
         * written.
         */
        private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

        private final String guid;
        private final Selector selector;
        private final String appId;
        private final Map<String, String> headers = new HashMap<String, String>();
        private final String path;


        protected RequestBase(Class<T> responseClass, RequestBuilder<?, ?> builder) {
            super(responseClass, builder.copyConsumer());
            guid = builder.guid;
            selector = builder.selector;
            appId = builder.appId;
            headers.putAll(builder.headers);
            path = StringUtils.isEmpty(builder.path) ? basePath : builder.path;
        }

        @Override
        protected byte[] getBodyBytes() {
            Object body = getBody();
            if (body == null) {
                return null;
            }
            // Serializes whatever the subclass's getBody returns; a null body means no bytes at
            // all.
            String json = gson.toJson(body);
            Logger.out().println("body : " + json);
            return json.getBytes(Charset.forName("utf-8"));
        }

        @Override
        protected String buildUrl() {
            // Validation runs here as well as in build(), so the subclass checks guard every URL
            // that is built.
            validate();
            String built = this.path + buildPath();
            String query = getQuery();
            if (query != null && query.length() > 0) {
                built += "?" + query;
            }
            return built;
        }

        protected void validate() {
            // Subclasses run this first through super.validate(), so their later checks can use
            // consumer.
            if (this.consumer == null) throw new MissingParameterException("OAuth Consumer must be set.");
        }

        @Override
        protected Map<String, String> getHeaders() {
            // Returns this request's own map, not a copy, so a caller's changes affect the
            // request.
            return this.headers;
        }

        @Override
        protected ApiCall<T> createCall() {
            return new ApiCall<T>(this, this.consumer);
        }

        protected String getAppId() {
            return this.appId;
        }

        protected Object getBody() {
            return null;
        }

        protected String getGuid() {
            return this.guid;
        }

        protected String getQuery() {
            return null;
        }

        protected Selector getSelector() {
            return this.selector;
        }

        protected abstract String buildPath();
    }

    /**
     * Before signing, adds xoauth_requestor_id as an extra OAuth parameter when the signer is an
     * OAuthConsumer with a requestor id.
     */
    public static class ApiCall<T extends BaseApi.BaseApiResponse> extends OAuthCall<T> {

        @Override
        protected Request prepareRequest(Request request) {
            OAuthSigner consumer = getSigner();
            if (consumer instanceof OAuthConsumer) {
                OAuthConsumer oconsumer = (OAuthConsumer) consumer;
                if (oconsumer.getRequestorId() != null) {
                    HttpParameters params = new HttpParameters();
                    params.put("xoauth_requestor_id", oconsumer.getRequestorId());
                    // Set before super.prepareRequest runs, so the parameter is already in place
                    // when that call runs.
                    consumer.setAdditionalParameters(params);
                }
            }

            return super.prepareRequest(request);
        }

        public ApiCall(RequestBase<T> request, OAuthCredentials consumer) {
            super(request, consumer);
        }
    }

    /**
     * Keeps the raw body text and tries to parse it into responseClass.
     */
    public static class ApiResponse<T> extends BaseApi.BaseApiResponse {
        private static final Gson gson = new Gson();
        private final Class<T> responseClass;
        private T parsed;
        private String rawBody;

        protected ApiResponse(Class<T> responseClass) {
            this.responseClass = responseClass;
        }

        @Override
        protected void parseBody(ResponseBody responseBody) throws Throwable {
            this.rawBody = responseBody.string();
            Logger.out().println("Response Body Raw String : " + rawBody);
            try {
                // A parse failure is logged and swallowed, leaving parsed null while rawBody still
                // holds the text.
                this.parsed = gson.fromJson(this.rawBody, responseClass);
            } catch (Throwable e) {
                e.printStackTrace(Logger.out());
            }
        }

        public T getParsed() {
            return this.parsed;
        }

        public String getRawBody() {
            return this.rawBody;
        }
    }

    public static abstract class RequestBuilder<T extends RequestBase, B extends RequestBuilder<T, B>> {

        private final Map<String, String> headers = new HashMap<String, String>();
        private OAuthConsumer consumer;
        private String guid, appId, path;
        private Selector selector;

        {
            // Each builder gets its own clone, so setting credentials on one builder leaves the
            // shared consumer as it was.
            consumer = (sharedConsumer == null ? null : sharedConsumer.clone());
        }

        protected abstract T createRequest();

        /**
         * Runs the subclass's validate, so a missing parameter shows up here as an exception,
         * before execution.
         */
        public T build() {
            T request = createRequest();
            request.validate();
            return request;
        }

        protected OAuthConsumer copyConsumer() {
            OAuthConsumer consumer = getConsumer();
            if (consumer == null) return null;
            return consumer.clone();
        }

        public OAuthConsumer getConsumer() {
            return this.consumer;
        }

        protected B setAppId(String appId) {
            this.appId = appId;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setConsumer(OAuthConsumer consumer) {
            // Stores a clone of the argument; a null argument throws a NullPointerException.
            this.consumer = consumer.clone();
            return (B) this;
        }

        protected B setGuid(String guid) {
            this.guid = guid;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setPath(String path) {
            this.path = path;
            return (B) this;
        }

        protected B setSelector(Selector selector) {
            this.selector = selector;
            return (B) this;
        }
    }
}
