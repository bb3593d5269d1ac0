/*
 * Describes the JSON of an inspection reply and the entry shape that InspectionRequest sends as
 * its body.
 */
package api.client;

import api.client.ApiSupport.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import serialization.JsonRaw;

public class InspectionResponse extends ApiResponse<InspectionResponse.InspectionResponseBody> {

    public InspectionResponse() {
        super(InspectionResponseBody.class);
    }

    public static class InspectionResponseBody {
        private static final Gson gson = new Gson();
        /**
         * Kept as an unparsed JsonElement, so the entry can be any JSON value without a fixed Java
         * type.
         */
        @SerializedName("entry")
        @JsonRaw
        private JsonElement rawEntries;

        /**
         * Requests set only data; the other fields come from Gson reading a reply, and null fields
         * are left out of the request JSON by Gson's default settings.
         */
        public static class InspectionEntry {
            @SerializedName("data")
            private String data;
            @SerializedName("status")
            private String status;
            @SerializedName("authorId")
            private String authorId;
            @SerializedName("appId")
            private String appId;
            @SerializedName("mtime")
            private String mtime;
            @SerializedName("ctime")
            private String ctime;
            @SerializedName("ownerId")
            private String ownerId;
            @SerializedName("textId")
            private String textId;

            public InspectionEntry setData(String data) {
                this.data = data;
                return this;
            }
        }
    }
}
