/*
 * Response type for the people call; the superclass receives PeopleResponseBody as the body class.
 * The body keeps the paging numbers and the raw "entry" JSON. getItems turns that JSON into Person
 * objects on first use and accepts either one object or an array. Person and PersonAddresses only
 * hold JSON-mapped fields.
 */
package api.client;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class PeopleResponse extends ApiSupport.ApiResponse<PeopleResponse.PeopleResponseBody> {
   public PeopleResponse() {
      super(PeopleResponse.PeopleResponseBody.class);
   }

   public static class PeopleResponseBody {
      @SerializedName("items")
      private List<PeopleResponse.PeopleResponseBody.Person> items;
      @SerializedName("itemsPerPage")
      private Integer itemsPerPage;
      @SerializedName("entry")
      private JsonElement rawEntries;
      @SerializedName("startIndex")
      private Integer startIndex;
      @SerializedName("totalResults")
      private Integer totalResults;

      // Converts the raw "entry" element once and caches the result.
      public synchronized List<PeopleResponse.PeopleResponseBody.Person> getItems() {
         // The method is synchronized, so a second caller waits for the first and then sees the
         // cached list. A list Gson filled from an "items" key is returned as is, ahead of
         // "entry".
         List<PeopleResponse.PeopleResponseBody.Person> items = this.items;
         if (items != null) {
            return items;
         }

         JsonElement rawEntries = this.rawEntries;
         // With no "entry" value the result is null rather than an empty list.
         if (rawEntries == null) {
            return null;
         }

         JsonArray entries;
         // When isJsonObject() holds, the single element is wrapped in a one-element array so it converts the
         // same way as an array.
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

         // Each element is converted on its own, so an array of two objects gives a two-item list
         // in array order.
         Gson converter = new Gson();
         this.items = new ArrayList<>();
         for (JsonElement entry : entries) {
            this.items.add(converter.fromJson(entry, PeopleResponse.PeopleResponseBody.Person.class));
         }

         // The raw JSON is released here; the cached list answers every later call.
         this.rawEntries = null;
         return this.items;
      }

      public static class Person {
         @SerializedName("aboutMe")
         private String aboutMe;
         /**
          * addresses is a single object holding one formatted string, not a list.
          */
         @SerializedName("addresses")
         private PeopleResponse.PeopleResponseBody.PersonAddresses addresses;
         /**
          * age is held as a raw JsonPrimitive, which can hold either a JSON number or a string.
          */
         @SerializedName("age")
         private JsonPrimitive age;
         @SerializedName("birthday")
         private String birthday;
         @SerializedName("bloodType")
         private String bloodType;
         @SerializedName("channel_user_id")
         private String channelUserId;
         @SerializedName("client_user_id")
         private String clientUserId;
         @SerializedName("displayName")
         private String displayName;
         @SerializedName("gender")
         private String gender;
         @SerializedName("grade")
         private String grade;
         @SerializedName("hasApp")
         private Boolean hasApp;
         @SerializedName("id")
         private String id;
         @SerializedName("nickname")
         private String nickname;
         @SerializedName("profileUrl")
         private String profileUrl;
         @SerializedName("thumbnailUrl")
         private String thumbnailUrl;
         @SerializedName("thumbnailUrlHuge")
         private String thumbnailUrlHuge;
         @SerializedName("thumbnailUrlLarge")
         private String thumbnailUrlLarge;
         @SerializedName("thumbnailUrlSmall")
         private String thumbnailUrlSmall;
         @SerializedName("userType")
         private String userType;
      }

      public static class PersonAddresses {
         @SerializedName("formatted")
         private String formatted;
      }
   }
}
