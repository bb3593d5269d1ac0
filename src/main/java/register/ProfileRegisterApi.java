package register;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import store.api.ErrorResponse;

/**
 * Registers the player's profile with the store API, for games that skip the profile page. The
 * player is the one whose session the client's cookies carry.
 */
public class ProfileRegisterApi {
    private static final Gson gson = new Gson();

    public static class Request {
        private final OkHttpClient client;
        private final String apiHost;

        public Request(OkHttpClient client, String apiHost) {
            this.client = client;
            this.apiHost = apiHost;
        }

        public Future<Response> execute(ExecutorService executor) {
            return executor.submit(this::call);
        }

        private Response call() {
            Response response = new Response();
            okhttp3.Request request = new okhttp3.Request.Builder().url(apiHost + "/sdk/profile")
                    .post(RequestBody.create(new byte[0], null)).build();
            try (okhttp3.Response reply = client.newCall(request).execute()) {
                response.statusCode = reply.code();
                response.rawBody = reply.body().string();
            } catch (IOException e) {
                response.connectionError = e;
                return response;
            }
            try {
                response.model = gson.fromJson(response.rawBody, ErrorResponse.class);
            } catch (RuntimeException e) {
                response.apiError = e;
            }
            return response;
        }
    }

    /** The reply: an empty body gives no model; a body that is not the API's JSON is an API error. */
    public static class Response {
        private Throwable connectionError;
        private Throwable apiError;
        private int statusCode;
        private String rawBody;
        private ErrorResponse model;

        public Throwable getConnectionError() {
            return connectionError;
        }

        public Throwable getApiError() {
            return apiError;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getRawBody() {
            return rawBody;
        }

        public ErrorResponse getModel() {
            return model;
        }
    }
}
