package api.client;

import com.galratix.games.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import json.JsonField;

public class PeopleResponse extends ApiSupport.ApiResponse<PeopleResponse.PeopleResponseBody> {
   public PeopleResponse() {
      super(PeopleResponse.PeopleResponseBody.class);
   }

   public static class PeopleResponseBody {
      @JsonField("items")
      private List<PeopleResponse.PeopleResponseBody.Person> items;
      @JsonField("itemsPerPage")
      private Integer itemsPerPage;
      @JsonField("entry")
      private JsonElement rawEntries;
      @JsonField("startIndex")
      private Integer startIndex;
      @JsonField("totalResults")
      private Integer totalResults;

      // Converts the raw "entry" element once and caches the result.
      public synchronized List<PeopleResponse.PeopleResponseBody.Person> getItems() {
         List<PeopleResponse.PeopleResponseBody.Person> items = this.items;
         if (items != null) {
            return items;
         }

         JsonElement rawEntries = this.rawEntries;
         // A missing "entry" returns null without caching anything, so a later call checks again.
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

         Gson converter = new Gson();
         this.items = new ArrayList<>();
         for (JsonElement entry : entries) {
            this.items.add(converter.fromJson(entry, PeopleResponse.PeopleResponseBody.Person.class));
         }

         // Clearing the raw element after conversion means each body converts only once; later
         // calls return the cached list.
         this.rawEntries = null;
         return this.items;
      }

      public static class Person {
         @JsonField("aboutMe")
         private String aboutMe;
         @JsonField("addresses")
         private PeopleResponse.PeopleResponseBody.PersonAddresses addresses;
         @JsonField("age")
         private JsonPrimitive age;
         @JsonField("birthday")
         private String birthday;
         @JsonField("bloodType")
         private String bloodType;
         @JsonField("channel_user_id")
         private String channelUserId;
         @JsonField("client_user_id")
         private String clientUserId;
         @JsonField("displayName")
         private String displayName;
         @JsonField("gender")
         private String gender;
         @JsonField("grade")
         private String grade;
         @JsonField("hasApp")
         private Boolean hasApp;
         @JsonField("id")
         private String id;
         @JsonField("nickname")
         private String nickname;
         @JsonField("profileUrl")
         private String profileUrl;
         @JsonField("thumbnailUrl")
         private String thumbnailUrl;
         @JsonField("thumbnailUrlHuge")
         private String thumbnailUrlHuge;
         @JsonField("thumbnailUrlLarge")
         private String thumbnailUrlLarge;
         @JsonField("thumbnailUrlSmall")
         private String thumbnailUrlSmall;
         @JsonField("userType")
         private String userType;
      }

      public static class PersonAddresses {
         @JsonField("formatted")
         private String formatted;
      }
   }
}
