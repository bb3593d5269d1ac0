/*
 * Sends one usage log. UsageLogRequest turns a UsageLog into UTF-8 JSON when it is constructed and
 * posts those bytes as the body, which gives SignedRequest a body to sign. LogApiResponse leaves
 * the reply body unread.
 */
package store.api;

import com.google.gson.Gson;
import okhttp3.ResponseBody;
import logging.Logger;
import network.Api.BaseApiResponse;
import webapi.HttpMethod;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class LogApi {
    public static class LogApiResponse extends BaseApiResponse {
        public LogApiResponse() {
        }

        @Override
        protected void parseResponse(ResponseBody responseBody) throws Throwable {
        }
    }

    public static class UsageLogRequest extends SignedApi.SignedRequest<LogApiResponse> {
        private static byte[] encodeLog(UsageLog log) {
            // gson is declared below this method, but static fields are set during class
            // initialization, which finishes before any constructor can call encodeLog.
            String json = gson.toJson(log);
            Logger.out().println(json);
            return json.getBytes(StandardCharsets.UTF_8);
        }

        private static final Gson gson = new Gson();
        public UsageLogRequest(UsageLog log) {
            // The bytes are fixed here, so changes made to log after construction do not reach the
            // request or its signature.
            super(LogApiResponse.class, encodeLog(log));
        }

        @Override
        protected HttpMethod getMethod() {
            return HttpMethod.POST;
        }

        @Override
        protected String buildUrl() {
            String url = ApiConfig.getBaseUrl();
            url += "/log/sdk/usage";
            return url;
        }

        @Override
        protected Map<String, String> getExtraHeaders() {
            return null;
        }
    }
}
