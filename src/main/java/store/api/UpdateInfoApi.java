/*
 * Fetches update info for one app. UpdateInfoRequest is a GET with no body to
 * <base>/freeapp/<appId>/update-info. UpdateInfoApiResponse reads the body once into rawBody, logs
 * it and maps it to UpdateInfoResponse. Unlike the banner and maintenance responses, it also
 * exposes the raw text.
 */
package store.api;

import com.google.gson.Gson;
import okhttp3.ResponseBody;
import logging.Logger;
import network.Api.BaseApiResponse;
import webapi.HttpMethod;

import java.util.Map;

public class UpdateInfoApi {

    public static class UpdateInfoApiResponse extends BaseApiResponse {
        private static final Gson gson = new Gson();

        private UpdateInfoResponse updateInfoResponse;
        private String rawBody;

        public UpdateInfoApiResponse() {
        }

        @Override
        protected void parseResponse(ResponseBody responseBody) throws Throwable {
            // The text is read once and kept, so getRawBody and Gson parsing see the same content.
            rawBody = responseBody.string();
            Logger.out().println("Response Body Raw String : " + rawBody);
            // Null when the body is empty, while getRawBody still returns the empty text.
            updateInfoResponse = gson.fromJson(rawBody, UpdateInfoResponse.class);
        }

        public UpdateInfoResponse getUpdateInfoResponse() {
            return updateInfoResponse;
        }

        public String getRawBody() {
            return rawBody;
        }
    }

    public static class UpdateInfoRequest extends SignedApi.SignedRequest<UpdateInfoApiResponse> {
        private final String appId;

        public UpdateInfoRequest(String appId) {
            // No body is passed, so no signature headers are added.
            super(UpdateInfoApiResponse.class);
            this.appId = appId;
        }

        @Override
        protected HttpMethod getMethod() {
            return HttpMethod.GET;
        }

        @Override
        protected String buildUrl() {
            String url = ApiConfig.getBaseUrl();
            // appId goes into the path as given; for example, "123" yields
            // <base>/freeapp/123/update-info.
            url += String.format("/freeapp/%s/update-info", appId);
            return url;
        }

        @Override
        protected Map<String, String> getExtraHeaders() {
            return null;
        }
    }
}
