package api.client;

import dc.b0_2;

import http.HttpApi;

public class ActivityResponse extends HttpApi.BaseApiResponse {
   private String activityId;

   @Override
   protected void parseResponse(b0_2 body) throws Throwable {
      // The value returned by body.i() is stored as activityId.
      this.activityId = body.i();
   }
}
