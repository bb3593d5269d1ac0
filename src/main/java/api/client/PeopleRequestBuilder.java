/*
 * Collects options for PeopleRequest and passes itself to the request constructor in
 * createRequest. Fields accumulate across addFields calls without duplicates. The filter defaults
 * to PeopleFilter.NONE, and count and startIndex stay -1 until given a positive value.
 */
package api.client;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class PeopleRequestBuilder extends ApiSupport.RequestBuilder<PeopleRequest, PeopleRequestBuilder> {
   int count = -1;
   PeopleFilter filter;
   Set<String> fields = new LinkedHashSet<>();
   int startIndex = -1;

   public PeopleRequestBuilder() {
      this.filter = PeopleFilter.NONE;
   }

   public PeopleRequestBuilder addFields(Collection<String> fields) {
      // A duplicate name is kept once, at the position where it was first added.
      this.fields.addAll(fields);
      return this;
   }

   @Override
   protected PeopleRequest createRequest() {
      return new PeopleRequest(this);
   }

   public PeopleRequestBuilder setCount(int count) {
      if (count > 0) {
         this.count = count;
      }

      return this;
   }

   public PeopleRequestBuilder setFilter(PeopleFilter filter) {
      // A null filter is ignored, so the request can always call buildQuery on its filter.
      if (filter != null) {
         this.filter = filter;
      }

      return this;
   }

   public PeopleRequestBuilder withGuid(String guid) {
      return super.setGuid(guid);
   }

   public PeopleRequestBuilder withSelector(Selector selector) {
      return super.setSelector(selector);
   }

   public PeopleRequestBuilder setStartIndex(int startIndex) {
      // A start index of zero or below leaves the earlier value in place.
      if (startIndex > 0) {
         this.startIndex = startIndex;
      }

      return this;
   }
}
