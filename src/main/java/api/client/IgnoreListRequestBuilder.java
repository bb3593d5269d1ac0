/*
 * Collects options for IgnoreListRequest. createRequest hands this builder to the request
 * constructor, which copies count, startIndex and ignorelistId from it.
 */
package api.client;

public class IgnoreListRequestBuilder extends ApiSupport.RequestBuilder<IgnoreListRequest, IgnoreListRequestBuilder> {
   /**
    * -1 marks an unset value; the request leaves out any count or start index that is not
    * positive.
    */
   int count = -1;
   String ignorelistId;
   int startIndex = -1;

   @Override
   protected IgnoreListRequest createRequest() {
      return new IgnoreListRequest(this);
   }

   /**
    * Zero or negative values are ignored and keep the earlier value rather than resetting it;
    * setStartIndex behaves the same way.
    */
   public IgnoreListRequestBuilder setCount(int count) {
      if (count > 0) {
         this.count = count;
      }

      return this;
   }

   public IgnoreListRequestBuilder withGuid(String guid) {
      return super.setGuid(guid);
   }

   public IgnoreListRequestBuilder setIgnorelistId(String ignorelistId) {
      this.ignorelistId = ignorelistId;
      return this;
   }

   public IgnoreListRequestBuilder withSelector(Selector selector) {
      return super.setSelector(selector);
   }

   public IgnoreListRequestBuilder setStartIndex(int startIndex) {
      if (startIndex > 0) {
         this.startIndex = startIndex;
      }

      return this;
   }
}
