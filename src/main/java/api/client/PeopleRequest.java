/*
 * Builds a GET for people lists at /people/{guid}/{selector value}. The query is made from a
 * filter, a field list, count and startIndex. The constructor copies the builder's values into a
 * set of its own that keeps insertion order. count and startIndex are sent only for the FRIENDS or
 * ALL selectors, and validate requires guid and selector.
 */
package api.client;

import webapi.HttpMethod;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import validation.RequestValidationException;

public class PeopleRequest extends ApiSupport.RequestBase<PeopleResponse> {
   private final int count;
   private final PeopleFilter filter;
   private final Set<String> fields;
   private final int startIndex;

   PeopleRequest(PeopleRequestBuilder builder) {
      super(PeopleResponse.class, builder);
      // A fresh LinkedHashSet keeps the builder's field order, and later changes to the builder's
      // set do not reach this request.
      this.fields = new LinkedHashSet<>();
      this.count = builder.count;
      this.startIndex = builder.startIndex;
      this.filter = builder.filter;
      this.fields.addAll(builder.fields);
   }

   private String buildCountParam() {
      String param;
      // A positive count is still dropped for any selector other than FRIENDS or ALL; startIndex
      // follows the same rule.
      if (this.isFriendOrAllSelector() && this.count > 0) {
         param = PeopleParam.COUNT.queryName + "=" + this.count;
      } else {
         param = null;
      }

      return param;
   }

   /**
    * Joins fields with commas, so {"id", "displayName"} gives "fields=id,displayName". An empty
    * set gives null and the parameter is left out.
    */
   private String buildFieldsParam() {
      String param;
      StringBuilder builder = new StringBuilder();
      Iterator<String> iterator = this.fields.iterator();

      while(iterator.hasNext()) {
         builder.append(iterator.next());
         builder.append(',');
      }

      if (builder.length() > 0) {
         builder.setLength(builder.length() - 1);
         builder.insert(0, PeopleParam.FIELDS.queryName + "=");
         param = builder.toString();
      } else {
         param = null;
      }

      return param;
   }

   private String buildStartIndexParam() {
      String param;
      if (this.isFriendOrAllSelector() && this.startIndex > 0) {
         param = PeopleParam.START_INDEX.queryName + "=" + this.startIndex;
      } else {
         param = null;
      }

      return param;
   }

   @Override
   protected String buildPath() {
      return "/people/" + this.getGuid() + "/" + this.getSelector().getValue();
   }

   @Override
   protected String getQuery() {
      // filter is not null here because the builder starts with PeopleFilter.NONE and setFilter
      // ignores null.
      String filterParam = this.filter.buildQuery();
      String fieldsParam = this.buildFieldsParam();
      String countParam = this.buildCountParam();
      String startIndexParam = this.buildStartIndexParam();
      // Parameters appear in the fixed order filter, fields, count, startIndex. Each is followed
      // by '&' and the last '&' is removed. The result is null when no parameter applies.
      StringBuilder builder = new StringBuilder();
      if (filterParam != null) {
         builder.append(filterParam);
         builder.append('&');
      }

      if (fieldsParam != null) {
         builder.append(fieldsParam);
         builder.append('&');
      }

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

   /**
    * Compares by identity against the two enum constants, so a null selector counts as neither.
    */
   private boolean isFriendOrAllSelector() {
      Selector selector = this.getSelector();
      boolean friendOrAll;
      if (selector != Selector.FRIENDS && selector != Selector.ALL) {
         friendOrAll = false;
      } else {
         friendOrAll = true;
      }

      return friendOrAll;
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
