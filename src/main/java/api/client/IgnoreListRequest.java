/*
 * Builds a GET for an ignore list. The path holds guid, selector and an optional list id, and the
 * query carries count and startIndex only when they are positive. Values are copied from
 * IgnoreListRequestBuilder at construction, and validate requires guid and selector.
 */
package api.client;

import webapi.HttpMethod;

import validation.RequestValidationException;

public class IgnoreListRequest extends ApiSupport.RequestBase<IgnoreListResponse> {
   private int count;
   private String ignorelistId;
   private int startIndex;

   IgnoreListRequest(IgnoreListRequestBuilder builder) {
      super(IgnoreListResponse.class, builder);
      this.count = builder.count;
      this.startIndex = builder.startIndex;
      this.ignorelistId = builder.ignorelistId;
   }

   /**
    * Returns null unless count is positive, so the builder's default of -1 leaves the parameter
    * out of the query.
    */
   private String buildCountParam() {
      String param;
      if (this.count > 0) {
         param = IgnoreListParam.COUNT.queryName + "=" + this.count;
      } else {
         param = null;
      }

      return param;
   }

   private String buildStartIndexParam() {
      String param;
      if (this.startIndex > 0) {
         param = IgnoreListParam.START_INDEX.queryName + "=" + this.startIndex;
      } else {
         param = null;
      }

      return param;
   }

   @Override
   protected String buildPath() {
      String suffix;
      // Without an ignorelistId the path ends at the selector. Example: guid "g1", selector value
      // "sel" and id "7" give "/ignorelist/g1/sel/7".
      if (this.ignorelistId == null) {
         suffix = "";
      } else {
         suffix = "/" + this.ignorelistId;
      }

      return "/ignorelist/" + this.getGuid() + "/" + this.getSelector().getValue() + suffix;
   }

   @Override
   protected String getQuery() {
      // Each present parameter is followed by '&' and the last '&' is cut off, so count 10 and
      // startIndex 3 give "count=10&startIndex=3". When neither is set, the result is null rather
      // than an empty string.
      String countParam = this.buildCountParam();
      String startIndexParam = this.buildStartIndexParam();
      StringBuilder builder = new StringBuilder();
      if (countParam != null) {
         builder.append(countParam);
         builder.append('&');
      }

      if (startIndexParam != null) {
         builder.append(startIndexParam);
         builder.append('&');
      }

      if (builder.length() > 0) {
         builder.setLength(builder.length() - 1);
         return builder.toString();
      } else {
         return null;
      }
   }

   @Override
   protected HttpMethod getHttpMethod() {
      return HttpMethod.GET;
   }

   @Override
   protected void validate() {
      super.validate();
      if (this.getGuid() == null) {
         throw new RequestValidationException("Guid must be set.");
      } else if (this.getSelector() == null) {
         throw new RequestValidationException("Selector must be set.");
      }
   }
}
