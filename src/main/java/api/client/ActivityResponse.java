package api.client;

import okhttp3.ResponseBody;

import webapi.BaseApi;

public class ActivityResponse extends BaseApi.BaseApiResponse {
   private String activityId;

   @Override
   protected void parseBody(ResponseBody body) throws Throwable {
      // The value returned by body.string() is stored as activityId.
      this.activityId = body.string();
   }
}
