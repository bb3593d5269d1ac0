/*
 * Response type for the ignore list call; the superclass receives IgnoreListResponseBody as the
 * body class. The body keeps the paging numbers and the raw "entry" JSON. getItems turns that JSON
 * into IgnoreListEntry objects on first use and accepts either a single object or an array.
 */
package api.client;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class IgnoreListResponse extends ApiSupport.ApiResponse<IgnoreListResponse.IgnoreListResponseBody> {
   public IgnoreListResponse() {
      super(IgnoreListResponse.IgnoreListResponseBody.class);
   }

   public static class IgnoreListResponseBody {
      private static final Gson gson = new Gson();
      @SerializedName("items")
      private List<IgnoreListResponse.IgnoreListResponseBody.IgnoreListEntry> items;
      @SerializedName("itemsPerPage")
      private Integer itemsPerPage;
      @SerializedName("entry")
      private JsonElement rawEntries;
      @SerializedName("startIndex")
      private Integer startIndex;
      @SerializedName("totalResults")
      private Integer totalResults;

      // Converts the raw "entry" element once and caches the result.
      public List<IgnoreListResponse.IgnoreListResponseBody.IgnoreListEntry> getItems() {
         // A cached list is returned first. That includes a list Gson filled from an "items" key
         // in the JSON, which then takes precedence over "entry".
         List<IgnoreListResponse.IgnoreListResponseBody.IgnoreListEntry> items = this.items;
         if (items != null) {
            return items;
         }

         JsonElement rawEntries = this.rawEntries;
         // With no "entry" value the result is null, not an empty list.
         if (rawEntries == null) {
            return null;
         }

         JsonArray entries;
         // When isJsonObject() holds, the single element is wrapped in a one-element array.
         if (rawEntries.isJsonObject()) {
            entries = new JsonArray();
            entries.add(this.rawEntries);
         } else {
            // When neither isJsonObject() nor isJsonArray() holds, an empty list is cached and returned.
            if (!this.rawEntries.isJsonArray()) {
               return this.items = new ArrayList<>();
            }

            entries = this.rawEntries.getAsJsonArray();
         }

         // Each element is converted on its own, so an array of two objects yields a two-item list
         // in array order.
         Gson converter = new Gson();
         this.items = new ArrayList<>();
         for (JsonElement entry : entries) {
            this.items.add(converter.fromJson(entry, IgnoreListResponse.IgnoreListResponseBody.IgnoreListEntry.class));
         }

         // The raw JSON is dropped after conversion; from then on the cached list answers every
         // call.
         this.rawEntries = null;
         return this.items;
      }

      /**
       * One ignored item, with id and ignorelistId read from the JSON keys of the same names.
       */
      public static class IgnoreListEntry {
         @SerializedName("id")
         private String id;
         @SerializedName("ignorelistId")
         private String ignorelistId;
      }
   }
}
