/*
 * Builds a GET for thumbnails. The app ID and a comma-joined list of ids go in the path, with
 * optional size and adjust_vga values in the query. The constructor cleans the builder's id list,
 * and validate only requires the app ID.
 */
package api.client;

import webapi.HttpMethod;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import validation.RequestValidationException;

public class ThumbnailRequest extends ApiSupport.RequestBase<ThumbnailResponse> {
   private final String adjustVga;
   private final String size;
   private final List<String> thumbnailIds;

   ThumbnailRequest(ThumbnailRequestBuilder builder) {
      super(ThumbnailResponse.class, builder);
      // Ids are trimmed and nulls or blanks are dropped, so [" a ", null, "", "b"] becomes ["a",
      // "b"]. Duplicates remain.
      this.thumbnailIds = this.normalizeIds(builder.thumbnailIds);
      this.size = builder.size;
      this.adjustVga = builder.adjustVga;
   }

   private String buildIdsParam() {
      StringBuilder builder = new StringBuilder();
      Iterator<String> iterator = this.thumbnailIds.iterator();

      while(iterator.hasNext()) {
         builder.append(iterator.next());
         builder.append(',');
      }

      // With no ids the result is an empty string, so the path ends in a slash after the app ID.
      if (builder.length() > 0) {
         builder.setLength(builder.length() - 1);
      }

      return builder.toString();
   }

   private List<String> normalizeIds(List<String> ids) {
      ArrayList<String> normalized = new ArrayList<>();
      // A null list yields an empty list, never null.
      if (ids != null) {
         Iterator<String> iterator = ids.iterator();

         while(iterator.hasNext()) {
            String id = iterator.next();
            if (id != null) {
               String trimmed = id.trim();
               if (trimmed.length() > 0) {
                  normalized.add(trimmed);
               }
            }
         }
      }

      return normalized;
   }

   @Override
   protected String buildPath() {
      // Example: app ID "a1" with ids "a" and "b" gives "/thumbnail/a1/a,b".
      return "/thumbnail/" + this.getAppId() + "/" + this.buildIdsParam();
   }

   @Override
   protected String getQuery() {
      // When neither value is set the result is an empty string, not null. Size "large" with
      // adjust_vga "1" gives "size=large&adjust_vga=1".
      StringBuilder builder = new StringBuilder();
      if (this.size != null) {
         builder.append(ThumbnailParam.SIZE.queryName);
         builder.append('=');
         builder.append(this.size);
         builder.append('&');
      }

      if (this.adjustVga != null) {
         builder.append(ThumbnailParam.ADJUST_VGA.queryName);
         builder.append('=');
         builder.append(this.adjustVga);
         builder.append('&');
      }

      if (builder.length() > 0) {
         builder.setLength(builder.length() - 1);
      }

      return builder.toString();
   }

   @Override
   protected HttpMethod getHttpMethod() {
      return HttpMethod.GET;
   }

   @Override
   protected void validate() {
      super.validate();
      // An empty id list still passes validation.
      if (this.getAppId() == null) {
         throw new RequestValidationException("App ID must be set.");
      }
   }
}
