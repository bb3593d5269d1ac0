/*
 * Posts a sandbox user's id and password as a JSON object to one fixed login URL and reads the
 * reply into a LoginResponse. LoginRequest supplies the body and the method. executeOn runs the
 * base request's call on an executor and turns any exception it throws into a response that
 * carries it. LoginResponse reads the JSON into LoginBody and reports either that failure or its
 * base class's error through getError.
 */
package sandboxapi;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import com.google.gson.annotations.SerializedName;
import network.Api.BaseApiRequest;
import network.Api.BaseApiResponse;
import okhttp3.ResponseBody;
import webapi.HttpMethod;

/** The sandbox login server: checks a sandbox user's id and password. */
public class SandboxApi {
    private static final String URL = "https://sandbox.app-store.example/login";
    private static final Gson gson = new Gson();

    public static class LoginRequest extends BaseApiRequest<LoginResponse> {
        private final String userId;
        private final String password;

        public LoginRequest(String userId, String password) {
            super(LoginResponse.class);
            this.userId = userId;
            this.password = password;
        }

        @Override
        public byte[] getBody() {
            // Gson's JsonObject escapes the values, so quotes or backslashes in a password stay
            // inside the string; a null id or password is written as JSON null.
            JsonObject form = new JsonObject();
            form.addProperty("user_id", userId);
            form.addProperty("password", password);
            // Encoded as UTF-8, so non-ASCII ids keep their bytes.
            return form.toString().getBytes(StandardCharsets.UTF_8);
        }

        @Override
        protected HttpMethod getMethod() {
            return HttpMethod.POST;
        }

        @Override
        protected String buildUrl() {
            return URL;
        }

        /** Sends the request on the executor; a failed connection gives a response whose getError is set. */
        public Future<LoginResponse> executeOn(ExecutorService executor) {
            return executor.submit(() -> {
                try {
                    // An Exception thrown by call is returned inside a response, so Future.get
                    // yields that response rather than throwing an ExecutionException for it.
                    return call();
                } catch (Exception e) {
                    LoginResponse response = new LoginResponse();
                    response.connectionError = e;
                    return response;
                }
            });
        }
    }

    public static class LoginResponse extends BaseApiResponse {
        private Throwable connectionError;
        private LoginBody body;

        public LoginResponse() {
        }

        @Override
        protected void parseResponse(ResponseBody responseBody) throws Throwable {
            // A body that is not JSON of this shape makes Gson throw out of here; an empty body
            // leaves the body field null.
            body = gson.fromJson(responseBody.string(), LoginBody.class);
        }

        /** The failure to reach the server or to read its answer; null when there was none. */
        @Override
        public Throwable getError() {
            // The connection error is checked first because a response made in executeOn's catch
            // carries only that error.
            return connectionError != null ? connectionError : super.getError();
        }

        public int getStatusCode() {
            return getHttpStatus();
        }

        public LoginBody getBody() {
            return body;
        }

        public static class LoginBody {
            @SerializedName("success")
            private boolean success;

            @SerializedName("user")
            private SandboxUser user;

            public boolean isSuccess() {
                return success;
            }

            public SandboxUser getUser() {
                return user;
            }

            public static class SandboxUser {
                @SerializedName("unique_id")
                private String uniqueId;

                @SerializedName("secure_id")
                private String secureId;

                public String getUniqueId() {
                    return uniqueId;
                }

                public String getSecureId() {
                    return secureId;
                }
            }
        }
    }
}
