/*
 * Describes a POST that sends one activity record as the request body, to a path built from guid,
 * selector and app ID. The constructor copies the activity from ActivityPostBuilder. validate
 * checks every required part. ActivityData holds the payload fields under their Gson JSON names.
 */
package api.client;

import webapi.HttpMethod;

import com.google.gson.annotations.SerializedName;

import validation.RequestValidationException;
import validation.UnsupportedRequestException;

public class ActivityPostRequest extends ApiSupport.RequestBase<ActivityResponse> {
   private final ActivityPostRequest.ActivityData activity;

   ActivityPostRequest(ActivityPostBuilder builder) {
      super(ActivityResponse.class, builder);
      this.activity = builder.activity;
   }

   @Override
   protected String buildPath() {
      // Example: guid "g1", selector value "sel" and app ID "a1" give "/activities/g1/sel/a1".
      // getValue is called on the selector directly; validate rejects a null selector.
      return "/activities/" + this.getGuid() + "/" + this.getSelector().getValue() + "/" + this.getAppId();
   }

   @Override
   protected Object getBody() {
      return this.activity;
   }

   @Override
   protected HttpMethod getHttpMethod() {
      return HttpMethod.POST;
   }

   @Override
   protected void validate() {
      // Checks run in a fixed order and stop at the first failure: guid, then selector, app ID,
      // token and finally the activity data.
      super.validate();
      if (this.getGuid() == null) {
         throw new RequestValidationException("Guid must be set.");
      } else if (this.getSelector() == null) {
         throw new RequestValidationException("Selector must be set.");
      } else if (this.getAppId() == null) {
         throw new RequestValidationException("App ID must be set.");
      } else if (!consumer.hasToken()) {
         throw new UnsupportedRequestException("This API does not support execution without Token or Token Secret.");
      } else if (this.activity == null) {
         throw new RequestValidationException("Activity data must be set.");
      }
   }

   /**
    * Payload for the post. Each setter returns the same instance so calls can be chained, and any
    * field left unset stays null.
    */
   public static class ActivityData {
      @SerializedName("mobileUrl")
      private String mobileUrl;
      @SerializedName("title")
      private String title;
      @SerializedName("touchUrl")
      private String touchUrl;
      @SerializedName("url")
      private String url;

      public ActivityPostRequest.ActivityData setMobileUrl(String mobileUrl) {
         this.mobileUrl = mobileUrl;
         return this;
      }

      public ActivityPostRequest.ActivityData setTitle(String title) {
         this.title = title;
         return this;
      }

      public ActivityPostRequest.ActivityData setTouchUrl(String touchUrl) {
         this.touchUrl = touchUrl;
         return this;
      }

      public ActivityPostRequest.ActivityData setUrl(String url) {
         this.url = url;
         return this;
      }
   }
}
