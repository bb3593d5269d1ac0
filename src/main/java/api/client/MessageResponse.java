/*
 * Keeps the reply body of a message request as plain text, without parsing it.
 */
package api.client;

import okhttp3.ResponseBody;
import webapi.BaseApi;

public class MessageResponse extends BaseApi.BaseApiResponse {
    private String responseBody;
    @Override
    protected void parseBody(ResponseBody responseBody) throws Throwable {
        this.responseBody = responseBody.string();
    }
}
