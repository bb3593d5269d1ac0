package requests;

import com.google.gson.Gson;

import network.Api;
import okhttp3.ResponseBody;
import results.UserCheckResult;

/** The raw body and, when it is the API's JSON, the check result read from it. */
public class UserCheckResponse extends Api.BaseApiResponse {
    private static final Gson gson = new Gson();

    private String body;
    private UserCheckResult result;

    @Override
    protected void parseResponse(ResponseBody responseBody) throws Throwable {
        body = responseBody.string();
        result = gson.fromJson(body, UserCheckResult.class);
    }

    public String getBody() {
        return body;
    }

    public UserCheckResult getResult() {
        return result;
    }
}
