/*
 * Checks maintenance status for the sdk group. MaintenanceRequest is a GET with no body to
 * <base>/maintenance?group=sdk. MaintenanceApiResponse reads the reply as text, logs it and maps
 * it to MaintenanceResponse with Gson.
 */
package store.api;

import com.google.gson.Gson;
import okhttp3.ResponseBody;
import logging.Logger;
import network.Api.BaseApiResponse;
import webapi.HttpMethod;

import java.util.Map;

public class MaintenanceApi {

    public static class MaintenanceApiResponse extends BaseApiResponse {
        private static final Gson gson = new Gson();

        private MaintenanceResponse maintenanceResponse;
        private String rawBody;

        public MaintenanceApiResponse() {
        }

        @Override
        protected void parseResponse(ResponseBody responseBody) throws Throwable {
            // The body can be consumed only once, so it is read into rawBody and everything after
            // uses that string.
            rawBody = responseBody.string();
            Logger.out().println("Response Body Raw String : " + rawBody);
            // An empty body makes Gson return null here, so getMaintenanceResponse can be null.
            maintenanceResponse = gson.fromJson(rawBody, MaintenanceResponse.class);
        }

        public MaintenanceResponse getMaintenanceResponse() {
            return maintenanceResponse;
        }
    }

    public static class MaintenanceRequest extends SignedApi.SignedRequest<MaintenanceApiResponse> {
        public MaintenanceRequest() {
            // No body is passed, so computeSignature returns null and SignedRequest adds no auth
            // headers to this GET.
            super(MaintenanceApiResponse.class);
        }

        @Override
        protected HttpMethod getMethod() {
            return HttpMethod.GET;
        }

        @Override
        protected String buildUrl() {
            String url = ApiConfig.getBaseUrl();
            url += "/maintenance?group=sdk";
            return url;
        }

        @Override
        protected Map<String, String> getExtraHeaders() {
            return null;
        }
    }
}
