package webapi;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Base of the platform REST requests: a request makes a call, the call sends it and turns the
 * reply into a response.
 */
public final class BaseApi {
    private static final OkHttpClient client = new OkHttpClient();

    private BaseApi() {
    }

    public abstract static class BaseApiRequest<T extends BaseApiResponse> {
        protected abstract HttpMethod getHttpMethod();

        protected abstract Callable<T> createCall();

        /** Runs a new call on the executor; the URL is built when it runs. */
        public Future<T> execute(ExecutorService executor) {
            return executor.submit(createCall());
        }
    }

    /** Sends a request and reads its reply. */
    public abstract static class BaseApiCall<T extends BaseApiResponse> implements Callable<T> {
        /**
         * A transport failure is thrown; a parse failure is attached to the response, which keeps
         * its status.
         */
        protected T send(Class<T> responseClass, Request request) throws Exception {
            try (Response reply = client.newCall(request).execute()) {
                T response = responseClass.getDeclaredConstructor().newInstance();
                ((BaseApiResponse) response).statusCode = reply.code();
                try {
                    response.parseBody(reply.body());
                } catch (Throwable t) {
                    response.setError(t);
                }
                return response;
            }
        }
    }

    public abstract static class BaseApiResponse {
        private int statusCode;
        private Throwable error;

        public int getStatusCode() {
            return statusCode;
        }

        /** The failure met while reading or completing this response, or null. */
        public Throwable getError() {
            return error;
        }

        protected void setError(Throwable error) {
            this.error = error;
        }

        /** Reads the body; the status is already set. */
        protected abstract void parseBody(ResponseBody responseBody) throws Throwable;
    }
}
