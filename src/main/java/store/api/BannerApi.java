/*
 * Fetches the banner list. BannerRequest builds a GET URL from the configured base URL, the app id
 * and the adult flag. BannerApiResponse's parseResponse reads the reply body as text, logs it and
 * maps it to BannerList with Gson.
 */
package store.api;

import com.google.gson.Gson;
import okhttp3.ResponseBody;
import logging.Logger;
import network.Api.BaseApiResponse;
import webapi.HttpMethod;

import java.util.Map;

public class BannerApi {

    public static class BannerApiResponse extends BaseApiResponse {
        private static final Gson gson = new Gson();

        private BannerList bannerList;
        private String rawBody;

        public BannerApiResponse() {
        }

        @Override
        protected void parseResponse(ResponseBody responseBody) throws Throwable {
            // An OkHttp body can be read only once, so the text is kept in rawBody and both the
            // log line and Gson use that copy.
            rawBody = responseBody.string();
            Logger.out().println("Response Body Raw String : " + rawBody);
            // Gson returns null for an empty body, so getBannerList can return null even when the
            // call completed.
            bannerList = gson.fromJson(rawBody, BannerList.class);
        }

        public BannerList getBannerList() {
            return bannerList;
        }
    }

    /**
     * GET with no body, so computeSignature yields null and no auth headers are added. getExtraHeaders
     * adds none either.
     */
    public static class BannerRequest extends SignedApi.SignedRequest<BannerApiResponse> {
        private final String appId;
        private final boolean adult;

        public BannerRequest(String appId, boolean adult) {
            super(BannerApiResponse.class);
            this.appId = appId;
            this.adult = adult;
        }

        @Override
        protected HttpMethod getMethod() {
            return HttpMethod.GET;
        }

        @Override
        protected String buildUrl() {
            String url = ApiConfig.getBaseUrl();
            url += "/banner/sdk/free";
            // appId is appended as given, so it should already be valid in a query string; for
            // example, appId "abc" with adult true gives
            // <base>/banner/sdk/free?app_id=abc&is_adult=1.
            url += "?app_id=" + appId;
            url += "&is_adult=" + (adult ? "1" : "0");
            return url;
        }

        @Override
        protected Map<String, String> getExtraHeaders() {
            return null;
        }
    }
}
