/*
 * Fills a SessionIdResult from the reply body through Gson, after BaseApi's call has set the
 * status code.
 */
package session;

import com.google.gson.Gson;

import okhttp3.ResponseBody;
import sessionmodel.SessionIdResult;
import webapi.BaseApi;

/** Reads the session call's result; a status other than 200 leaves it null. */
public class SessionIdResponse extends BaseApi.BaseApiResponse {
    private static final Gson gson = new Gson();
    private SessionIdResult result;

    @Override
    protected void parseBody(ResponseBody responseBody) throws Throwable {
        // Bodies of non-200 replies are left unread, so error replies never reach Gson and
        // getResult stays null.
        if (getStatusCode() == 200) {
            result = gson.fromJson(responseBody.string(), SessionIdResult.class);
        }
    }

    public SessionIdResult getResult() {
        return result;
    }
}
