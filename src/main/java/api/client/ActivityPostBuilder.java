/*
 * Fluent builder for ActivityPostRequest. It collects the activity payload plus app ID, guid and
 * selector through the inherited setters. createRequest passes the builder itself to the request
 * constructor, which copies the activity from it.
 */
package api.client;

public class ActivityPostBuilder extends ApiSupport.RequestBuilder<ActivityPostRequest, ActivityPostBuilder> {
   ActivityPostRequest.ActivityData activity;

   @Override
   protected ActivityPostRequest createRequest() {
      return new ActivityPostRequest(this);
   }

   public ActivityPostBuilder setActivity(ActivityPostRequest.ActivityData activity) {
      this.activity = activity;
      return this;
   }

   public ActivityPostBuilder withAppId(String appId) {
      return super.setAppId(appId);
   }

   public ActivityPostBuilder withGuid(String guid) {
      return super.setGuid(guid);
   }

   public ActivityPostBuilder withSelector(Selector selector) {
      return super.setSelector(selector);
   }
}
