/*
 * Sends store API requests through a shared OkHttp client and turns each reply into a typed
 * response. A BaseApiRequest subclass supplies the method and URL, and optionally a body and
 * headers. execute runs call on the given executor, which sends the request, creates the response
 * class reflectively, stores the HTTP status and lets the response parse the body. Parse failures
 * are kept on the response instead of thrown, so callers check getHttpStatus and getError, as
 * MaintenanceChecker does.
 */
package network;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import webapi.HttpMethod;

/** Base of the store API requests. */
public final class Api {
    /**
     * Used by every request unless getClient is overridden.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private Api() {
    }

    public abstract static class BaseApiRequest<T extends BaseApiResponse> {
        private final Class<T> responseClass;

        protected BaseApiRequest(Class<T> responseClass) {
            this.responseClass = responseClass;
        }

        /** Bytes sent as the request body; null sends none. */
        public byte[] getBody() {
            return null;
        }

        /** Headers to send; may be null. */
        protected Map<String, String> buildHeaders() {
            return null;
        }

        /** The client that sends this request. */
        protected OkHttpClient getClient() {
            return client;
        }

        protected abstract HttpMethod getMethod();

        protected abstract String buildUrl();

        /**
         * Sends the request on the executor. A transport failure fails the future; a parse
         * failure is attached to the response.
         */
        public Future<T> execute(ExecutorService executor) {
            return executor.submit(this::call);
        }

        protected T call() throws Exception {
            byte[] body = getBody();
            // A GET without a body sends none, since OkHttp rejects a body on GET; other methods
            // always get one, empty when getBody is null, typed as JSON.
            Request.Builder request = new Request.Builder().url(buildUrl())
                    .method(getMethod().name(), body == null && getMethod() == HttpMethod.GET ? null
                            : RequestBody.create(body == null ? new byte[0] : body, JSON));
            Map<String, String> headers = buildHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    request.header(header.getKey(), header.getValue());
                }
            }
            try (Response reply = getClient().newCall(request.build()).execute()) {
                // Needs an accessible no-argument constructor; otherwise reflection throws and the
                // future fails as a transport error would.
                T response = responseClass.getDeclaredConstructor().newInstance();
                ((BaseApiResponse) response).httpStatus = reply.code();
                try {
                    // Throwable, not just Exception, is caught so that any parse failure lands in
                    // getError; the reply is closed on leaving the try.
                    response.parseResponse(reply.body());
                } catch (Throwable t) {
                    ((BaseApiResponse) response).error = t;
                }
                return response;
            }
        }
    }

    public abstract static class BaseApiResponse {
        private int httpStatus;
        private Throwable error;

        public int getHttpStatus() {
            return httpStatus;
        }

        /** The failure met while reading the body, or null. */
        public Throwable getError() {
            return error;
        }

        protected abstract void parseResponse(ResponseBody responseBody) throws Throwable;
    }
}
