package requests;

import com.google.gson.Gson;

import network.Api;
import okhttp3.ResponseBody;
import results.ContainerConfig;

/** The raw body and, when it is the API's JSON, the config read from it. */
public class ConfigResponse extends Api.BaseApiResponse {
    private static final Gson gson = new Gson();

    private String body;
    private ContainerConfig result;

    @Override
    protected void parseResponse(ResponseBody responseBody) throws Throwable {
        body = responseBody.string();
        result = gson.fromJson(body, ContainerConfig.class);
    }

    public String getBody() {
        return body;
    }

    public ContainerConfig getResult() {
        return result;
    }
}
