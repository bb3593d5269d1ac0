/*
 * Holds process-wide settings for a signed proxy call and defines the request, builder, call and
 * response types that use them. A SignedRequestBuilder takes the default public key when it is
 * created, and SignedRequest copies the builder's fields. Its buildUrl packs the target URL, the
 * form fields, the OAuth token and secret, the key and the stored session tag into the query of
 * one GET to baseUrl. Execution goes through ServerErrorRetryCall, which on HTTP 500 fetches a new
 * session tag and sends the call once more. SignedResponse cuts the JSON payload out of its
 * wrapper before parsing it.
 */
package api.client;

import api.client.ApiSupport.ApiCall;
import api.client.ApiSupport.ApiResponse;
import api.client.ApiSupport.RequestBase;
import api.client.ApiSupport.RequestBuilder;
import com.google.gson.Gson;
import okhttp3.ResponseBody;
import logging.Logger;
import oauth.OAuthCredentials;
import com.google.gson.annotations.SerializedName;
import session.SessionIdRequest;
import sessionmodel.SessionIdResult;
import webapi.HttpMethod;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiConfig {

    /**
     * Read by SignedRequest.buildUrl as the start of every signed URL; while it is unset, new
     * StringBuilder(null) there throws a NullPointerException.
     */
    private static String baseUrl;
    /**
     * Passed to the SessionIdRequest that ServerErrorRetryCall sends after an HTTP 500.
     */
    private static String uniqueId;

    /**
     * Appended as the st parameter of each signed URL, and replaced when the retry call gets a new
     * session id.
     */
    private static String sessionTag;
    /**
     * Copied into each SignedRequestBuilder when it is created, so later changes reach only
     * builders made afterwards.
     */
    private static String defaultPublicKey;

    /**
     * Shared by every ServerErrorRetryCall, so at most one of them runs its call, session refresh
     * and retry at a time.
     */
    private static final Object lock = new Object();

    /**
     * Asks the provider once and keeps the string; later changes inside the provider are not seen.
     */
    public static void setBaseUrl(BaseUrlProvider provider) {
        baseUrl = provider.getBaseUrl();
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setDefaultPublicKey(String defaultPublicKey) {
        ApiConfig.defaultPublicKey = defaultPublicKey;
    }

    public static void setSessionTag(String sessionTag) {
        ApiConfig.sessionTag = sessionTag;
    }

    public static void setUniqueId(String uniqueId) {
        ApiConfig.uniqueId = uniqueId;
    }

    /**
     * Returns any status other than 500 as it is; on 500 it refreshes the session tag and calls
     * once more.
     */
    protected static class ServerErrorRetryCall extends ApiCall<SignedResponse> {

        public ServerErrorRetryCall(SignedRequest request, OAuthCredentials consumer) {
            super(request, consumer);
        }

        @Override
        public SignedResponse call() throws Exception {
            // The static lock keeps two failing calls from fetching and replacing the session tag
            // at the same time.
            synchronized (lock) {
                // Created only on the 500 path, so the finally block shuts down only an executor
                // that exists.
                ExecutorService service = null;
                try {
                    // The first attempt also runs under the lock, so these calls are serialized
                    // even when they succeed.
                    SignedResponse response = super.call();
                    if (response.getStatusCode() == 500) {
                        // Fetch a fresh session tag without the user token, then retry once
                        OAuthCredentials credentials = getSigner().copy();
                        // The session request is signed with the object returned by copy() with
                        // its token and secret cleared, so the signer of the original call is not
                        // changed here.
                        credentials.setTokenWithSecret(null, null);
                        SessionIdRequest sessionIdRequest = new SessionIdRequest(credentials, uniqueId);
                        service = Executors.newSingleThreadExecutor();

                        try {
                            // Blocks on get() until the session request finishes; a null result or
                            // entry leaves the current tag in place, and the call is still
                            // repeated.
                            SessionIdResult sessionIdResult = sessionIdRequest.execute(service).get().getResult();
                            if (sessionIdResult != null && sessionIdResult.getEntry() != null) {
                                ApiConfig.setSessionTag(sessionIdResult.getEntry().getSessionId());
                            }
                        } catch (Throwable t) {
                            // A failure while fetching the tag is stored on the first 500
                            // response, which is returned without a retry.
                            response.setError(t);
                            return response;
                        }

                        // The second response is returned whatever its status, so there is never
                        // more than one retry.
                        return super.call();
                    } else {
                        return response;
                    }
                } finally {
                    // Runs on every exit path, including the early return after a failed refresh.
                    if (service != null) service.shutdown();
                }
            }
        }
    }

    /**
     * Describes one call that the proxy at baseUrl forwards to url; everything travels in the
     * query string of a GET.
     */
    public static class SignedRequest extends RequestBase<SignedResponse> {

        private final String publicKey;
        private final Map<String, String> formData;
        private final String url;

        public SignedRequest(SignedRequestBuilder builder) {
            super(SignedResponse.class, builder);
            this.publicKey = builder.publicKey;
            this.url = builder.url;
            // Copied, so fields added to the builder after build() do not change this request.
            this.formData = new HashMap<String, String>(builder.formData);
        }

        /**
         * Uses form encoding with UTF-8, so a space becomes '+'; null gives an empty string.
         */
        private static String urlEncode(String str) {
            if (str == null) return "";
            try {
                return URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        }

        /**
         * URL-encodes each key and value, joins them as key=value&key=value and then URL-encodes
         * the whole string once more, so the target's form data keeps an '&' or '=' inside a value.
         * For example, {a=1} gives "a%3D1". The order follows HashMap iteration, not insertion order.
         */
        private static String encodeParams(Map<String, String> params) {
            if (params == null) return "";
            StringBuilder builder = new StringBuilder();

            for (String key : params.keySet()) {
                builder.append(urlEncode(key));
                builder.append('=');
                builder.append(urlEncode(String.valueOf(params.get(key))));
                builder.append('&');
            }
            // Drops the trailing '&'; an empty map leaves the builder empty, so the result is an
            // empty string.
            if (builder.length() > 0) {
                builder.setLength(builder.length() - 1);
            }

            return urlEncode(builder.toString());
        }

        @Override
        protected String buildPath() {
            // buildUrl below builds the whole URL itself and does not call this.
            return null;
        }

        @Override
        protected void validate() {
            super.validate();
        }

        @Override
        protected String buildUrl() {
            // Starts from baseUrl alone; the base path and getQuery of RequestBase are not used
            // for this request.
            StringBuilder builder = new StringBuilder(ApiConfig.baseUrl);
            builder.append('?');

            builder.append("url=");
            builder.append(urlEncode(url));

            builder.append("&httpMethod=");
            // Any form field makes the target call POST, and none makes it GET.
            builder.append(formData.size() != 0 ? "POST" : "GET");

            builder.append("&headers=");
            builder.append(urlEncode("application/x-www-form-urlencoded"));

            builder.append("&postData=");
            builder.append(encodeParams(formData));

            builder.append("&authz=");
            builder.append("signed");

            builder.append("&contentType=");
            builder.append("JSON");

            builder.append("&numEntries=");
            builder.append("3");

            builder.append("&getSummaries=");
            builder.append("false");

            builder.append("&signOwner=");
            builder.append("true");

            builder.append("&signViewer=");
            builder.append("true");

            builder.append("&container=");
            builder.append("dmm");

            builder.append("&bypassSpecCache=");

            builder.append("&getFullHeaders=");
            builder.append("false");

            builder.append("&OAUTH_REQUEST_TOKEN=");
            // Token and secret come from this request's own consumer; null values become empty
            // parameters through urlEncode.
            builder.append(urlEncode(consumer.getToken()));

            builder.append("&OAUTH_REQUEST_TOKEN_SECRET=");
            builder.append(urlEncode(consumer.getTokenSecret()));

            // Defaults to defaultPublicKey, taken when the builder was created. The parameter is
            // omitted only when it is null.
            if (publicKey != null) {
                builder.append("&OAUTH_SIGNATURE_PUBLICKEY=");
                builder.append(urlEncode(publicKey));
            }

            builder.append("&st=");
            // Appended as stored, without URL encoding.
            builder.append(ApiConfig.sessionTag);

            return builder.toString();
        }

        @Override
        protected HttpMethod getHttpMethod() {
            // The outer HTTP method is always GET; the method the target sees is the httpMethod
            // parameter written into the URL.
            return HttpMethod.GET;
        }

        @Override
        protected ApiCall<SignedResponse> createCall() {
            // Sends execution through the retry call, so an HTTP 500 leads to a session refresh
            // and a second attempt.
            return new ServerErrorRetryCall(this, consumer);
        }
    }

    public static class SignedRequestBuilder extends RequestBuilder<SignedRequest, SignedRequestBuilder> {
        private String publicKey;
        private String url;
        /**
         * Keys and values are sent to the target as form fields; SignedRequest copies this map
         * when it is built.
         */
        private Map<String, String> formData = new HashMap<String, String>();

        {
            // Captures defaultPublicKey when the builder is created. Changing it later does not
            // affect existing builders.
            publicKey = ApiConfig.defaultPublicKey;
        }

        /**
         * Puts the pair into the form data, not into HTTP headers. A null key is ignored, a
         * repeated key replaces the earlier value, and a null value is later sent as the text
         * "null" through String.valueOf.
         */
        public SignedRequestBuilder addHeader(String key, String value) {
            if (key == null) return this;
            formData.put(key, value);
            return this;
        }

        @Override
        protected SignedRequest createRequest() {
            return new SignedRequest(this);
        }

        /**
         * Replaces the captured default; null leaves OAUTH_SIGNATURE_PUBLICKEY out of the URL.
         */
        public SignedRequestBuilder setPublicKey(String publicKey) {
            this.publicKey = publicKey;
            return this;
        }

        public SignedRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }
    }

    /**
     * Parses only the inner payload of a 200 reply; responseData stays null for any other status
     * or when fewer than two '{' are found.
     */
    public static class SignedResponse extends ApiResponse<SignedResponse.SignedResponseBody> {
        private static final Gson gson = new Gson();
        private SignedResponseBody responseData;
        private String rawBody;

        public SignedResponse() {
            super(SignedResponseBody.class);
        }

        @Override
        protected void setError(Throwable e) {
            super.setError(e);
        }

        @Override
        protected void parseBody(ResponseBody responseBody) throws Throwable {
            // The body is read once; the raw text is logged and kept for getRawBody whatever the
            // status.
            rawBody = responseBody.string();
            Logger.out().println("RAW BODY : " + rawBody);

            if (getStatusCode() != 200) return;

            // The payload is the second '{' onwards, without the trailing character of the wrapper
            int bodyStartIndex = rawBody.indexOf('{');

            if (bodyStartIndex < 0) return;

            bodyStartIndex = rawBody.indexOf('{', bodyStartIndex + 1);

            if (bodyStartIndex < 0) return;

            String payload = rawBody.substring(bodyStartIndex);
            // Example: rawBody x{"k":{"rc":200}} gives the payload {"rc":200}.
            payload = payload.substring(0, payload.length() - 1);
            Logger.out().println("PARSE : " + payload);

            // Gson throws on malformed JSON here, and unlike ApiResponse.parseBody nothing catches
            // it, so the exception leaves parseBody.
            responseData = gson.fromJson(payload, SignedResponseBody.class);
        }

        @Override
        public String getRawBody() {
            return rawBody;
        }

        public SignedResponseBody getResponseData() {
            return responseData;
        }

        /**
         * Maps rc, body and headers; body holds the target's response as a string.
         */
        public static class SignedResponseBody {
            @SerializedName("rc")
            private int statusCode;
            @SerializedName("body")
            private String body;
            @SerializedName("headers")
            private Map<String, String> headers;

            public String getBody() {
                return body;
            }
        }
    }
}
