/*
 * Collects the app ID, thumbnail ids, size and adjust_vga for ThumbnailRequest. The request
 * receives this builder in createRequest and cleans up the ids.
 */
package api.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ThumbnailRequestBuilder extends ApiSupport.RequestBuilder<ThumbnailRequest, ThumbnailRequestBuilder> {
   String adjustVga;
   String size;
   /**
    * Ids accumulate across calls and are stored unchanged, including nulls and blanks; those are
    * filtered out only when the request is built.
    */
   final List<String> thumbnailIds = new ArrayList<>();

   public ThumbnailRequestBuilder addThumbnailIds(Collection<String> ids) {
      // A null collection is skipped rather than added.
      if (ids != null) {
         this.thumbnailIds.addAll(ids);
      }

      return this;
   }

   @Override
   protected ThumbnailRequest createRequest() {
      return new ThumbnailRequest(this);
   }

   public ThumbnailRequestBuilder setAdjustVga(String adjustVga) {
      this.adjustVga = adjustVga;
      return this;
   }

   public ThumbnailRequestBuilder withAppId(String appId) {
      return super.setAppId(appId);
   }

   public ThumbnailRequestBuilder setSize(String size) {
      this.size = size;
      return this;
   }
}
