package api.client;

import api.client.ApiSupport.ApiResponse;
import com.galratix.games.gson.Gson;
import com.google.gson.JsonElement;
import json.JsonField;
import serialization.JsonRaw;

public class InspectionResponse extends ApiResponse<InspectionResponse.InspectionResponseBody> {

    public InspectionResponse() {
        super(InspectionResponseBody.class);
    }

    public static class InspectionResponseBody {
        private static final Gson gson = new Gson();
        @JsonField("entry")
        @JsonRaw
        private JsonElement rawEntries;

        /**
         * Shape of one inspected text. Requests reuse this type for their body, filling only data.
         */
        public static class InspectionEntry {
            @JsonField("data")
            private String data;
            @JsonField("status")
            private String status;
            @JsonField("authorId")
            private String authorId;
            @JsonField("appId")
            private String appId;
            @JsonField("mtime")
            private String mtime;
            @JsonField("ctime")
            private String ctime;
            @JsonField("ownerId")
            private String ownerId;
            @JsonField("textId")
            private String textId;

            /**
             * The only setter. InspectionRequest uses it to wrap the text for POST and PUT, so the
             * other fields stay unset in request bodies.
             */
            public InspectionEntry setData(String data) {
                this.data = data;
                return this;
            }
        }
    }
}
