/*
 * Response type for the thumbnail call. Its body class, handed to the superclass, holds the
 * "entry" JSON value as a list of untyped objects.
 */
package api.client;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ThumbnailResponse extends ApiSupport.ApiResponse<ThumbnailResponse.ThumbnailResponseBody> {
   public ThumbnailResponse() {
      super(ThumbnailResponse.ThumbnailResponseBody.class);
   }

   public static class ThumbnailResponseBody {
      @SerializedName("entry")
      private List<Object> items;
   }
}
